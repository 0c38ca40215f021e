/*
 * Logs in as a teacher and checks the teacher's classes. They are fetched on first use, stored
 * with a sync time, and offered in a popup list. Picking the second class sets the account's class
 * id and the label shown.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

	@Test
	public void aTeacherSwitchesBetweenTheClassesFetchedOnFirstUse() throws Exception {
		StandInServers.start();
		AppDriver driver = new AppDriver();
		driver.login("teacher1", "123456");
		assertTrue(driver.texts().contains("王老师"));
		SchoolApp app = SchoolApp.getInstance();
		// The classes arrive after login; two are stored for this teacher.
		driver.waitFor(() -> app.getDataSource().getDefaultAccount().getTeacherClass().length == 2);
		assertTrue(app.getAccountManager().getAccount().getLastSyncTeacherClass() > 0);

		// the list opens once the stored classes are loaded
		driver.waitFor(() -> {
			// Clicked again on each poll, because a click before the stored classes load opens no
			// popup.
			driver.click(R.id.user_classes);
			return shadowOf(app).getLatestPopupWindow() != null;
		});
		ListView classes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(2, classes.getAdapter().getCount());
		// Position 1 selects class 102, shown as "一年级二班".
		classes.performItemClick(null, 1, 0);
		driver.idle();
		Account account = app.getAccountManager().getAccount();
		assertEquals(102, account.getClassId());
		assertEquals("一年级二班", ((TextView) driver.view(R.id.user_classes)).getText().toString());
	}
}
