/*
 * Completes a consume started by the inventory or purchase receivers. It ends the helper's async
 * state, then on success tells the game which code (1001-1004) was consumed by matching the SKU
 * against n(), o(), p() and q(). A failure or an unmatched SKU reports nothing.
 */
package com.zensatro.OtD2;

import com.zensatro.OtD2.billing.IabResult;
import com.zensatro.OtD2.billing.OnConsumeFinishedListener;
import com.zensatro.OtD2.billing.Purchase;

class ConsumeReceiver implements OnConsumeFinishedListener {
	
	final BillingManager manager;
	
	ConsumeReceiver(BillingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		try {
			manager.helper.flagEndAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		if (result.isSuccess()) {
			if (purchase.getSku().equals(manager.bridge.n())) {
				manager.bridge.c(1001);
			} else if (purchase.getSku().equals(manager.bridge.o())) {
				manager.bridge.c(1002);
			} else if (purchase.getSku().equals(manager.bridge.p())) {
				manager.bridge.c(1003);
			} else if (purchase.getSku().equals(manager.bridge.q())) {
				manager.bridge.c(1004);
			}
		}
		
	}

}
