/*
 * Completes async billing setup. On success it marks the manager ready for launchPurchase and
 * starts the inventory query; on failure setupDone stays false, so purchases show the login
 * message.
 */
package com.zensatro.OtD2;

import com.zensatro.OtD2.billing.IabResult;
import com.zensatro.OtD2.billing.OnIabSetupFinishedListener;

class SetupReceiver implements OnIabSetupFinishedListener {
	final BillingManager manager;
	SetupReceiver(BillingManager manager) {
		this.manager = manager;
	}
	@Override
	public void onIabSetupFinished(IabResult result) {
		try {
			manager.helper.flagEndAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		        
		if (result.isSuccess()) {
			manager.setupDone = true;
			manager.helper.queryInventoryAsync(manager.inventoryListener);
		}
	}

}
