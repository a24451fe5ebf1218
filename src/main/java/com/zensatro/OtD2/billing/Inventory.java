package com.zensatro.OtD2.billing;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store reports as owned, by product id. */
public class Inventory {

	final Map<String, Purchase> purchases = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

}
