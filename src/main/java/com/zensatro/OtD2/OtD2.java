/*
 * Main cocos2d-x activity that connects the native game to billing, banner and interstitial ads,
 * file sharing, a stage content provider and package queries. onCreate sets the static current
 * activity, starts billing setup, passes the Android id to the game and moves a file from the
 * cache dir to the files dir. When e() is true, it also builds the ads and a 60-second ad-check
 * timer. Other threads reach the UI through handlers: the ad timer messages adHandler, the GL
 * thread's BACK check messages exitHandler, and postPurchaseState posts to uiHandler. onDestroy
 * disposes billing, releases ads and clears the shared fields.
 */
package com.zensatro.OtD2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class OtD2 extends Cocos2dxActivity implements PurchaseCallback, AdListener {
	
	/**
	 * Stays null when ads are off or ad setup throws. AdCheckTask and AdReloadHandler read it.
	 */
	InterstitialAd interstitialAd = null;
	private AdView adView = null;
	/**
	 * A single request is reused by every banner load and every interstitial reload.
	 */
	AdRequest adRequest = null;
	/**
	 * Single-thread scheduler that runs AdCheckTask every 60 s. onPause and releaseAds shut it
	 * down and null it; onResume recreates it.
	 */
	private ScheduledExecutorService adTimer = null;
	private LinearLayout adContainer = null;
	BillingManager billing = null;
	/**
	 * Created with the activity on the main thread, so tasks posted to it run there.
	 */
	private Handler uiHandler = new Handler();
	GameBridge gameBridge = null;
	Handler exitHandler = new ExitHandler(this);
	/**
	 * Static handle returned by getCurrentActivity; set in onCreate and cleared in onDestroy.
	 */
	private static Object currentActivity = null;
	/**
	 * Wall-clock time of the last accepted BACK release. It is reset to 0 in onCreate and onResume
	 * so that the next press always counts.
	 */
	private long lastBackPressTime;
	private final Runnable adCheckTask = new AdCheckTask(this);
	Handler adHandler = new AdReloadHandler(this);
	
	/**
	 * Copies src to dst. Returns true whenever src existed, even if the copy failed.
	 */
	private boolean copyFile(File src, String dst) {
		boolean res = false;
		if (src == null) {
			return res;
		}

		if (src.exists()) {
			// try-with-resources closes both streams even when a read or write throws.
			try (FileInputStream in = new FileInputStream(src);
					FileOutputStream out = new FileOutputStream(dst)) {

				// Copies in 1 KB chunks. read returns -1 at end of file, and a short read writes
				// only the bytes it got.
				byte[] buff = new byte[1024];
				int read = 0;
				while ((read = in.read(buff, 0, buff.length)) != -1) {
					out.write(buff, 0, read);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			res = true;
		}
		return res;
	}

	/**
	 * Destroys the banner and stops the ad timer; the interstitial object is left in place. It
	 * runs when the q() product is bought or already owned, and in onDestroy.
	 */
	private void releaseAds() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (adTimer != null) {
			adTimer.shutdown();
			adTimer = null;
		}
	}

	static {
		// Loads the native library "game" when this class is initialized, before onCreate calls
		// into GameBridge.
		System.loadLibrary("game");
	}

	/**
	 * Reached on the main thread through ExitHandler. OK runs ExitDialogListener; Cancel only
	 * dismisses the dialog.
	 */
	final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(this.getResources().getString(R.string.dialog_exit_msg));
		builder.setPositiveButton(this.getResources().getString(R.string.dialog_ok_btn), new ExitDialogListener(this));
		builder.setNegativeButton(this.getResources().getString(R.string.dialog_cancel_btn), null);
		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	public void onPurchaseState(int state) {
		if (1004 == state) {
			releaseAds();
		}
	}

	/**
	 * Shows the interstitial only if one is loaded; otherwise it does nothing until a timer check
	 * reloads it.
	 */
	public void showInterstitial() {
		if (interstitialAd.isReady()) {
			interstitialAd.show();
		}
	}

	@Override
	public void showAlreadyOwnedDialog() {
		releaseAds();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.dialog_alreadyowned_removeads_msg));
		builder.setNeutralButton(this.getResources().getString(R.string.dialog_ok_btn), null);

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static Object getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Hands a product code (1001-1004) to the main thread, where ForwardResultTask starts the
	 * purchase; for example, 1004 buys the q() product.
	 */
	public void postPurchaseState(int resultCode) {
		uiHandler.post(new ForwardResultTask(this, resultCode));
	}

	public String getAppPackage() {
		return this.getPackageName();
	}	

	/**
	 * Handles the BACK key: asks the game on its GL thread whether the exit
	 * dialog should be shown, ignoring repeats within 500 ms.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A BACK key-up never reaches super, so the default back handling is not triggered by it.
		// Key-down and all other events use normal dispatch.
		boolean ret = true;
		if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			final long eventTime = System.currentTimeMillis();
			// Debounce example: with the last accepted press at 1000 ms, a release at 1400 ms or
			// 1500 ms is ignored and one at 1501 ms is accepted.
			if (eventTime > this.lastBackPressTime + 500) {
				this.lastBackPressTime = eventTime;
				// The game is asked on its GL thread; StageCheckTask then messages exitHandler to
				// show the dialog on the main thread.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new StageCheckTask(this));
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Number of activities declared for this package; 0 if the package lookup throws.
	 */
	public int getActivityCount() {
		int ret = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = info.activities;
			ret = activities.length;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns the class name at index 0 of the package's declared activity list.
	 */
	public String getFirstActivityName() {
		ActivityInfo[] activities = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			activities = info.activities;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return activities[0].name;
	}

	/**
	 * Returns the class name at index 1 of the package's declared activity list.
	 */
	public String getSecondActivityName() {
		ActivityInfo[] activities = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			activities = info.activities;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return activities[1].name;
	}

	/**
	 * Copies the s() file from the app's files dir to a folder named after this activity on
	 * external storage. It then offers that copy to ACTION_SEND through a chooser, with the MIME
	 * type looked up from the file extension. Any exception is shown as a short toast.
	 */
	public void shareFile() {
		try {
			File src = new File(this.getFilesDir().getAbsolutePath() + File.separator + gameBridge.s());
			String fileDir = Environment.getExternalStorageDirectory().toString() + File.separator
					+ this.getLocalClassName() + File.separator;
			File dir = new File(fileDir);

			if (!dir.exists()) {
				dir.mkdir();
			}

			copyFile(src, fileDir + gameBridge.s());

			File target = new File(fileDir + gameBridge.s());
			// The extension is the text after the last dot; for example, "shot.png" gives "png".
			// With no dot, lastIndexOf returns -1 and the whole name is used.
			String extension = target.getName().substring(target.getName().lastIndexOf(".") + 1);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(mimeType);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(target));
			startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.dialog_share)));
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the stage-cleared content provider for its value.
	 * Returns -2 below API 11 and -1 when the provider gives no answer.
	 */
	public int getStageCleared2() {
		Bundle response = null;
		int ret = -2;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ret = -1;

			Uri uri = Uri.parse("content://com.zensatro.provider.stagecleared/");
			try {
				// Calls the provider method "getStageCleared()". An IllegalArgumentException, such
				// as for an unknown provider, leaves response null and the result at -1.
				response = this.getContentResolver().call(uri, "getStageCleared()", null, null);
			} catch (IllegalArgumentException e) {
			}
			if (response != null) {
				// A bundle without the "StageCleared" key yields 1.
				ret = response.getInt("StageCleared", 1);
			}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!billing.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lastBackPressTime = 0;

		currentActivity = this;
		gameBridge = GameBridge.getInstance();

		billing = BillingManager.getInstance();
		// Setup is async; a purchase launched before SetupReceiver succeeds shows the login
		// message instead.
		billing.setup(this);
		
		String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		gameBridge.j(androidId);

		// r() is appended directly to the directory path, so it must begin with a separator; for
		// example, cache dir /data/x/cache with r() "/save.dat" gives /data/x/cache/save.dat.
		String oldPath = getCacheDir().getAbsolutePath() + gameBridge.r();
		File oldFile = new File(oldPath);

		// Moved only when present, so later launches find it already in the files dir and skip
		// this.
		if (oldFile.exists()) {
			String newPath = getFilesDir().getAbsolutePath() + gameBridge.r();
			oldFile.renameTo(new File(newPath));
		}

		if (gameBridge.e()) {
			try {
				adView = new AdView(this, AdSize.SMART_BANNER, gameBridge.f());

				adView.setAdListener(this);
				adRequest = new AdRequest();
				if (!adView.isReady()) {
					adView.stopLoading();
				}
				adView.loadAd(adRequest);

				// The banner container fills the width with wrap-content height. It is added over
				// the game view with addContentView and centered horizontally.
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

				adContainer = new LinearLayout(this);
				adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				adContainer.addView(adView);
				addContentView(adContainer, params);

				interstitialAd = new InterstitialAd(this, gameBridge.g());
				interstitialAd.setAdListener(this);
			} catch (Exception e) {
			}

			// The first check comes 60 s after start, then every 60 s; each check reloads the
			// interstitial only when none is ready.
			adTimer = Executors.newScheduledThreadPool(1);
			adTimer.scheduleAtFixedRate(adCheckTask, 60, 60, TimeUnit.SECONDS);
		}
	}

	@Override
	public void onDestroy() {
		// Disposing billing resets the shared BillingManager singleton before this activity's
		// fields are cleared.
		if (billing != null) {
			billing.dispose();
			billing = null;
		}
		billing = null;
		releaseAds();
		uiHandler = null;
		gameBridge = null;
		exitHandler = null;
		adHandler = null;
		// Cleared because the field is static and would otherwise still return this destroyed
		// activity.
		currentActivity = null;
		super.onDestroy();
	}

	/**
	 * The remaining AdListener callbacks need no action.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode err) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	protected void onPause() {
		// Ad checks stop while paused and the banner stops loading; onResume restarts both.
		if (adTimer != null) {
			adTimer.shutdown();
			adTimer = null;
		}

		if (adView != null) {
			adView.stopLoading();
		}
		super.onPause();
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// One listener serves both the banner and the interstitial; only interstitial loads are
		// reported to the game through k().
		if (ad == interstitialAd) {
			gameBridge.k();
		}
	}

	@Override
	protected void onResume() {
		// Recreated when onPause or releaseAds left it null, provided e() still reports ads
		// enabled.
		if (adTimer == null && gameBridge.e()) {
			adTimer = Executors.newScheduledThreadPool(1);
			adTimer.scheduleAtFixedRate(adCheckTask, 60, 60, TimeUnit.SECONDS);
		}

		// adView is null after releaseAds, so a released banner is not reloaded.
		if (adView != null) {
			adView.loadAd(adRequest);
		}
		// Reset so that the first BACK after resuming is never debounced.
		lastBackPressTime = 0;
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session follows onStart and onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
