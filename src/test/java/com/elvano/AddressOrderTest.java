/*
 * Robolectric tests that walk checkout from the cart through CustomerAddress to SuccessOrder
 * against the shop server. newCustomer and addToCart seed the server, and checkout reaches the
 * address page through the cart's Place order. order picks a payment option and reads the order id
 * the confirmation shows. Results are then checked on the server through JSONParser, so each test
 * depends on the server keeping cart amounts, order status and ewallet balances. The last two
 * tests open their page straight from an intent.
 */
package com.elvano;

import static com.elvano.CartTest.openCart;
import static com.elvano.CartTest.placeOrderFor;
import static com.elvano.TestSupport.addToCart;
import static com.elvano.TestSupport.newCustomer;
import static com.elvano.TestSupport.open;
import static com.elvano.TestSupport.shown;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForToast;
import static com.elvano.TestSupport.waitUntil;
import static com.elvano.TestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.elvano.common.JSONParser;
import com.elvano.details.ShoppingViewCart;
import com.elvano.ewallet.EwalletPay;
import com.elvano.payment.CustomerAddress;
import com.elvano.payment.SuccessOrder;

import java.time.LocalDate;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AddressOrderTest {

	/** The address page as the cart's Place order opens it, for delivery tomorrow. */
	private static CustomerAddress checkout(String amount) {
		ShoppingViewCart cart = openCart(amount);
		placeOrderFor(cart, LocalDate.now().plusDays(1));
		CustomerAddress page = open(waitForStarted(cart, CustomerAddress.class), CustomerAddress.class);
		waitUntilLoaded();
		// The block or floor label is hidden while the house type spinner holds its first choice,
		// so its absence shows the page has settled.
		waitUntil("House chosen", () -> !shown(page, R.id.txtBlockFloorName));
		return page;
	}

	private static void type(CustomerAddress page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void typeAddress(CustomerAddress page) {
		type(page, R.id.editTxtStreetName, "Market Road");
		type(page, R.id.editTxtHouseNo, "7");
		type(page, R.id.editTxtHouseName, "Green House");
	}

	/**
	 * getJSONFromUrl gives null on failure, so a failed call shows up here as a
	 * NullPointerException rather than as a wrong balance.
	 */
	private static String balance(String customerId) throws Exception {
		return new JSONParser().getJSONFromUrl("http://shop.example/android/ewallet-balance.php?customer_id=" + customerId)
				.getJSONArray("ewallet_balance").getJSONObject(0).getString("balance");
	}

	private static String order(CustomerAddress page, int payment) {
		((RadioGroup) page.findViewById(R.id.radioType)).check(payment);
		page.findViewById(R.id.btnOrder).performClick();
		SuccessOrder done = open(waitForStarted(page, SuccessOrder.class), SuccessOrder.class);
		return text(done, R.id.valueOrderID);
	}

	@Test
	public void addressIsCheckedAndCashOrderIsPlaced() throws Exception {
		String id = newCustomer(0);
		// Product 1, 1 Kg, priced 40 against an actual 50, so the amount to pay is 40, as checkout
		// expects.
		addToCart(id, "1", "1", "Kg", "40", "50");
		CustomerAddress page = checkout("40");
		page.findViewById(R.id.btnOrder).performClick();
		// With every field blank the order is refused by toast.
		waitForToast("Fields can not be empty");

		typeAddress(page);
		assertFalse(shown(page, R.id.editTxtBlockName));
		((Spinner) page.findViewById(R.id.spinHouseApart)).setSelection(1);
		waitUntil("Apartment chosen", () -> shown(page, R.id.txtBlockFloorName) && shown(page, R.id.editTxtBlockName));
		page.findViewById(R.id.btnOrder).performClick();
		assertEquals("Please specify the block or floor name",
				String.valueOf(((EditText) page.findViewById(R.id.editTxtBlockName)).getError()));
		// The refused order starts no activity.
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		type(page, R.id.editTxtBlockName, "C");
		String orderId = order(page, R.id.radioCash);
		assertTrue(orderId.matches("\\d+"));
		JSONParser server = new JSONParser();
		// After a cash order the server empties the cart, amount "0", and tracks the new order at
		// status "0".
		assertEquals("0", server.getJSONFromUrl("http://shop.example/android/amount-details.php?customer_id=" + id)
				.getJSONArray("cartamounts").getJSONObject(0).getString("amount"));
		assertEquals("0", server.getJSONFromUrl("http://shop.example/android/track-order.php?orderid=" + orderId)
				.getJSONArray("track_orders").getJSONObject(0).getString("track_status"));

		addToCart(id, "4", "1", "Kg", "120", "120");
		// A second checkout fills in the street and house name stored with the first order.
		CustomerAddress next = checkout("120");
		waitUntil("stored address", () -> text(next, R.id.editTxtStreetName).equals("Market Road"));
		assertEquals("Green House", text(next, R.id.editTxtHouseName));
	}

	@Test
	public void ewalletPaysWhenTheBalanceIsEnough() throws Exception {
		String id = newCustomer(0);
		addToCart(id, "2", "250", "Gram", "20", "20");
		CustomerAddress page = checkout("20");
		typeAddress(page);
		((RadioGroup) page.findViewById(R.id.radioType)).check(R.id.radioEwallet);
		page.findViewById(R.id.btnOrder).performClick();
		// A new customer's balance is 0, below the 20 owed.
		waitForToast("Insufficient Ewallet balance,Please recharge your Ewallet!");

		shadowOf(page).clickMenuItem(R.id.ewalletRecharge);
		assertEquals(id, waitForStarted(page, EwalletPay.class).getStringExtra("customer_id"));

		// Posting a remittance of 50 straight to the server credits the balance without going
		// through the form.
		new JSONParser().getJSONFromUrlForUser("https://grocer-app.example/android/ewallet-remittance.php",
				java.util.Arrays.asList(new BasicNameValuePair("proof_image", ""),
						new BasicNameValuePair("payment_option", "NEFT"), new BasicNameValuePair("amount", "50"),
						new BasicNameValuePair("bank_name", "State Bank"), new BasicNameValuePair("ref_number", "R1"),
						new BasicNameValuePair("date", "01-01-2026"), new BasicNameValuePair("customer_id", id)));
		// The refused order left the item in the cart, so the total is still 20.
		CustomerAddress paid = checkout("20");
		typeAddress(paid);
		String orderId = order(paid, R.id.radioEwallet);
		assertTrue(orderId.matches("\\d+"));
		// 50 credited less 20 paid leaves 30.
		assertEquals("30", balance(id));
	}

	@Test
	public void ewalletBeforeTheBalanceLoadsIsRefused() {
		// A no-op executor keeps every AsyncTask from running, so the balance never loads.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerAddress.class);
		intent.putExtra("customer_id", "7");
		intent.putExtra("amount", "20");
		CustomerAddress page = open(intent, CustomerAddress.class);
		// Idling the main looper runs what the activity posted while starting, with the background
		// work still held back.
		shadowOf(Looper.getMainLooper()).idle();
		typeAddress(page);
		((RadioGroup) page.findViewById(R.id.radioType)).check(R.id.radioEwallet);
		page.findViewById(R.id.btnOrder).performClick();
		// With no balance loaded, the ewallet order is refused just as for a short balance.
		waitForToast("Insufficient Ewallet balance,Please recharge your Ewallet!");
	}

	@Test
	public void confirmationLeadsBackToHome() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SuccessOrder.class);
		intent.putExtra("customer_id", "7");
		intent.putExtra("order_id", "1234");
		SuccessOrder done = open(intent, SuccessOrder.class);
		assertEquals("1234", text(done, R.id.valueOrderID));
		done.findViewById(R.id.btnBacktoHome).performClick();
		// Back to Home passes the customer id on to HomePage.
		assertEquals("7", waitForStarted(done, HomePage.class).getStringExtra("customer_id"));
	}
}
