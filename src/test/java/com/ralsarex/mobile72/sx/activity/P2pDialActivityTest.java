/*
 * Tests dialling from P2pDialActivity as a teacher. It covers calling a parent reached through the
 * class contacts, refusing a parent with no number, adding, changing and deleting family numbers
 * before and after the activity is recreated, and a call whose dialog is cancelled. setUp starts
 * the server, logs in and starts the activity before every test. mServer exposes the recorded
 * calls and the stored family numbers, so each result is checked on the server as well as through
 * toasts.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.fragment.main.P2pDialContactsFragment;
import com.ralsarex.mobile72.sx.fragment.main.TeacherFNumFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class P2pDialActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;
	private P2pDialActivity mDial;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
		mDriver.login("teacher1", "123456");
		mDial = mDriver.start(new Intent(SchoolApp.getInstance(), P2pDialActivity.class));
	}

	/**
	 * Finds a pager page by the tag FragmentPagerAdapter gives its fragments: "android:switcher:"
	 * plus the pager id and the position. The result is null if that page has not been created.
	 * The cast is unchecked, so a wrong type only fails where the caller uses the result.
	 */
	private <T> T page(int position) {
		return (T) mDial.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
	}

	@Test
	public void aPupilsParentIsCalledFromTheClassList() throws Exception {
		final ExpandableListView list = ((P2pDialContactsFragment) page(0)).getList().getRefreshableView();
		mDriver.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		// With no group expanded, flat position 0 is the first group header, so this click expands
		// it and its children load.
		list.performItemClick(null, 0, 0);
		mDriver.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("一年级一班", "李小明", "父亲", "李家长")));

		// Once the first group is expanded, its single child sits at flat position 1 directly
		// below the header, so this click dials that parent.
		list.performItemClick(null, 1, 0);
		mDriver.waitFor(() -> "已发起呼叫，请注意接听来电".equals(mDriver.toast()));
		// Each recorded call is the caller's id and the dialled number joined by a colon.
		assertEquals(Arrays.asList("1001:13900000001"), mServer.calls);
	}

	@Test
	public void aParentWithNoNumberIsNotCalled() throws Exception {
		// Blanking this user's number on the server is what makes the dial request below refused.
		mServer.userById(2001).tel = "";
		mDial.dop2pdial(1, "", 3001);
		mDriver.waitFor(() -> "不能呼叫该号码".equals(mDriver.toast()));
		assertTrue(mServer.calls.isEmpty());
	}

	@Test
	public void familyNumbersAreAddedChangedDeletedAndCalled() throws Exception {
		mDriver.click(R.id.radio_fnum);
		final TeacherFNumFragment numbers = page(1);
		final ListView list = numbers.getList().getRefreshableView();
		// Waits for the first load of the family-number page to finish, so its refresh cannot race
		// with the add that follows.
		mDriver.waitFor(() -> !numbers.getList().isRefreshing());

		mDriver.click(R.id.title_btn_right_text);
		assertTrue(mDriver.follow() instanceof FamiliarityNumEditActivity);
		assertTrue(mDriver.texts().contains("添加亲情号"));
		mDriver.type(R.id.et_name, "奶奶");
		mDriver.type(R.id.et_tel, "13700000001");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "提交成功!".equals(mDriver.toast()));
		// Returning to the dial activity lets the page reload, and the new number shows once that
		// refresh ends.
		mDriver.back();
		mDriver.waitFor(() -> list.getAdapter().getCount() == 1 && !numbers.getList().isRefreshing());
		assertTrue(mDriver.texts().containsAll(Arrays.asList("奶奶", "13700000001")));

		list.performItemClick(null, 0, 0);
		mDriver.waitFor(() -> "已发起呼叫，请注意接听来电".equals(mDriver.toast()));
		assertEquals(Arrays.asList("1001:13700000001"), mServer.calls);

		// the screen turns: the restored page takes the editor's answer
		mDial = (P2pDialActivity) mDriver.recreate();
		// The page is looked up again because recreate builds a new activity with its own
		// fragments. The earlier references belong to the destroyed one.
		final TeacherFNumFragment turned = page(1);
		mDriver.waitFor(() -> turned.getList().getRefreshableView().getAdapter().getCount() == 1);
		// Menu item 1 opens the editor in change mode, as the title asserted below confirms.
		select(turned, 1);
		assertTrue(mDriver.follow() instanceof FamiliarityNumEditActivity);
		assertTrue(mDriver.texts().contains("修改亲情号"));
		mDriver.type(R.id.et_tel, "13700000002");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "提交成功!".equals(mDriver.toast()));
		mDriver.back();
		mDriver.waitFor(() -> mDriver.texts().contains("13700000002") && !turned.getList().isRefreshing());

		// Menu item 2 deletes the number. The list must empty, and the server must hold no family
		// number for user 1001.
		select(turned, 2);
		mDriver.waitFor(() -> turned.getList().getRefreshableView().getAdapter().getCount() == 0);
		assertTrue(mServer.familiarity.get(1001L).isEmpty());
	}

	@Test
	public void aCancelledCallReportsNothing() throws Exception {
		// Clears toasts from earlier steps, so the count at the end covers only this call.
		ShadowToast.reset();
		// the server answers only once the sending dialog has been cancelled
		synchronized (mServer) {
			mDial.dop2pdial(1, "13900000001");
			// Running the looper lets the dial request show its sending dialog before that dialog
			// is cancelled.
			mDriver.idle();
			mDriver.dialog().cancel();
			mDriver.idle();
		}
		// Once the lock is released the server can reply. The sleep gives the reply time to
		// arrive, and idle runs whatever it posts, so any toast it raised would be counted.
		Thread.sleep(500);
		mDriver.idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Picks a long-press menu item on the first number. */
	private void select(TeacherFNumFragment numbers, int item) {
		// The menu info names list position 0, the first number. getMenuInfo is overridden so the
		// fragment reads this info as if a long press had set it.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
		numbers.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Runs the work the chosen menu action posts before the caller continues.
		mDriver.idle();
	}
}
