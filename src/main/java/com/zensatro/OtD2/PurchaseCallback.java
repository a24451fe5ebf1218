/*
 * Activity hooks that billing receivers call through the stored context.
 */
package com.zensatro.OtD2;

public interface PurchaseCallback {
	
	public void onPurchaseState(int state);
	
	public void showAlreadyOwnedDialog();
}
