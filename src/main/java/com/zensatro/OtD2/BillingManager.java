/*
 * Singleton that owns the in-app billing helper and routes purchase traffic between the store and
 * the native game. setup() stores the activity as context, builds the helper with the key from d()
 * and starts async setup. SetupReceiver then sets setupDone and queries inventory, and the
 * receivers below share this object's helper, bridge and flags. launchPurchase reaches the helper
 * only after setup finishes. dispose() clears the helper, context, bridge and flags so that the
 * next activity can run setup again.
 */
package com.zensatro.OtD2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.zensatro.OtD2.billing.IabHelper;
import com.zensatro.OtD2.billing.OnConsumeFinishedListener;
import com.zensatro.OtD2.billing.OnIabPurchaseFinishedListener;
import com.zensatro.OtD2.billing.Purchase;
import com.zensatro.OtD2.billing.QueryInventoryFinishedListener;

public class BillingManager {
	
	private static BillingManager instance = new BillingManager();
	
	IabHelper helper = null;
	boolean setupDone = false;
	GameBridge bridge = null;
	Context context = null;
	/**
	 * Set by the inventory query and by a completed q() purchase; cleared by dispose().
	 */
	boolean removeAdsPurchased = false;
	
	/**
	 * Each listener is built once with the singleton and reused for every async call of its kind.
	 */
	QueryInventoryFinishedListener inventoryListener = new InventoryReceiver(this);
	OnIabPurchaseFinishedListener purchaseListener = new PurchaseReceiver(this);
	OnConsumeFinishedListener consumeListener = new ConsumeReceiver(this);
	
	public static BillingManager getInstance() {
		return instance;
	}
	
	private BillingManager() {		
	}
	
	/** Developer payload expected for the given product; none is used. */
	String getPayload(String item) {
		return null;
	}
	
	/**
	 * Maps a product code to the bridge's product id and starts the store flow with request code
	 * 10002. Before setup completes, it instead shows the login message and reports failure
	 * through l(). Codes other than 1001-1004 fall through the switch and do nothing.
	 */
	public void launchPurchase(int code) {
		if (!setupDone) {
			if (context != null) {
				showMessage(context.getResources().getString(R.string.dialog_login_googleplay_msg));
				bridge.l();
			}
		} else {
			try {
				// Clears the helper's in-progress async flag before a new flow starts; an
				// IllegalStateException from it is only logged.
				helper.flagEndAsync();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
			switch(code) {
			case 1004:
				{
					String payload = getPayload(bridge.q());
					helper.launchPurchaseFlow((Activity)context, bridge.q(), 10002, purchaseListener, payload);
				}
				break;
			case 1001:
				{
					String payload = getPayload(bridge.n());
					helper.launchPurchaseFlow((Activity)context, bridge.n(), 10002, purchaseListener, payload);
				}
				break;
			case 1002:
				{
					String payload = getPayload(bridge.o());
					helper.launchPurchaseFlow((Activity)context, bridge.o(), 10002, purchaseListener, payload);
				}
				break;
			case 1003:
				{
					String payload = getPayload(bridge.p());
					helper.launchPurchaseFlow((Activity)context, bridge.p(), 10002, purchaseListener, payload);
				}
				break;
			}
		}
	}
	
	public void setup(Context context) {
		this.context = context;
		bridge = GameBridge.getInstance();
		String key = bridge.d();
		helper = new IabHelper(this.context, key);
		helper.enableDebugLogging(false);
		helper.startSetup(new SetupReceiver(this));
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return helper.handleActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Rejects null. Because getPayload returns null for every SKU, any non-null purchase is
	 * accepted; if a payload were expected, the stored developer payload would have to equal it.
	 */
	boolean isValidPurchase(Purchase purchase) {
		boolean ret = false;
		
		if (purchase != null) {
			String payload = purchase.getDeveloperPayload();
			String origPayload = getPayload(purchase.getSku());
			
			if (origPayload != null) {
				if (origPayload.equals(payload)) {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Disposes the helper only if setup had completed. Either way, every reference and flag is
	 * dropped so the singleton starts clean for the next setup.
	 */
	public void dispose() {
		if (setupDone) {
			if (helper != null) {
				helper.flagEndAsync();
				helper.dispose();
				
				helper = null;
			}			
			setupDone = false;
		}
		
		helper = null;
		setupDone = false;
		bridge = null;
		context = null;
		removeAdsPurchased = false;
	}
	
	/**
	 * Shows a one-button dialog over the stored context; it does nothing once dispose() has
	 * cleared that context.
	 */
	void showMessage(String msg) {
		if (context != null) {
			String buttonCaption = context.getResources().getString(R.string.dialog_ok_btn);
			AlertDialog.Builder bld = new AlertDialog.Builder(context);
			bld.setMessage(msg);
			bld.setNeutralButton(buttonCaption, null);
			bld.create().show();
		}		
	}

}
