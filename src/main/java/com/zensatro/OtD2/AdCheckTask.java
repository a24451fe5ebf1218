/*
 * Timer task: when the interstitial isn't ready, it messages the reload handler to load another.
 */
package com.zensatro.OtD2;

class AdCheckTask implements Runnable {

	final OtD2 activity;

	AdCheckTask(OtD2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.interstitialAd.isReady()) {
			activity.adHandler.sendEmptyMessage(0);
		}
	}

}
