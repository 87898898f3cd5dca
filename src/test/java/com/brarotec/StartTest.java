/*
 * Starts the app from WelcomeActivity with no saved login and checks that it lands on
 * LoginActivity within 5 s, with the phone, QQ, WeChat and protocol entries all visible.
 */
package com.brarotec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brarotec.login.LoginActivity;
import com.brarotec.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartWithoutSavedLoginOpensLoginScreen() {
		AppDriver app = new AppDriver();
		app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		LoginActivity login = app.await(LoginActivity.class, 5000);
		assertNotNull(app.describe(), login);
		// isShown also requires every ancestor of the view to be visible.
		for (int id : new int[] { R.id.login_phone_image, R.id.qq_image, R.id.wx_image, R.id.protocol_text }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}
}
