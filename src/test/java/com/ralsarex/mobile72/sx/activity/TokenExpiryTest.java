/*
 * Checks that a request refused for an expired token brings the user back to login. Teacher1 opens
 * change password. The server's tokens are then expired and a valid change is submitted. The
 * screen finishes, MainActivity shows the relogin dialog, and its first button leads to
 * LoginActivity.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void anExpiredTokenLeadsThroughTheReloginDialogToLogin() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.login("teacher1", "123456");
		// Position 0 of the "个人设置" tile opens the change password screen.
		mDriver.clickTile("个人设置", 0);
		final Activity changePassword = mDriver.follow();

		// The tokens expire only after login and navigation, so only the save request meets the
		// refusal.
		server.expireTokens();
		mDriver.type(R.id.input_old_pwd, "123456");
		mDriver.type(R.id.input_first_pwd, "654321");
		mDriver.type(R.id.input_second_pwd, "654321");
		mDriver.click(R.id.title_btn_right_text);
		// The save answers asynchronously, so the test waits until the screen finishes before it
		// goes back.
		mDriver.waitFor(() -> changePassword.isFinishing());

		assertTrue(mDriver.back() instanceof MainActivity);
		assertTrue(mDriver.texts().contains("您的登录已过期，请重新登录"));
		mDriver.clickInDialog(R.id.dialog_button1);
		assertTrue(mDriver.follow() instanceof LoginActivity);
	}
}
