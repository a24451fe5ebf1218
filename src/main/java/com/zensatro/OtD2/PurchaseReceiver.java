/*
 * Finishes a store purchase flow by ending the helper's async state and then mapping the result to
 * the game. Failures report through l(); response 7 is first treated as a q() purchase with code
 * 1004 and the already-owned dialog. Valid purchases of n(), o() and p() are consumed and reported
 * as 1001-1003. A q() purchase is kept, flagged as bought and passed to the activity as 1004.
 */
package com.zensatro.OtD2;

import com.zensatro.OtD2.billing.IabResult;
import com.zensatro.OtD2.billing.OnIabPurchaseFinishedListener;
import com.zensatro.OtD2.billing.Purchase;

class PurchaseReceiver implements OnIabPurchaseFinishedListener {
	final BillingManager manager;
	PurchaseReceiver(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		try {
			manager.helper.flagEndAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		if (result.isFailure()) {
			// response 7: the item is already owned
			if (result.getResponse() == 7) {
				manager.bridge.b(1004);
				((PurchaseCallback)manager.context).showAlreadyOwnedDialog();
			}
			manager.bridge.l();
		}
		else if (!manager.isValidPurchase(purchase)) {
			manager.bridge.l();
		} else if (purchase.getSku().equals(manager.bridge.n())) {
			manager.helper.consumeAsync(purchase, manager.consumeListener);
			manager.bridge.b(1001);
		} else if (purchase.getSku().equals(manager.bridge.o())) {
			manager.helper.consumeAsync(purchase, manager.consumeListener);
			manager.bridge.b(1002);
		} else if (purchase.getSku().equals(manager.bridge.p())) {
			manager.helper.consumeAsync(purchase, manager.consumeListener);
			manager.bridge.b(1003);
		} else if (purchase.getSku().equals(manager.bridge.q())) {
			// Not consumed, so it stays in the inventory and InventoryReceiver finds it again on
			// later launches.
			manager.removeAdsPurchased = true;
			manager.bridge.b(1004);
			((PurchaseCallback)manager.context).onPurchaseState(1004);
		}		
	}
	
}
