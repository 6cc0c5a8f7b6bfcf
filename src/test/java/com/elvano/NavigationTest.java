/*
 * Checks where each page's up arrow and back key lead. Either a page starts the expected activity
 * and hands on the expected customer id, or it starts nothing and finishes. Each page is built
 * straight from an intent carrying a freshly registered customer's id, customer type "0" and
 * product id "1", so no earlier screens are needed. Every page gets the same extras, whether or
 * not it reads them.
 */
package com.elvano;

import static com.elvano.TestSupport.newCustomer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvano.details.ShoppingViewCart;
import com.elvano.details.VegeDetails;
import com.elvano.ewallet.BankTransferDetails;
import com.elvano.ewallet.EwalletPay;
import com.elvano.ewallet.EwalletStatements;
import com.elvano.payment.CustomerAddress;
import com.elvano.payment.SuccessOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Set by the test before any page is built. Both page and assertBack read it.
	 */
	private String customerId;

	private Activity page(Class<? extends Activity> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("customer_id", customerId);
		intent.putExtra("customer_type", "0");
		intent.putExtra("product_id", "1");
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Where the page leads, and the customer it hands on; null where it only closes. */
	private void assertLeads(Activity from, Class<?> target, String customer) {
		// Takes the earliest intent this activity started, or null if there is none. Assertion
		// messages name the page's class so a failing case can be identified.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (target == null) {
			assertNull(from.getClass().getSimpleName(), next);
			assertTrue(from.isFinishing());
		} else {
			assertEquals(from.getClass().getSimpleName(), target.getName(), next.getComponent().getClassName());
			assertEquals(customer, next.getStringExtra("customer_id"));
		}
	}

	private void assertUp(Class<? extends Activity> type, Class<?> target, String customer) {
		Activity page = page(type);
		// android.R.id.home is the action bar's up item.
		shadowOf(page).clickMenuItem(android.R.id.home);
		assertLeads(page, target, customer);
	}

	private void assertBack(Class<? extends Activity> type, Class<?> target) {
		Activity page = page(type);
		page.onBackPressed();
		assertLeads(page, target, customerId);
	}

	@Test
	public void upAndBackLeadWhereEachPageSays() throws Exception {
		customerId = newCustomer(0);
		// Register's up hands on customer "0" rather than the stored id, and its back only closes
		// the page.
		assertUp(Register.class, HomePage.class, "0");
		assertBack(Register.class, null);
		assertUp(VegeDetails.class, HomePage.class, customerId);
		assertBack(VegeDetails.class, HomePage.class);
		assertUp(ShoppingViewCart.class, HomePage.class, customerId);
		assertBack(ShoppingViewCart.class, HomePage.class);
		// The address page goes up and back to the cart, not to HomePage.
		assertUp(CustomerAddress.class, ShoppingViewCart.class, customerId);
		assertBack(CustomerAddress.class, ShoppingViewCart.class);
		// SuccessOrder and BankTransferDetails are checked for back only.
		assertBack(SuccessOrder.class, HomePage.class);
		assertUp(EwalletPay.class, HomePage.class, customerId);
		assertBack(EwalletPay.class, null);
		assertUp(EwalletStatements.class, HomePage.class, customerId);
		assertBack(EwalletStatements.class, null);
		assertBack(BankTransferDetails.class, null);
	}
}
