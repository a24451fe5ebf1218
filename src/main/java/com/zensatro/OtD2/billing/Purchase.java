package com.zensatro.OtD2.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it in its purchase data (JSON). */
public class Purchase {

	private final String sku;
	private final String developerPayload;
	final String token;

	Purchase(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		sku = data.getString("productId");
		developerPayload = data.optString("developerPayload");
		token = data.getString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

}
