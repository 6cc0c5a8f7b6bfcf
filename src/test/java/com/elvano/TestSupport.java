package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvano.common.Constants;
import com.elvano.common.DatabaseFunctions;
import com.elvano.common.DatabaseHandler;
import com.elvano.common.JSONParser;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does, against the stand-in shop server. */
public final class TestSupport {

	private static final AtomicInteger serial = new AtomicInteger((int) (System.nanoTime() % 100000));

	private TestSupport() {
	}

	/** Runs the main looper, with its delays, until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForToast(String text) {
		try {
			waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", latest: " + ShadowToast.getTextOfLatestToast());
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The old price: the text given, struck out. */
	public static void assertStruckOut(View view, String expected) {
		TextView price = (TextView) view;
		assertEquals(expected, price.getText().toString());
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	public static void waitForText(Activity activity, int id, String expected) {
		waitUntil(expected, () -> expected.equals(text(activity, id)));
		assertEquals(expected, text(activity, id));
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits until no progress dialog shows: the page's loading has ended. */
	public static void waitUntilLoaded() {
		waitUntil("loading", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Sets the shown date picker to the day and presses its OK. */
	public static void pickDate(LocalDate day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown dialog that holds the view. */
	public static Dialog waitForDialog(int viewId) {
		Dialog[] found = new Dialog[1];
		waitUntil("dialog with view " + viewId, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
					found[0] = dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The next page that the activity starts: of the target class, or any where target is null. */
	public static Intent waitForStarted(Activity activity, Class<?> target) {
		Intent[] started = new Intent[1];
		waitUntil((target == null ? "an activity" : target.getSimpleName()) + " started", () -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && (target == null || (next.getComponent() != null
					&& next.getComponent().getClassName().equals(target.getName())))) {
				started[0] = next;
			}
			return started[0] != null;
		});
		return started[0];
	}

	/** The started page, brought up as Android brings it up from its intent. */
	public static <T extends Activity> T open(Intent intent, Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/**
	 * Opens the page with the app's background work held back, lets its delayed loads start, leaves the page
	 * (Android destroys it), and only then lets the held work run to its end.
	 */
	public static <T extends Activity> T leaveWhileLoading(Intent intent, Class<T> type, long startAfterMs) {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(startAfterMs));
		assertFalse("no load started", held.isEmpty());
		controller.pause().stop().destroy();
		for (Runnable work : new ArrayList<>(held)) {
			work.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Puts a product in the customer's cart with the app's add-to-cart call. */
	public static void addToCart(String customerId, String productId, String weight, String unit, String price,
			String oldPrice) {
		new JSONParser().getJSONFromUrl(Constants.ADD_TO_CART_URL + "?customer_id=" + customerId
				+ "&product_id=" + productId + "&weightkg=" + weight + "&price=" + price + "&unit_name=" + unit
				+ "&off_percent=&actual_price=" + oldPrice + "&old_price=" + oldPrice + "&action=addToBasket");
	}

	/** Orders the cart with the address page's order call; gives the order id. */
	public static String orderByCall(String customerId, String paymode) throws Exception {
		return new JSONParser().getJSONFromUrl("http://grocer.example/android/customer-order.php?customer_id="
				+ customerId + "&del_date=1-1-2099&del_time=1&street=S&homeno=1&homename=H&houseApart=House&blockname="
				+ "&paymode=" + paymode).getJSONArray("cust_order").getJSONObject(0).getString("order_id");
	}

	/** A new customer of the type (index in the app's customer_type array), registered and stored as logged in. */
	public static String newCustomer(int type) throws Exception {
		int n = serial.incrementAndGet();
		String email = "user" + n + "@test.example";
		String typeName = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.customer_type)[type];
		DatabaseFunctions functions = new DatabaseFunctions();
		JSONObject registered = functions.registerCustomer("User " + n, email, "secret1", "70" + (10000000 + n),
				"Kakkanad", "Infopark", typeName, "682042");
		assertEquals("1", registered.getString("success"));
		return storeLogin(email, "secret1");
	}

	/** Logs in through the app's login call and stores the customer as the login page does. */
	public static String storeLogin(String login, String password) throws Exception {
		JSONObject customer = new DatabaseFunctions().checkCustomer(login, password).getJSONObject("customer");
		new DatabaseHandler(RuntimeEnvironment.getApplication()).checkLoginUser(customer.getString("customer_name"),
				customer.getString("customer_id"), customer.getString("email_id"), customer.getString("loggedin"),
				customer.getString("ignore_status"), customer.getString("customer_type"));
		return customer.getString("customer_id");
	}
}
