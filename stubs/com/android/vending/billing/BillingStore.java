package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the store's billing service, in-process. It answers unpaid: nothing is owned and no
 * purchase completes until its caller's own approve() completes the pending one. Purchase data is
 * signed with the private half of the key the stand-in game hands out.
 */
public class BillingStore extends IInAppBillingService.Stub {

	private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgUGRnTTLPGRhUPSTJBu+XhvwD/i0JoVkcyKTdBEBEygLarRWv+PDyXmfyICF+vqHbEm73ljo179qyF0YddHEzCp+K64wP5LHquDnph2Bg8J6yQxgSr5dVNoMuCzNq4YeVVfJ2NAQMMVvwsqGPoz/7tJOmTkaIbL0qy8s6FF3zFjd8DqMfekCfPLEDWBuRQva2LPSdpdn7pXn11ELGVjeddfPveyx9cAEJ4q9v/JCdngXiT/vc7i3xINB9TH3AK6sROaKAJzeyGTX+bRejQUKaKCSu4nQSVKQ15QWYyMl+uZdVgySCKmUWJB928lxQG+52PNxD7K/hknlYHYXFLFQHXKxBdRt9tw3blBPD2QbIRYEBeTgT7wXGHIeL7uL4rei5wnHZYzFY/Coy7Z5VItts9aasarY/E/B2O+PAlPZcZ40wK9mf/TBwr7Qiz7sOsZMI2DPGHBNvyiCJrQf12zM95w9841ePoa4nAHgj/DYcVYq6sdUHrbWABVkWQSRyZMm2m9DTHWQSi6V1iP3V78BWrds10xWbUmCmPWGQbWxuQBFDrzjis6RlTpsqjXmosh4QtPa4G+rEbr1dbGtZpn3PATvxJkKN5P4JAG5Vy2Eo4ROBoZ50vlBdXqlGFA/F+5zobP42e/g40D3IcM9HjsOAEdJKRq3xxeabGNXuA1RREymE0LYKM/da+WJcBLFUtEgcfGN61R+TY4UjCusQoqf1J/LG53nYkfV845paPT5cFO7Nkl5vhvy0627aAPOw0gle9MmaTrMNntkMWFBFaDFdh0zGfzMw6Knjss";

	private final Context context;
	private final Map<String, JSONObject> owned = new LinkedHashMap<>();
	private String pendingSku;
	private String pendingPayload;

	public BillingStore(Context context) {
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (owned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", 7);
		} else {
			pendingSku = sku;
			pendingPayload = developerPayload;
			bundle.putInt("RESPONSE_CODE", 0);
			// Starting this intent opens no purchase screen, unlike the real store's buy intent;
			// the test reads the recorded request and answers with approve() itself.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		}
		return bundle;
	}

	/** Completes the pending purchase: records ownership and returns the result the store sends to the buyer. */
	public Intent approve() throws Exception {
		JSONObject purchase = new JSONObject().put("packageName", context.getPackageName()).put("productId", pendingSku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", pendingPayload).put("purchaseToken", UUID.randomUUID().toString());
		owned.put(pendingSku, purchase);
		pendingSku = null;
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
				.putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			signatures.add(sign(purchase.toString()));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().removeIf(purchase -> purchase.optString("purchaseToken").equals(purchaseToken)) ? 0 : 8;
	}

	private static String sign(String data) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
			signature.update(data.getBytes());
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
