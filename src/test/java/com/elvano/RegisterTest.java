/*
 * Tests the Register page reached from the login layout's Register button. Areas and sub areas
 * load from the shop server into two spinners, and picking an area refills the sub areas and the
 * pincode. The show-password box switches the password field between hidden and plain text.
 * Submitting checks each field and rejects an email or mobile number already taken. Otherwise it
 * registers the customer and starts HomePage again. A new registration is confirmed by logging in
 * with its details through DatabaseFunctions.checkCustomer.
 */
package com.elvano;

import static com.elvano.TestSupport.leaveWhileLoading;
import static com.elvano.TestSupport.open;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForText;
import static com.elvano.TestSupport.waitForToast;
import static com.elvano.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvano.common.DatabaseFunctions;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** The register page reached by the login page's Register button, with its areas loaded. */
	private static Register openRegister() {
		// No customer is stored, so HomePage shows the login layout with its Register button.
		HomePage login = Robolectric.buildActivity(HomePage.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		Register page = open(waitForStarted(login, Register.class), Register.class);
		// The pincode field shows the first area's pincode only after the areas load, so waiting
		// on it waits for the spinners to fill.
		waitForText(page, R.id.editTxtPincode, "682042");
		return page;
	}

	private static void fill(Register page, String name, String email, String password, String mobile) {
		((EditText) page.findViewById(R.id.editCustName)).setText(name);
		((EditText) page.findViewById(R.id.editTxtEmail)).setText(email);
		((EditText) page.findViewById(R.id.editTxtPass)).setText(password);
		((EditText) page.findViewById(R.id.editTxtMobileNo)).setText(mobile);
	}

	/**
	 * Spinner rows are string maps. This returns one column of the selected row.
	 */
	private static String selected(Spinner spinner, String key) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> row = (HashMap<String, String>) spinner.getSelectedItem();
		return row.get(key);
	}

	@Test
	public void leavingWhileTheAreasLoadLeavesThePageUnfilled() {
		// With a null intent, the held area load runs only after the page is destroyed and leaves
		// the area spinner without an adapter.
		Register page = leaveWhileLoading(null, Register.class, 500);
		assertNull(((Spinner) page.findViewById(R.id.spinnerArea)).getAdapter());
	}

	@Test
	public void registersFromTheLoginPageAndTheNewCustomerLogsIn() throws Exception {
		Register page = openRegister();
		Spinner area = (Spinner) page.findViewById(R.id.spinnerArea);
		Spinner subArea = (Spinner) page.findViewById(R.id.spinnerSubArea);
		// There are two areas. The first area's two sub areas load with it, starting at
		// "Infopark".
		assertEquals(2, area.getAdapter().getCount());
		assertEquals("Infopark", selected(subArea, "sub_area"));
		assertEquals(2, subArea.getAdapter().getCount());

		// Selecting the second area reloads both the pincode and the sub areas.
		area.setSelection(1);
		waitForText(page, R.id.editTxtPincode, "682024");
		assertEquals("Toll Junction", selected(subArea, "sub_area"));

		EditText password = (EditText) page.findViewById(R.id.editTxtPass);
		CheckBox show = (CheckBox) page.findViewById(R.id.showPwd);
		show.setChecked(true);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		show.setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		// Taken emails and mobile numbers are rejected, so both are built from nanoTime. A
		// remainder of 123456789, for example, gives the mobile number "6123456789".
		String email = "new" + System.nanoTime() + "@test.example";
		fill(page, "Neha", email, "secret1", "6" + (System.nanoTime() % 1000000000L));
		((Spinner) page.findViewById(R.id.spinCusType)).setSelection(1);
		page.findViewById(R.id.buttonSubmit).performClick();
		waitForToast("Registered successfully");
		Intent back = waitForStarted(page, HomePage.class);
		// The page hands HomePage customer id "0".
		assertEquals("0", back.getStringExtra("customer_id"));

		JSONObject login = new DatabaseFunctions().checkCustomer(email, "secret1");
		assertEquals("1", login.getString("success"));
		assertEquals("1", login.getJSONObject("customer").getString("customer_type"));
	}

	@Test
	public void wrongOrTakenDetailsAreAnswered() {
		Register page = openRegister();
		// Each row holds a name, email, password, mobile number and the expected toast, and breaks
		// one rule. The last two reuse the seeded account's email and mobile number.
		String[][] cases = { { "", "x@test.example", "secret1", "6000000001", "Please fill all the fields" },
				{ "Neha", "not-an-email", "secret1", "6000000001", "Invalid Email Address!" },
				{ "Neha", "x@test.example", "abc", "6000000001", "Password must be more than 6 characters" },
				{ "Neha", "anu@shop.example", "secret1", "6000000001",
						"Email is already registered,Please try it with other one.!" },
				{ "Neha", "x@test.example", "secret1", "9847000001", "Mobile number is already exist,Please change it!" } };
		for (String[] c : cases) {
			// Toasts are reset so each wait sees only this row's toast.
			ShadowToast.reset();
			fill(page, c[0], c[1], c[2], c[3]);
			page.findViewById(R.id.buttonSubmit).performClick();
			waitForToast(c[4]);
		}
		// Failed submits leave the first area's pincode as it was.
		assertEquals("682042", text(page, R.id.editTxtPincode));
	}
}
