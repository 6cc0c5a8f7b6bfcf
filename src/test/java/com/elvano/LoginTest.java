/*
 * Tests HomePage's login layout. Credentials go into two fields and are submitted either by the
 * login button or by the password field's done action, then checked by the shop server. On success
 * the customer is stored through DatabaseHandler and HomePage is started again with the customer
 * id. Wrong or empty input only shows a toast and starts nothing.
 */
package com.elvano;

import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.elvano.common.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Builds HomePage with no customer stored, so the login layout shows, and types without
	 * submitting.
	 */
	private HomePage typeLogin(String login, String password) {
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		((EditText) page.findViewById(R.id.txtMailAddress)).setText(login);
		((EditText) page.findViewById(R.id.txtPassword)).setText(password);
		return page;
	}

	@Test
	public void seededCustomerLogsInAndLandsOnTheHomePage() {
		// This account is already known to the server as customer 1, so no newCustomer call is
		// needed.
		HomePage page = typeLogin("anu@shop.example", "anu12345");
		((Button) page.findViewById(R.id.buttonLogin)).performClick();
		Intent home = waitForStarted(page, HomePage.class);
		assertEquals("1", home.getStringExtra("customer_id"));
		DatabaseHandler db = new DatabaseHandler(page);
		assertEquals(1, db.isCustomerID());
		assertEquals(1, db.isLoggedIn());
		// After the activation check, the active status reads 1 and the stored customer id is
		// still 1.
		db.checkEmailActivate("1");
		assertEquals(1, db.activeStatus());
		assertEquals(1, db.isCustomerID());
		// With the customer now stored, opening the started intent gives the home layout with its
		// grid.
		HomePage landed = TestSupport.open(home, HomePage.class);
		assertNotNull(landed.findViewById(R.id.vegetableListview));
	}

	@Test
	public void mobileNumberLogsInByTheKeyboardsDone() {
		// A mobile number is accepted as the login. The done action submits, and the stored
		// customer type is 1.
		HomePage page = typeLogin("9847000002", "biju12345");
		((EditText) page.findViewById(R.id.txtPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("2", waitForStarted(page, HomePage.class).getStringExtra("customer_id"));
		assertEquals(1, new DatabaseHandler(page).isCustomerType());
	}

	@Test
	public void wrongPasswordIsAnswered() {
		HomePage page = typeLogin("anu@shop.example", "wrong-one");
		((Button) page.findViewById(R.id.buttonLogin)).performClick();
		waitForToast("Your login crediential is wrong,Try again!");
		assertEquals(0, new DatabaseHandler(page).isLoggedIn());
	}

	@Test
	public void emptyFieldsAreAnsweredOnBothWays() {
		// Each row holds a login, a password and the expected toast, covering each empty field and
		// both together.
		String[][] cases = { { "", "secret", "Please enter the Email / Mobile No." },
				{ "anu@shop.example", "", "Please enter the password." },
				{ "", "", "Please enter your login crediential." } };
		for (String[] c : cases) {
			HomePage page = typeLogin(c[0], c[1]);
			// Toasts are reset before each route because both routes expect the same text, so a
			// wait cannot pass on the previous toast.
			ShadowToast.reset();
			((Button) page.findViewById(R.id.buttonLogin)).performClick();
			waitForToast(c[2]);
			ShadowToast.reset();
			((EditText) page.findViewById(R.id.txtPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			waitForToast(c[2]);
			// Neither route may have started an activity.
			assertEquals(null, shadowOf(page).getNextStartedActivity());
		}
	}
}
