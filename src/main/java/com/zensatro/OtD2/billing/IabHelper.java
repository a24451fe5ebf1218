/*
 * Connects to the store's billing service, checks that in-app billing is supported, then lists
 * owned purchases, starts buy flows and consumes purchases on request. startSetup binds the
 * service and onServiceConnected keeps its interface in service, which every later call uses, so
 * setup must finish first. The query, buy and consume calls run their service call on the calling
 * thread and post an IabResult, holding the service's response or a fallback code, to the main
 * looper. A purchase spans two calls: launchPurchaseFlow remembers the request code and listener,
 * and handleActivityResult matches the activity's result to them.
 */
package com.zensatro.OtD2.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (version 3, type "inapp"). Purchase data is accepted
 * only when its signature verifies with the public key given. Results reach their listener later,
 * on the main thread.
 */
public class IabHelper implements ServiceConnection {

	private static final int API = 3;
	private static final String TYPE = "inapp";

	private final Context context;
	private final String publicKey;
	/**
	 * Bound to the main looper, so posted results reach listeners on the main thread whichever
	 * thread made the request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debug;
	/**
	 * Set by flagStartAsync and cleared only by flagEndAsync, so the caller must call flagEndAsync
	 * after each result before starting another query, buy or consume.
	 */
	private boolean asyncInProgress;
	private IInAppBillingService service;
	private OnIabSetupFinishedListener setupListener;
	private OnIabPurchaseFinishedListener purchaseListener;
	/**
	 * Request code of the latest launched purchase; handleActivityResult accepts only results
	 * carrying it.
	 */
	private int requestCode;

	public IabHelper(Context context, String base64PublicKey) {
		// Binding through the application context ties the service connection to the app rather
		// than to whatever context was passed in.
		this.context = context.getApplicationContext();
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupListener = listener;
		// bindService rejects implicit service intents on Android 5.0 and later, so the store's
		// package is set.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			// When binding fails, setup ends at once: the null binder makes the interface lookup
			// or the isBillingSupported call throw, so the listener gets the fallback code 3.
			onServiceConnected(null, null);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		int response = 3;
		try {
			service = IInAppBillingService.Stub.asInterface(binder);
			response = service.isBillingSupported(API, context.getPackageName(), TYPE);
		} catch (Exception e) {
			log(e.toString());
		}
		IabResult result = result(response, "setup");
		// Reuses the setupListener field, so startSetup must have stored it before the connection
		// callback arrives.
		handler.post(() -> setupListener.onIabSetupFinished(result));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// With service null, later query, buy and consume calls throw inside their try blocks and
		// report response 6.
		service = null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		flagStartAsync();
		Inventory inventory = new Inventory();
		int response = 0;
		try {
			String token = null;
			// Pages through owned purchases: each bundle adds its verified items, and the loop
			// asks again with the continuation token while the code is 0 and a token is present;
			// one page with no token means a single call.
			do {
				Bundle bundle = service.getPurchases(API, context.getPackageName(), TYPE, token);
				response = bundle.getInt("RESPONSE_CODE");
				ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// An item whose signature does not verify is skipped silently and the response
				// stays 0; a page with a non-zero code contributes nothing.
				for (int i = 0; response == 0 && i < data.size(); i++) {
					if (verify(data.get(i), signatures.get(i))) {
						Purchase purchase = new Purchase(data.get(i));
						// Keyed by product id, so a later entry for the same product replaces an
						// earlier one.
						inventory.purchases.put(purchase.getSku(), purchase);
					}
				}
				token = bundle.getString("INAPP_CONTINUATION_TOKEN");
			} while (response == 0 && !TextUtils.isEmpty(token));
		} catch (Exception e) {
			log(e.toString());
			// Any exception, such as unparsable purchase JSON or a missing list, fails the whole
			// query with 6, yet the inventory posted still holds the items added before it.
			response = 6;
		}
		IabResult result = result(response, "inventory");
		handler.post(() -> listener.onQueryInventoryFinished(result, inventory));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		flagStartAsync();
		// Stored before the service call so that handleActivityResult can match the buy screen's
		// result.
		this.requestCode = requestCode;
		purchaseListener = listener;
		int response = 6;
		try {
			Bundle bundle = service.getBuyIntent(API, context.getPackageName(), sku, TYPE, payload);
			response = bundle.getInt("RESPONSE_CODE");
			if (response == 0) {
				PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Nothing is posted here; the outcome arrives only when the activity forwards its
				// result for requestCode to handleActivityResult.
				return;
			}
		} catch (Exception e) {
			log(e.toString());
		}
		// Cleared so that a stray result with the same request code is not taken as this failed
		// purchase's answer.
		purchaseListener = null;
		IabResult result = result(response, "purchase of " + sku);
		handler.post(() -> listener.onIabPurchaseFinished(result, null));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller handle results of other requests itself, or results
		// arriving when no purchase is pending.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the callback so that a second result for the same request is ignored.
		purchaseListener = null;
		Purchase purchase = null;
		// A cancelled flow or missing data gives 1; RESULT_OK with no RESPONSE_CODE extra counts
		// as 0.
		int response = resultCode == Activity.RESULT_OK && data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 1;
		if (response == 0) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			// Stays 6 unless the signature verifies and the JSON parses, so altered purchase data
			// yields a failure with a null purchase.
			response = 6;
			try {
				if (verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
					purchase = new Purchase(json);
					response = 0;
				}
			} catch (Exception e) {
				log(e.toString());
			}
		}
		IabResult result = result(response, "purchase");
		// Called directly on the thread running handleActivityResult, not posted like the other
		// results.
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		flagStartAsync();
		int response = 6;
		try {
			// Only the purchase token identifies what is consumed; the product id merely labels
			// the result message.
			response = service.consumePurchase(API, context.getPackageName(), purchase.token);
		} catch (Exception e) {
			log(e.toString());
		}
		IabResult result = result(response, "consume of " + purchase.getSku());
		handler.post(() -> listener.onConsumeFinished(purchase, result));
	}

	private void flagStartAsync() {
		if (asyncInProgress) {
			throw new IllegalStateException("another billing operation is in progress");
		}
		asyncInProgress = true;
	}

	public void flagEndAsync() {
		asyncInProgress = false;
	}

	public void dispose() {
		if (service != null) {
			context.unbindService(this);
			service = null;
		}
	}

	private boolean verify(String data, String signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// The key is decoded from Base64 X.509 form on every call; an undecodable key throws,
		// which each caller catches and turns into a failure code.
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
		verifier.update(data.getBytes());
		// Gives false when the signature does not match these exact bytes; malformed Base64 makes
		// Base64.decode throw IllegalArgumentException instead.
		return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
	}

	private IabResult result(int response, String what) {
		IabResult result = new IabResult(response, what);
		log(result.toString());
		return result;
	}

	private void log(String message) {
		if (debug) {
			Log.d("IabHelper", message);
		}
	}

}
