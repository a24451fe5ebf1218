/*
 * Handles the inventory query started after billing setup. It records whether a valid q() purchase
 * is owned, then consumes at most one owned product among n(), o() and p(), checked in that order.
 */
package com.zensatro.OtD2;

import com.zensatro.OtD2.billing.IabResult;
import com.zensatro.OtD2.billing.Inventory;
import com.zensatro.OtD2.billing.Purchase;
import com.zensatro.OtD2.billing.QueryInventoryFinishedListener;

class InventoryReceiver implements QueryInventoryFinishedListener {
	
	final BillingManager manager;
	
	InventoryReceiver(BillingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		try {
			manager.helper.flagEndAsync();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}

		// On a failed query, removeAdsPurchased keeps its earlier value and nothing is consumed.
		if (!result.isFailure()) {
			Purchase removeAdsPurchase = inventory.getPurchase(manager.bridge.q());
			manager.removeAdsPurchased = ((removeAdsPurchase != null) && manager.isValidPurchase(removeAdsPurchase));
			
			Purchase p1 = inventory.getPurchase(manager.bridge.n());
			// Only the first owned product is consumed per query; for example, owning both n() and
			// o() purchases consumes just the n() one.
			if (p1 != null && manager.isValidPurchase(p1)) {
				manager.helper.consumeAsync(p1, manager.consumeListener);
			} else {
				Purchase p2 = inventory.getPurchase(manager.bridge.o());
				if (p2 != null && manager.isValidPurchase(p2)) {
					manager.helper.consumeAsync(p2, manager.consumeListener);
				} else {
					Purchase p3 = inventory.getPurchase(manager.bridge.p());
					if (p3 != null && manager.isValidPurchase(p3)) {
						manager.helper.consumeAsync(p3, manager.consumeListener);
					}
				}
			}
		}
	}

}
