/*
 * Posted to the UI handler so that a purchase requested by product code starts on the main thread.
 */
package com.zensatro.OtD2;

class ForwardResultTask implements Runnable {

	private final int resultCode;
	final OtD2 activity;

	ForwardResultTask(OtD2 activity, int resultCode) {
		this.activity = activity;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		activity.billing.launchPurchase(resultCode);
	}

}
