/*
 * Receives the consumed purchase and its result, posted to the main thread.
 */
package com.zensatro.OtD2.billing;

public interface OnConsumeFinishedListener {

	public void onConsumeFinished(Purchase purchase, IabResult result);
}
