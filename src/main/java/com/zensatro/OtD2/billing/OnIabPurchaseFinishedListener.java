/*
 * Receives a purchase's result; the purchase is null unless it succeeded.
 */
package com.zensatro.OtD2.billing;

public interface OnIabPurchaseFinishedListener {

	public void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
