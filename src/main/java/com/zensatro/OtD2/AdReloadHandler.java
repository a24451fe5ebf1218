/*
 * Reloads the interstitial ad on the thread the handler was created with. When no ad is ready, it
 * first stops any pending load so that loadAd starts over with the shared request.
 */
package com.zensatro.OtD2;

import android.os.Handler;
import android.os.Message;

class AdReloadHandler extends Handler {

	final OtD2 activity;

	AdReloadHandler(OtD2 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message whatToDo) {
		super.handleMessage(whatToDo);

		if (!activity.interstitialAd.isReady()) {
			activity.interstitialAd.stopLoading();
		}

		activity.interstitialAd.loadAd(activity.adRequest);
	}

}
