/*
 * Robolectric tests that drive HomePage as a user would, against the shop server. With no customer
 * stored, the page shows the login layout; with one stored, it loads products, the cart amount, a
 * greeting and the options menu. Most tests first call newCustomer, which registers a fresh
 * customer and stores them as logged in, because the layout depends on what the local database
 * holds when the activity is set up. Product loading is asynchronous, so the helpers wait on the
 * main looper until the grid's adapter has rows. Tests check toasts, started intents, dialogs and
 * row views rather than the page's fields.
 */
package com.elvano;

import static com.elvano.TestSupport.assertStruckOut;
import static com.elvano.TestSupport.leaveWhileLoading;
import static com.elvano.TestSupport.addToCart;
import static com.elvano.TestSupport.newCustomer;
import static com.elvano.TestSupport.shown;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForDialog;
import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForText;
import static com.elvano.TestSupport.waitForToast;
import static com.elvano.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.elvano.common.DatabaseHandler;
import com.elvano.details.VegeDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Loops the main looper until the grid has an adapter with at least one row, because products
	 * arrive after setup. A customer must already be stored; on the login layout grid() gives null
	 * and the wait throws a NullPointerException.
	 */
	private static HomePage openHome() {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		waitUntil("products", () -> grid(home).getAdapter() != null && grid(home).getAdapter().getCount() > 0);
		return home;
	}

	/**
	 * The cast assumes the home layout; on the login layout findViewById finds no such view.
	 */
	private static GridView grid(HomePage home) {
		return (GridView) home.findViewById(R.id.vegetableListview);
	}

	/**
	 * Builds a new row view for each position with a null convertView, so the names come from the
	 * adapter's data even if the grid has not laid out any children.
	 */
	private static List<String> names(HomePage home) {
		List<String> names = new ArrayList<>();
		GridView grid = grid(home);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.txtVegeName));
		}
		return names;
	}

	@Test
	public void nobodyStoredOpensTheLoginPage() {
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		assertNotNull(page.findViewById(R.id.buttonLogin));
		assertNull(page.findViewById(R.id.vegetableListview));
	}

	@Test
	public void customerStoredOpensTheHomePageWithProductsNameCartAndMenu() throws Exception {
		// The cart gets one item worth 120 before the page opens, so the amount shown must come
		// from the server's cart on load.
		String id = newCustomer(0);
		addToCart(id, "4", "1", "Kg", "120", "120");
		HomePage home = openHome();
		waitForText(home, R.id.txtAmount, "120");
		// The greeting carries the "User n" name that newCustomer registered.
		assertTrue(text(home, R.id.txtCustName).matches("Hi User \\d+,"));
		// The PopupMenu only supplies an empty Menu for the options menu to inflate into.
		Menu menu = new PopupMenu(home, null).getMenu();
		home.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());

		// The server serves four products. The first row has a price of 40 and an old price of 50,
		// so the discount is (50 − 40) / 50 = 20%.
		assertEquals(4, grid(home).getAdapter().getCount());
		View tomato = grid(home).getAdapter().getView(0, null, grid(home));
		assertEquals("Tomato", text(tomato, R.id.txtVegeName));
		assertEquals("40", text(tomato, R.id.txtPrice));
		assertEquals("1 Kg", text(tomato, R.id.txtQuantity));
		assertStruckOut(tomato.findViewById(R.id.txtActPrice), "50");
		assertEquals("20%", text(tomato, R.id.txtPerce));
		ImageView picture = (ImageView) tomato.findViewById(R.id.imageVegetable);
		// The picture loads asynchronously, so the test waits until the image view holds a bitmap
		// drawable.
		waitUntil("picture", () -> picture.getDrawable() instanceof BitmapDrawable);

		// The second row has no discount, so its old price and percent views are hidden.
		View beans = grid(home).getAdapter().getView(1, null, grid(home));
		assertEquals(View.GONE, beans.findViewById(R.id.txtActPrice).getVisibility());
		assertEquals(View.GONE, beans.findViewById(R.id.txtPerce).getVisibility());

		// The click is at position 1 but the product id handed on is "2", so the id comes from the
		// row's data, not the position.
		grid(home).performItemClick(beans, 1, 1);
		Intent details = waitForStarted(home, VegeDetails.class);
		assertEquals("2", details.getStringExtra("product_id"));
		assertEquals(id, details.getStringExtra("customer_id"));
		assertEquals("0", details.getStringExtra("customer_type"));
	}

	@Test
	public void leavingWhileTheProductsLoadLeavesTheGridEmpty() throws Exception {
		newCustomer(0);
		// The background load is held back, the page is destroyed, and then the load is allowed to
		// finish. No adapter is set afterwards.
		assertNull(grid(leaveWhileLoading(null, HomePage.class, 500)).getAdapter());
	}

	@Test
	public void refreshReloadsProductsAndCartAmount() throws Exception {
		String id = newCustomer(0);
		HomePage home = openHome();
		// Waiting for 0 first means the later 40 can only come from the refresh after addToCart.
		waitForText(home, R.id.txtAmount, "0");
		addToCart(id, "1", "1", "Kg", "40", "40");
		// Clearing the adapter makes the later wait prove that the refresh set a new adapter,
		// rather than seeing the old one.
		grid(home).setAdapter(null);
		shadowOf(home).clickMenuItem(R.id.refresh);
		waitForText(home, R.id.txtAmount, "40");
		waitUntil("products again", () -> grid(home).getAdapter() != null && grid(home).getAdapter().getCount() == 4);
	}

	@Test
	public void searchListsMatchesAndAnswersEmptyShortAndNoMatch() throws Exception {
		newCustomer(0);
		HomePage home = openHome();
		EditText search = (EditText) home.findViewById(R.id.homeEditTextSearch);
		// An empty query and a two-letter query each get their own toast, so a search needs at
		// least three characters.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("Please enter the product to search.");
		search.setText("to");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("Please enter atleast 3 characters to search.");

		search.setText("TAT");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The upper-case query matches only Potato, so the lookup ignores case.
		waitUntil("matches", () -> names(home).equals(java.util.Arrays.asList("Potato")));
		assertFalse(shown(home, R.id.textMsg));

		search.setText("xyz");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("No products found!");
		// With no match, the adapter stays set but is empty, and the message view is shown.
		waitUntil("no products", () -> grid(home).getAdapter().getCount() == 0 && shown(home, R.id.textMsg));
	}

	@Test
	public void vegetablesMenuListsThatCategory() throws Exception {
		newCustomer(0);
		HomePage home = openHome();
		shadowOf(home).clickMenuItem(R.id.vegetables);
		// The vegetables item narrows the four products to three, in this order.
		waitUntil("category", () -> names(home).equals(java.util.Arrays.asList("Tomato", "Beans", "Potato")));
	}

	@Test
	public void newerServerVersionOffersTheUpdate() throws Exception {
		newCustomer(0);
		Application app = RuntimeEnvironment.getApplication();
		// With this package's version code at 0, the version reported by the server counts as
		// newer, so the update offer shows.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		Dialog offer = waitForDialog(R.id.btn_yes);
		offer.findViewById(R.id.btn_yes).performClick();
		// The target is null because the view intent names no component, only an action and a data
		// URI.
		Intent store = waitForStarted(home, null);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.elvano", store.getDataString());
	}

	@Test
	public void logoutReturnsToTheLoginPageWithNobodyStored() throws Exception {
		newCustomer(0);
		HomePage home = openHome();
		// Logout clears both stored flags and restarts HomePage. Opening that intent then gives
		// the login layout.
		shadowOf(home).clickMenuItem(R.id.logout);
		Intent again = waitForStarted(home, HomePage.class);
		assertEquals(0, new DatabaseHandler(home).isLoggedIn());
		assertEquals(0, new DatabaseHandler(home).isCustomerID());
		assertNotNull(TestSupport.open(again, HomePage.class).findViewById(R.id.buttonLogin));
	}

	@Test
	public void firstBackAsksForASecond() throws Exception {
		newCustomer(0);
		HomePage home = openHome();
		// A fixed event time is enough here. The first back press is consumed, shows a toast and
		// leaves the page open.
		long now = 100000;
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertEquals("Press again to close Vegetall", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}
}
