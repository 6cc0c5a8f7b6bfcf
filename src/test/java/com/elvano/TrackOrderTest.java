package com.elvano;

import static com.elvano.TestSupport.addToCart;
import static com.elvano.TestSupport.newCustomer;
import static com.elvano.TestSupport.orderByCall;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForDialog;
import static com.elvano.TestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackOrderTest {

	private static void track(Dialog dialog, String orderId, String expected) {
		((EditText) dialog.findViewById(R.id.editOrderId)).setText(orderId);
		dialog.findViewById(R.id.btnOk).performClick();
		waitUntil(expected, () -> expected.equals(text(dialog.findViewById(android.R.id.content), R.id.txtMsgStatus)));
	}

	@Test
	public void trackOrderAnswersEmptyUnknownAndEachStatus() throws Exception {
		String id = newCustomer(0);
		addToCart(id, "1", "1", "Kg", "40", "50");
		String orderId = orderByCall(id, "Cash");

		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.trackOrder);
		Dialog dialog = waitForDialog(R.id.editOrderId);
		track(dialog, "", "Please Enter the Order ID");
		track(dialog, "99999", "Invalid order id.");
		track(dialog, orderId, "Your order is under process.");
		track(dialog, "501", "Your order is successfully confirmed.");
		track(dialog, "502", "Sorry, your order has been ignored for some reasons.");
		track(dialog, "503", "Sorry, your order has expired.");
		track(dialog, "504", "Great, your order is successfully dispatched.");
		track(dialog, "505", "Great, your order has been successfully delivered.");
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}
}
