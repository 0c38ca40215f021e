/*
 * Walks through a password reset as a parent, starting from the login screen. It requests a
 * verification code, submits a wrong code and expects it rejected, then submits the code the
 * server recorded for that user. Finally it checks that the stored password became the MD5 of the
 * new one.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void theCodeSentByTheServerSetsANewPassword() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.start(LoginActivity.class);
		mDriver.click(R.id.reset_password_link);
		assertTrue(mDriver.follow() instanceof ResetPasswordActivity);

		mDriver.type(R.id.input_username, "parent1");
		mDriver.click(R.id.radio_parent);
		mDriver.click(R.id.get_verification_code_btn);
		mDriver.waitFor(() -> mDriver.texts().contains("验证码已通过短信发送到您的手机，请注意查收"));
		assertTrue(mDriver.texts().contains("30秒后重新获取"));
		// Dismisses the dialog confirming that the code was sent, so the form can be typed into.
		mDriver.clickInDialog(R.id.dialog_button1);
		String code = server.codes.get("parent1");

		// Picks a code sure to differ from the real one. Any code other than "000000" gets
		// "000000", and "000000" itself gets "111111".
		mDriver.type(R.id.input_varification_code, code.equals("000000") ? "111111" : "000000");
		mDriver.type(R.id.input_new_password, "abcdef");
		mDriver.type(R.id.input_conform_new_password, "abcdef");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "验证码错误".equals(mDriver.toast()));

		// Only the code field is retyped; the two password fields still hold the values entered
		// above.
		mDriver.type(R.id.input_varification_code, code);
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "密码重置成功".equals(mDriver.toast()));
		assertEquals(SchoolData.md5("abcdef"), server.users.get("parent1").password);
	}
}
