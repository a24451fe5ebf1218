/*
 * Drives OtD2's billing through IabHelper against the in-process BillingStore, with the game
 * bridge spied through GameTest. startOwning buys products at the store before the activity
 * starts, so startup sees them as owned. askToBuy makes the activity start a buy flow and reads
 * the request code it used, and answer hands the store's reply to the activity. Assertions check
 * which bridge calls (b, c, l) happened and what the store still owns afterwards.
 */
package com.zensatro.OtD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingStore;

import java.util.List;

import org.junit.Test;
import org.mockito.InOrder;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillingTest extends GameTest {

	BillingStore store;

	/** Starts the game with the store installed, the given products already bought. */
	private void startOwning(String... skus) throws Exception {
		store = Launcher.installStore();
		for (String sku : skus) {
			// Buys straight at the store and approves at once, bypassing the activity, so
			// ownership exists before startup.
			store.getBuyIntent(3, "com.zensatro.OtD2", sku, "inapp", null);
			store.approve();
		}
		// Started after the purchases so that the startup inventory query finds them.
		start();
	}

	/** The game asks to buy; returns the request code of the store's buy screen. */
	private int askToBuy(int code) {
		activity.postPurchaseState(code);
		// Running the main looper's posted work delivers IabHelper's results before the request
		// code is read.
		idle();
		// Robolectric records the last startIntentSenderForResult call; its request code is what
		// answer must echo for the result to match.
		return shadowOf(activity).getLastIntentSenderRequest().requestCode;
	}

	private void answer(int requestCode, int resultCode, Intent data) {
		shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
		idle();
	}

	private List<String> owned() {
		// Reads the store's own list, so a consumed purchase no longer appears.
		return store.getPurchases(3, "com.zensatro.OtD2", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyingAnItemTellsTheGameAndConsumesItCancelFails() throws Exception {
		startOwning();
		// A cancelled result becomes response 1, a failure, so no purchase reaches the game.
		answer(askToBuy(1001), Activity.RESULT_CANCELED, null);
		verify(game).l();
		verify(game, never()).b(anyInt());
		answer(askToBuy(1001), Activity.RESULT_OK, store.approve());
		InOrder order = inOrder(game);
		// The purchase is reported before it is consumed, and the empty store list confirms the
		// consumption.
		order.verify(game).b(1001);
		order.verify(game).c(1001);
		assertTrue(owned().isEmpty());
	}

	@Test
	public void buyingRemoveAdsReleasesAdsAndOwnedShowsTheDialog() throws Exception {
		startOwning();
		answer(askToBuy(1004), Activity.RESULT_OK, store.approve());
		verify(game).b(1004);
		assertNull(field(activity, "adView"));
		assertNull(field(activity, "adTimer"));
		verify(game, never()).l();
		// The product bought just before is still owned, so the store's getBuyIntent answers code
		// 7 instead of a buy intent.
		activity.postPurchaseState(1004);
		idle();
		verify(game, times(2)).b(1004);
		assertEquals(activity.getString(R.string.dialog_alreadyowned_removeads_msg), dialogMessage());
		verify(game).l();
	}

	@Test
	public void buyingWithoutTheStoreAsksToLogIn() {
		// No store is installed, so binding fails and setup reports a failure.
		start();
		activity.postPurchaseState(1001);
		idle();
		assertEquals(activity.getString(R.string.dialog_login_googleplay_msg), dialogMessage());
		verify(game).l();
	}

	@Test
	public void startRestoresPurchases() throws Exception {
		// Both products are owned at startup; the empty-arg list afterwards holds one, so one of
		// them was consumed during startup.
		startOwning("item_1001", "remove_ads");
		verify(game).c(1001);
		assertTrue(activity.billing.removeAdsPurchased);
		assertEquals(1, owned().size());
	}

	@Test
	public void aResultForAnotherRequestPassesOnAndTamperedDataFails() throws Exception {
		startOwning();
		int request = askToBuy(1001);
		Intent data = store.approve();
		// A request code one higher does not match, so handleActivityResult returns false and the
		// listener stays pending.
		answer(request + 1, Activity.RESULT_OK, data);
		// The signature still covers the original bytes, so verification fails and the result is 6
		// with no purchase.
		data.putExtra("INAPP_PURCHASE_DATA", data.getStringExtra("INAPP_PURCHASE_DATA").replace("item_1001", "item_1002"));
		answer(request, Activity.RESULT_OK, data);
		verify(game).l();
		verify(game, never()).b(anyInt());
	}

}
