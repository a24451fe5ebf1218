/*
 * Sets the emulated device up for OtD2: installStore registers a BillingStore as the binder
 * Robolectric hands out for the store's service component, and installStageCleared registers the
 * companion provider under its authority with a preset value. BillingTest and OtD2Test reuse both
 * helpers.
 */
package com.zensatro.OtD2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.BillingStore;
import com.zensatro.provider.StageClearedProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the phone. It installs the store's billing stand-in and the companion
 * game's stage-cleared provider, then starts OtD2 (create, start, resume). Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static BillingStore installStore() {
		Application app = RuntimeEnvironment.getApplication();
		BillingStore store = new BillingStore(app);
		// Robolectric passes this binder to onServiceConnected when the app binds, so IabHelper's
		// asInterface finds the in-process store.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	static StageClearedProvider installStageCleared(int stageCleared) {
		StageClearedProvider provider = Robolectric.setupContentProvider(StageClearedProvider.class, "com.zensatro.provider.stagecleared");
		// The provider answers this value to every getStageCleared() call until it is changed.
		provider.stageCleared = stageCleared;
		return provider;
	}

	@Test
	public void start() {
		// Set before the activity starts, since startup reads the device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b7e46");
		installStore();
		installStageCleared(3);
		OtD2 activity = Robolectric.buildActivity(OtD2.class).setup().get();
		// Runs the posted setup and inventory results before the value is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.err.println("launcher: OtD2 resumed; stage cleared in the companion game: " + activity.getStageCleared2());
	}

}
