/*
 * Receives the setup result, posted to the main thread after binding.
 */
package com.zensatro.OtD2.billing;

public interface OnIabSetupFinishedListener {

	public void onIabSetupFinished(IabResult result);
}
