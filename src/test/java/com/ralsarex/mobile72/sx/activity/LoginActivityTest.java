/*
 * Tests LoginActivity. A valid login stores the account with the profile data returned by the
 * server and opens MainActivity. Empty fields or a wrong password keep the screen and store no
 * account. The history popup fills in a stored name without its password and deletes entries from
 * the data source.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
	}

	@Test
	public void loginStoresTheDefaultAccountAndOpensTheMainScreen() throws Exception {
		mDriver.start(LoginActivity.class);
		mDriver.type(R.id.input_username, "parent1");
		mDriver.type(R.id.input_password, "123456");
		mDriver.click(R.id.login);
		assertTrue(mDriver.follow() instanceof MainActivity);

		Account account = SchoolApp.getInstance().getAccountManager().getAccount();
		assertEquals("parent1", account.getAccountName());
		assertEquals("123456", account.getAccountPassword());
		assertEquals("李家长", account.getUserName());
		assertEquals(3, account.getUserType());
		// Only the token's length is checked, since its value comes from the server.
		assertEquals(32, account.getXxtAccessToken().length());
		assertEquals("李小明", account.getParentClass()[0].getChildName());
		assertEquals("一年级一班", account.getClassName());
	}

	@Test
	public void emptyFieldsOrAWrongPasswordKeepTheLoginScreen() throws Exception {
		LoginActivity login = mDriver.start(LoginActivity.class);
		mDriver.type(R.id.input_username, "parent1");
		mDriver.click(R.id.login);
		// The empty-field check runs before any request, so the toast is read at once without
		// waiting.
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

		mDriver.type(R.id.input_password, "wrong");
		mDriver.click(R.id.login);
		// The wrong-password reply arrives asynchronously, hence the wait.
		mDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(SchoolApp.getInstance().getAccountManager().getAccount());
	}

	@Test
	public void theHistoryListPicksAndDeletesStoredAccounts() throws Exception {
		mDriver.login("teacher1", "123456");
		// the teacher's classes are fetched and stored before the logout
		mDriver.waitFor(() -> {
			// The click is repeated on each poll, because the popup only appears once the classes
			// are available.
			mDriver.click(R.id.user_classes);
			return shadowOf(SchoolApp.getInstance()).getLatestPopupWindow() != null;
		});
		SchoolApp.getInstance().logout(mDriver.activity());
		mDriver.login("parent1", "123456");

		mDriver.start(LoginActivity.class);
		// A new LoginActivity fills in the most recent account, parent1.
		assertEquals("parent1", ((EditText) mDriver.view(R.id.input_username)).getText().toString());
		mDriver.click(R.id.show_history_accounts);
		ListView history = (ListView) shadowOf(SchoolApp.getInstance()).getLatestPopupWindow()
				.getContentView();
		// Row 0 holds teacher1, as the filled name shows, and picking it must leave the password
		// empty.
		history.performItemClick(history.getChildAt(0), 0, 0);
		mDriver.idle();
		assertEquals("teacher1", ((EditText) mDriver.view(R.id.input_username)).getText().toString());
		assertEquals("", ((EditText) mDriver.view(R.id.input_password)).getText().toString());

		mDriver.click(R.id.show_history_accounts);
		history = (ListView) shadowOf(SchoolApp.getInstance()).getLatestPopupWindow().getContentView();
		history.getChildAt(0).findViewById(R.id.delete_account).performClick();
		// Deleting row 0 takes effect in storage at once, leaving only parent1.
		assertEquals(1, SchoolApp.getInstance().getDataSource().getAccounts().length);
		assertEquals("parent1", SchoolApp.getInstance().getDataSource().getAccounts()[0].getAccountName());
	}
}
