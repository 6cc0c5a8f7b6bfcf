package com.elvano;

import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.elvano.common.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private HomePage typeLogin(String login, String password) {
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		((EditText) page.findViewById(R.id.txtMailAddress)).setText(login);
		((EditText) page.findViewById(R.id.txtPassword)).setText(password);
		return page;
	}

	@Test
	public void seededCustomerLogsInAndLandsOnTheHomePage() {
		HomePage page = typeLogin("anu@shop.example", "anu12345");
		((Button) page.findViewById(R.id.buttonLogin)).performClick();
		Intent home = waitForStarted(page, HomePage.class);
		assertEquals("1", home.getStringExtra("customer_id"));
		DatabaseHandler db = new DatabaseHandler(page);
		assertEquals(1, db.isCustomerID());
		assertEquals(1, db.isLoggedIn());
		HomePage landed = TestSupport.open(home, HomePage.class);
		assertNotNull(landed.findViewById(R.id.vegetableListview));
	}

	@Test
	public void wrongPasswordIsAnswered() {
		HomePage page = typeLogin("anu@shop.example", "wrong-one");
		((Button) page.findViewById(R.id.buttonLogin)).performClick();
		waitForToast("Your login crediential is wrong,Try again!");
	}
}
