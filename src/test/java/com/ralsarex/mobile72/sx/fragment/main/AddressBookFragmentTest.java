/*
 * Opens the address book tab as a parent and checks that it lists the one class teacher, with name
 * and role, after the contact sync. It then presses the call button, which must raise a dial
 * intent for the teacher's number.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AddressBookFragmentTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void aParentSeesTheClassTeachersAndCanDial() throws Exception {
		StandInServers.start();
		Activity main = mDriver.login("parent1", "123456");
		// Returns the pager index of the tab, used below to build the fragment's tag.
		int tab = mDriver.openTab("通讯录");
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the
		// fragments it adds.
		final ListView list = ((AddressBookFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)).getList().getRefreshableView();
		// The adapter arrives asynchronously; one teacher is expected.
		mDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(SchoolApp.getInstance().getAccountManager().getAccount().getLastSyncHomeSmsContact() > 0);

		// A null convertView makes the adapter build a fresh row to inspect.
		View teacher = list.getAdapter().getView(0, null, list);
		assertEquals("王老师", ((TextView) teacher.findViewById(R.id.sms_contact_name)).getText());
		assertEquals("老师", ((TextView) teacher.findViewById(R.id.sms_contact_type)).getText());
		teacher.findViewById(R.id.call_photo_btn).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}
}
