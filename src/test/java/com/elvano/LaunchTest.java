package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void nobodyStoredShowsLoginPageAndEmptyLoginIsAnswered() {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		Button login = (Button) home.findViewById(R.id.buttonLogin);
		assertNotNull(login);
		login.performClick();
		assertEquals("Please enter your login crediential.", ShadowToast.getTextOfLatestToast());
	}
}
