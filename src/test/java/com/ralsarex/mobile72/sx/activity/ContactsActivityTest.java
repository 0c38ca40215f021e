/*
 * Logs in as teacher1 and opens the contacts screen from tile 4 of 班级空间. It checks the pupils tab,
 * where each row's dial and SMS buttons start intents for the pupil's number, and the colleagues
 * tab. It also checks that the contact sync time was recorded on the account.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.fragment.main.ContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	private final AppDriver mDriver = new AppDriver();

	private ContactsActivity mContacts;

	/** The contact list shown. */
	private ExpandableListView list() {
		// Looks the fragment up on every call instead of caching the list, because the test reads
		// it again after switching tabs.
		return ((ContactsFragment) mContacts.getSupportFragmentManager().findFragmentById(
				R.id.list_container)).getList().getRefreshableView();
	}

	@Test
	public void aTeacherSeesPupilsByClassAndColleaguesAndCanDial() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		mDriver.clickTile("班级空间", 4);
		mContacts = (ContactsActivity) mDriver.follow();
		mDriver.waitFor(() -> list().getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListView list = list();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("一年级一班", ((SmsContactGroup) adapter.getGroup(0)).getName());
		// Reads the framework's private field by reflection; null means the list draws no default
		// indicator.
		assertNull("the rows draw their own group arrow", ReflectionHelpers.getField(list, "mGroupIndicator"));
		assertTrue(SchoolApp.getInstance().getAccountManager().getAccount().getLastSyncHomeSmsContact() > 0);

		// Builds child 0 of group 0 straight from the adapter, so its buttons can be clicked
		// without scrolling or layout.
		View pupil = adapter.getChildView(0, 0, true, null, list);
		assertEquals("李小明", ((TextView) pupil.findViewById(R.id.sms_contact_name)).getText());
		pupil.findViewById(R.id.call_photo_btn).performClick();
		Intent dial = shadowOf(mContacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		pupil.findViewById(R.id.write_sms_btn).performClick();
		// Each click queues one started intent, and getNextStartedActivity takes them in order, so
		// the dial intent had to be read first.
		assertEquals("smsto:13900000001", shadowOf(mContacts).getNextStartedActivity().getDataString());

		((ViewGroup) mDriver.view(R.id.sliding_tab)).getChildAt(1).performClick();
		mDriver.idle();
		mDriver.waitFor(() -> list().getExpandableListAdapter().getGroupCount() == 1);
		View colleague = list().getExpandableListAdapter().getChildView(0, 0, true, null, list());
		assertEquals("张老师", ((TextView) colleague.findViewById(R.id.sms_contact_name)).getText());
	}
}
