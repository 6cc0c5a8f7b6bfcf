/*
 * Robolectric tests for the product page against the shop server. They cover pricing as the
 * quantity steps by kilogram or gram, a typed quantity for customer type 1, switching units,
 * adding to cart, failed loads and adds, leaving during load and the picture zoom. open makes a
 * new customer and keeps its id in customerId for the server check in the first test. It then
 * waits until the unit spinner has an adapter and loading is done.
 */
package com.elvano;

import static com.elvano.TestSupport.assertStruckOut;
import static com.elvano.TestSupport.leaveWhileLoading;
import static com.elvano.TestSupport.newCustomer;
import static com.elvano.TestSupport.shown;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForDialog;
import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForText;
import static com.elvano.TestSupport.waitForToast;
import static com.elvano.TestSupport.waitUntil;
import static com.elvano.TestSupport.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elvano.details.ShoppingViewCart;
import com.elvano.details.VegeDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private String customerId;

	/** The home grid's intent for the product's page. */
	private static Intent details(String productId, String customerId, int customerType) {
		// Customer type travels as a string extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VegeDetails.class);
		intent.putExtra("product_id", productId);
		intent.putExtra("customer_id", customerId);
		intent.putExtra("customer_type", String.valueOf(customerType));
		return intent;
	}

	/** The product's page as the home grid opens it, loaded with its units. */
	private VegeDetails open(String productId, int customerType) throws Exception {
		customerId = newCustomer(customerType);
		Intent intent = details(productId, customerId, customerType);
		VegeDetails page = Robolectric.buildActivity(VegeDetails.class, intent).setup().get();
		waitUntil("units", () -> ((Spinner) page.findViewById(R.id.spinner)).getAdapter() != null);
		waitUntilLoaded();
		return page;
	}

	private static void click(VegeDetails page, int id) {
		page.findViewById(id).performClick();
	}

	@Test
	public void stepsByKgRepriceAddToCartAndShowTheMinimumNotice() throws Exception {
		VegeDetails page = open("1", 0);
		// Tomato sells by the kilogram and starts at 1.0.
		waitForText(page, R.id.txtValueWeight, "1.0");
		assertEquals("Tomato", text(page, R.id.txtVegeName));
		assertEquals("40", text(page, R.id.txtPrice));
		assertEquals("40", text(page, R.id.kgPrice));
		// Price 40 against an actual 50 is (50 - 40) / 50, a 20% discount.
		assertEquals("20% Discount Offer", text(page, R.id.txtOffPercent));
		assertEquals("20%", text(page, R.id.txtPerce));
		assertStruckOut(page.findViewById(R.id.txtActPrice), "50");
		assertTrue(((ImageView) page.findViewById(R.id.imageSingleVegetable)).getDrawable() instanceof BitmapDrawable);
		// For customer type 0 the typed quantity field is gone, and the plus and minus buttons
		// step the quantity.
		assertEquals(View.GONE, page.findViewById(R.id.editValueWeight).getVisibility());

		// Each plus adds 0.5 kg, so 1.5 kg costs 1.5 x 40 = 60, with 1.5 x 50 = 75 struck out.
		click(page, R.id.plus);
		assertEquals("1.5", text(page, R.id.txtValueWeight));
		assertEquals("60", text(page, R.id.kgPrice));
		assertEquals("75", text(page, R.id.txtActPrice));
		click(page, R.id.minus);
		click(page, R.id.minus);
		// below a kg the page turns to grams, starting at the product's minimum
		waitForText(page, R.id.txtValueWeight, "500.0");
		assertEquals("20", text(page, R.id.kgPrice));
		// One more minus would go below that minimum, so a notice shows and the quantity stays.
		click(page, R.id.minus);
		Dialog notice = waitForDialog(R.id.btnClose);
		notice.findViewById(R.id.btnClose).performClick();
		assertFalse(notice.isShowing());
		assertEquals("500.0", text(page, R.id.txtValueWeight));

		// Adding 500 grams costs 0.5 x 40 = 20, and both the cart total and the server's cart row
		// show it.
		click(page, R.id.btnAddCart);
		waitForToast("added to Cart");
		assertEquals("20", text(page, R.id.txtAmount));
		JSONObject item = new com.elvano.common.JSONParser()
				.getJSONFromUrl("http://shop.example/android/view-cart.php?customer_id=" + customerId)
				.getJSONArray("viewcart").getJSONObject(0);
		assertEquals("500.0 Gram", item.getString("weight"));
		assertEquals("20", item.getString("price"));

		// Checkout opens the cart and Continue shopping goes home, each with the customer id.
		click(page, R.id.btnCheckout);
		Intent cart = waitForStarted(page, ShoppingViewCart.class);
		assertEquals(customerId, cart.getStringExtra("customer_id"));
		click(page, R.id.btnContinueShopping);
		assertEquals(customerId, waitForStarted(page, HomePage.class).getStringExtra("customer_id"));
	}

	@Test
	public void stepsByGramsAndChoosingTheUnitReprice() throws Exception {
		VegeDetails page = open("2", 0);
		// This product starts at 250 grams for 20, so 80 per kilogram.
		waitForText(page, R.id.txtValueWeight, "250.0");
		assertEquals("20", text(page, R.id.kgPrice));
		// With no discount the actual price and both percentage views are hidden.
		assertFalse(shown(page, R.id.txtActPrice));
		assertFalse(shown(page, R.id.txtOffPercent));
		assertFalse(shown(page, R.id.txtPerce));
		// Plus steps by 250 grams, so 500 grams cost 40.
		click(page, R.id.plus);
		assertEquals("500.0", text(page, R.id.txtValueWeight));
		assertEquals("40", text(page, R.id.kgPrice));

		((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
		// Position 1 of the unit spinner switches to kilograms, starting at 1.0 for 80.
		waitForText(page, R.id.txtValueWeight, "1.0");
		assertEquals("80", text(page, R.id.kgPrice));
	}

	@Test
	public void typedQuantityRepricesAndZeroIsRefused() throws Exception {
		// Customer type 1 types the quantity instead of stepping it.
		VegeDetails page = open("3", 1);
		EditText quantity = (EditText) page.findViewById(R.id.editValueWeight);
		waitUntil("typed quantity", () -> quantity.getText().toString().equals("1.0"));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.plus).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.txtValueWeight).getVisibility());
		// 2 units cost 54 against 60, so 27 and 30 each; 500 grams then cost 0.5 x 27 = 13.5.
		quantity.setText("2");
		assertEquals("54", text(page, R.id.kgPrice));
		assertEquals("60", text(page, R.id.txtActPrice));

		((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
		waitUntil("grams", () -> quantity.getText().toString().equals("500.0"));
		assertEquals("13.5", text(page, R.id.kgPrice));

		// An emptied field raises its toast at once and Add to cart refuses it, and a zero is
		// refused the same way.
		quantity.setText("");
		waitForToast("Unit can't be empty");
		click(page, R.id.btnAddCart);
		waitForToast("Please provide valid unit");
		// ShadowToast.reset drops the first refusal's toast before the zero is tried.
		ShadowToast.reset();
		quantity.setText("0");
		click(page, R.id.btnAddCart);
		waitForToast("Please provide valid unit");
	}

	@Test
	public void failedLoadOrAddShowsNoProductAndNoAdd() throws Exception {
		String id = newCustomer(0);
		// Product 99 has no record, so the name stays blank.
		VegeDetails unknown = Robolectric.buildActivity(VegeDetails.class, details("99", id, 0)).setup().get();
		waitForToast("No records found!");
		assertEquals("", text(unknown, R.id.txtVegeName));

		// The page loads for customer "0", but the server does not take its add to cart.
		VegeDetails page = Robolectric.buildActivity(VegeDetails.class, details("1", "0", 0)).setup().get();
		waitForText(page, R.id.txtAmount, "0");
		waitUntilLoaded();
		click(page, R.id.btnAddCart);
		waitForToast("Not added to cart,Please try again!");
	}

	@Test
	public void leavingWhileTheProductLoadsLeavesThePageUnfilled() throws Exception {
		// A page left while loading must keep its product name blank.
		VegeDetails page = leaveWhileLoading(details("1", newCustomer(0), 0), VegeDetails.class, 500);
		assertEquals("", text(page, R.id.txtVegeName));
	}

	@Test
	public void tappingThePictureZoomsIt() throws Exception {
		VegeDetails page = open("4", 0);
		// Tapping the picture opens a zoom dialog showing it, and tapping the zoomed picture
		// closes it.
		click(page, R.id.imageSingleVegetable);
		Dialog zoom = waitForDialog(R.id.popupImage);
		assertNotNull(((ImageView) zoom.findViewById(R.id.popupImage)).getDrawable());
		zoom.findViewById(R.id.popupImage).performClick();
		assertFalse(zoom.isShowing());
	}
}
