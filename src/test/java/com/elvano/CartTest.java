/*
 * Robolectric tests for the cart page against the shop server. They cover totals and discount,
 * item rows, the delivery time row, date checks on Place order, removing an item, leaving during
 * load and the empty cart. openCart and placeOrderFor are package-level helpers that
 * AddressOrderTest also uses to reach checkout. openCart must run after the server holds the cart
 * it expects, and placeOrderFor expects a loaded cart.
 */
package com.elvano;

import static com.elvano.TestSupport.assertStruckOut;
import static com.elvano.TestSupport.addToCart;
import static com.elvano.TestSupport.leaveWhileLoading;
import static com.elvano.TestSupport.newCustomer;
import static com.elvano.TestSupport.open;
import static com.elvano.TestSupport.pickDate;
import static com.elvano.TestSupport.shown;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForText;
import static com.elvano.TestSupport.waitForToast;
import static com.elvano.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvano.details.ShoppingViewCart;
import com.elvano.payment.CustomerAddress;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/** The cart as the home page's cart amount link opens it, with its amounts and items loaded. */
	static ShoppingViewCart openCart(String amount) {
		// The home page's amount text must read the expected total before its link is tapped, so
		// the cart opens from a loaded home page.
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		waitForText(home, R.id.txtAmount, amount);
		home.findViewById(R.id.txtAmount).performClick();
		ShoppingViewCart cart = open(waitForStarted(home, ShoppingViewCart.class), ShoppingViewCart.class);
		waitForText(cart, R.id.valueAmount, amount);
		ListView items = (ListView) cart.findViewById(R.id.productsListview);
		// The item list has no adapter until the items arrive.
		waitUntil("cart items", () -> items.getAdapter() != null);
		return cart;
	}

	/** Opens the date and time row where it is hidden, picks the day and places the order. */
	static void placeOrderFor(ShoppingViewCart cart, LocalDate day) {
		// The edit image toggles the date and time row, so it is only tapped while the row is
		// hidden.
		if (!shown(cart, R.id.dateAndTimeLayout)) {
			cart.findViewById(R.id.editDateTimeImage).performClick();
		}
		// txtTime stays empty until the delivery times have loaded into the time spinner.
		waitUntil("delivery time", () -> !text(cart, R.id.txtTime).isEmpty());
		cart.findViewById(R.id.btnDate).performClick();
		pickDate(day);
		cart.findViewById(R.id.btnPlaceOrder).performClick();
	}

	@Test
	public void cartShowsItemsTotalsDeliveryChoicesRemovesAndPlacesTheOrder() throws Exception {
		String id = newCustomer(0);
		addToCart(id, "1", "1", "Kg", "40", "50");
		addToCart(id, "2", "250", "Gram", "20", "20");
		ShoppingViewCart cart = openCart("60");
		// Prices 40 and 20 add to 60 to pay, and actual prices 50 and 20 add to 70, struck out;
		// (70 - 60) / 70 is about 14.3%, shown as 14%.
		assertEquals("60", text(cart, R.id.valueAmountPay));
		assertStruckOut(cart.findViewById(R.id.actualAmountPay), "70");
		assertEquals("( 14% Discount )", text(cart, R.id.txtOffPercentage));

		ListView items = (ListView) cart.findViewById(R.id.productsListview);
		assertEquals(2, items.getAdapter().getCount());
		View tomato = items.getAdapter().getView(0, null, items);
		assertEquals("Tomato", text(tomato, R.id.txtProdName));
		assertEquals("1 Kg", text(tomato, R.id.txtWeight));
		assertEquals("40", text(tomato, R.id.txtPrice));
		ImageView picture = (ImageView) tomato.findViewById(R.id.imageProduct);
		// The row's picture is set later, once its bitmap has arrived.
		waitUntil("picture", () -> picture.getDrawable() instanceof BitmapDrawable);

		cart.findViewById(R.id.editDateTimeImage).performClick();
		assertTrue(shown(cart, R.id.dateAndTimeLayout));
		Spinner time = (Spinner) cart.findViewById(R.id.editTime);
		waitForText(cart, R.id.txtTime, "7 AM - 10 AM");
		// Choosing the second slot changes the shown time, and the address intent later carries
		// "2" for it.
		time.setSelection(1);
		waitForText(cart, R.id.txtTime, "4 PM - 7 PM");
		cart.findViewById(R.id.editDateTimeImage).performClick();
		assertFalse(shown(cart, R.id.dateAndTimeLayout));

		// Place order is refused first with no date, then with yesterday's date.
		cart.findViewById(R.id.btnPlaceOrder).performClick();
		waitForToast("Please select the delivery date.");
		placeOrderFor(cart, LocalDate.now().minusDays(1));
		waitForToast("Please select a valid delivery date.");
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		placeOrderFor(cart, tomorrow);
		// The expected date has day and month without leading zeros and ends in a space.
		String date = tomorrow.getDayOfMonth() + "-" + tomorrow.getMonthValue() + "-" + tomorrow.getYear() + " ";
		assertEquals(date, text(cart, R.id.editDate));
		Intent address = waitForStarted(cart, CustomerAddress.class);
		assertEquals(id, address.getStringExtra("customer_id"));
		assertEquals(date, address.getStringExtra("del-date"));
		assertEquals("2", address.getStringExtra("del-time"));
		assertEquals("60", address.getStringExtra("amount"));

		// Removing the second item, priced 20, leaves 40 and makes the cart start itself again.
		items.getAdapter().getView(1, null, items).findViewById(R.id.removeProduct).performClick();
		waitForText(cart, R.id.valueAmount, "40");
		ShoppingViewCart again = open(waitForStarted(cart, ShoppingViewCart.class), ShoppingViewCart.class);
		waitForText(again, R.id.valueAmount, "40");
		ListView left = (ListView) again.findViewById(R.id.productsListview);
		waitUntil("one item left", () -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
		again.findViewById(R.id.btnContinueShopping).performClick();
		// Continue shopping passes the customer id to HomePage.
		assertEquals(id, waitForStarted(again, HomePage.class).getStringExtra("customer_id"));
	}

	@Test
	public void leavingTheCartAtOnceOrWhileItLoadsLeavesItUnfilled() throws Exception {
		String id = newCustomer(0);
		addToCart(id, "1", "1", "Kg", "40", "50");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingViewCart.class).putExtra("customer_id", id);
		ShoppingViewCart cart = Robolectric.buildActivity(ShoppingViewCart.class, intent).setup().get();
		// Backing out right after setup leaves no dialog shown even two seconds later.
		cart.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowDialog.getLatestDialog());

		// A page left while loading keeps an empty amount and no item adapter, so late results
		// must not fill it.
		ShoppingViewCart left = leaveWhileLoading(intent, ShoppingViewCart.class, 1000);
		assertEquals("", text(left, R.id.valueAmount));
		assertNull(((ListView) left.findViewById(R.id.productsListview)).getAdapter());
	}

	@Test
	public void emptyCartShowsItsMessageAndRefusesTheOrder() throws Exception {
		newCustomer(0);
		ShoppingViewCart cart = openCart("0");
		waitUntil("empty message", () -> shown(cart, R.id.msgLayout));
		// ShadowToast.reset drops toasts shown before the click.
		ShadowToast.reset();
		cart.findViewById(R.id.btnPlaceOrder).performClick();
		waitForToast("Please add a product to continue!");
	}
}
