/*
 * Receives the inventory query's result and the purchases verified so far.
 */
package com.zensatro.OtD2.billing;

public interface QueryInventoryFinishedListener {

	public void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
