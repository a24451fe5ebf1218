package com.google.ads;

import android.app.Activity;
import android.view.View;

/** Stand-in for the legacy ads library's banner: a plain view whose ad arrives as soon as it is asked for. */
public class AdView extends View implements Ad {

	private AdListener listener;
	private boolean ready;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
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

	public void destroy() {
		ready = false;
	}

}
