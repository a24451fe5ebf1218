/*
 * Checks OtD2's lifecycle and host services against the stub libraries: startup hands the device
 * id to the game, moves a file from cache to the files folder, loads the banner and sets up
 * billing; back shows the exit dialog; the ad task reloads the interstitial; sharing copies a file
 * to external storage; the companion provider supplies a stage number. Each test starts the
 * activity through GameTest and reads private fields by reflection.
 */
package com.zensatro.OtD2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;

import com.google.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OtD2Test extends GameTest {

	@Test
	public void startHandsTheGameItsIdMovesItsFileAndSetsUpAdsAndBilling() throws Exception {
		Launcher.installStore();
		Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Written into the cache folder before start, under the path game.r() gives, so startup
		// has something to move.
		File cached = new File(controller.get().getCacheDir() + game.r());
		Files.write(cached.toPath(), new byte[] {7});
		start();
		verify(game).j("a1b2c3");
		assertFalse(cached.exists());
		// The same path under the files folder must exist after the move.
		assertTrue(new File(activity.getFilesDir() + game.r()).exists());
		AdView banner = (AdView) field(activity, "adView");
		// The banner must be attached to the activity's own window.
		assertSame(activity.getWindow().getDecorView(), banner.getRootView());
		assertTrue(banner.isReady());
		assertNotNull(field(activity, "adTimer"));
		assertTrue(activity.billing.setupDone);
	}

	@Test
	public void backAsksTheGameAndOkLeavesIt() {
		start();
		AlertDialog dialog = back();
		assertEquals(activity.getString(R.string.dialog_exit_msg), shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		verify(game).i();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backCancelKeepsTheGameAndASecondBackWithin500msIsIgnored() throws Exception {
		start();
		// This press opens the dialog; the press inside back() follows within 500 ms, so only one
		// h call is expected and back() returns the dialog opened here.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		click(back(), DialogInterface.BUTTON_NEGATIVE);
		verify(game, times(1)).h();
		verify(game, never()).i();
		assertFalse(activity.isFinishing());
		// Waits past the 500 ms window so the next press counts again.
		Thread.sleep(501);
		back();
		verify(game, times(2)).h();
	}

	private AlertDialog back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs posted work so the dialog exists before it is fetched.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void adCheckReloadsTheInterstitialAndShowsItWhenReady() {
		start();
		// Runs the timer's task directly instead of waiting for the timer.
		new AdCheckTask(activity).run();
		idle();
		verify(game).k();
		assertTrue(activity.interstitialAd.isReady());
		activity.showInterstitial();
		// Showing uses the loaded interstitial up, so it is no longer ready.
		assertFalse(activity.interstitialAd.isReady());
	}

	@Test
	public void shareCopiesTheFileAndOpensTheChooser() throws Exception {
		start();
		Files.write(new File(activity.getFilesDir(), game.s()).toPath(), new byte[] {1, 2});
		activity.shareFile();
		// The copy goes to an OtD2 folder on external storage under the same name.
		File copy = new File(Environment.getExternalStorageDirectory(), "OtD2/" + game.s());
		assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.dialog_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/png", send.getType());
	}

	@Test
	public void stageClearedComesFromTheCompanionProviderElseMinusOne() {
		start();
		// Nothing answers the companion provider's authority yet, so the activity falls back to
		// -1.
		assertEquals(-1, activity.getStageCleared2());
		Launcher.installStageCleared(7);
		// Installed after start and still seen, so the value is read on each call rather than
		// cached.
		assertEquals(7, activity.getStageCleared2());
	}

	@Test
	public void tellsTheGameAboutTheApp() {
		start();
		// Counts the two activities the manifest declares.
		assertEquals(2, activity.getActivityCount());
		assertEquals("com.zensatro.OtD2.OtD2", activity.getFirstActivityName());
		assertEquals("com.google.ads.AdActivity", activity.getSecondActivityName());
		assertEquals("com.zensatro.OtD2", activity.getAppPackage());
		assertSame(activity, OtD2.getCurrentActivity());
	}

	@Test
	public void pauseStopsAdsResumeRestartsThemDestroyDisposesBilling() throws Exception {
		Launcher.installStore();
		start();
		AdView banner = (AdView) field(activity, "adView");
		controller.pause();
		// Pausing drops the ad timer and stops the banner; resuming restores both.
		assertNull(field(activity, "adTimer"));
		assertFalse(banner.isReady());
		controller.resume();
		assertNotNull(field(activity, "adTimer"));
		assertTrue(banner.isReady());
		controller.pause().stop().destroy();
		// Destroying the activity unbinds billing's single service connection.
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

}
