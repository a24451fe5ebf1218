package com.google.ads;

import android.app.Activity;

/** Stand-in for the legacy ads library's interstitial: its ad arrives as soon as it is asked for, and is used up when shown. */
public class InterstitialAd implements Ad {

	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		ready = true;
		listener.onReceiveAd(this);
	}

	public boolean isReady() {
		return ready;
	}

	public void stopLoading() {
		ready = false;
	}

	public void show() {
		ready = false;
	}

}
