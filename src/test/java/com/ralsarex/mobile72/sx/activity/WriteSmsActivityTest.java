/*
 * Covers composing a message in WriteSmsActivity. A teacher sends a job message that then appears
 * in a colleague's inbox. A teacher sends a notice to every parent. A parent picks one teacher
 * after the screen has refused empty content and a missing receiver. Recipients and kind are read
 * back from mServer.messages, whose last entry is the latest send.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class WriteSmsActivityTest {

	private final AppDriver mDriver = new AppDriver();
	/**
	 * Kept so tests can read the messages the server received.
	 */
	private SchoolData mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
	}

	/** Waits for the contacts and opens the drawer that holds them. */
	private ExpandableListView contacts(int groups) throws Exception {
		final ExpandableListView list = (ExpandableListView) mDriver.view(R.id.sms_contact_list);
		// The adapter stays null until contacts arrive, so the wait checks it first and then the
		// group count.
		mDriver.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == groups);
		((SlidingDrawer) mDriver.view(R.id.drawer)).open();
		// Lets the work queued by opening the drawer run before the test touches the list inside
		// it.
		mDriver.idle();
		return list;
	}

	/**
	 * Types the content and presses the title's right button, which submits the message.
	 */
	private void send(String content) {
		mDriver.type(R.id.editText_sms_content, content);
		mDriver.click(R.id.title_btn_right_text);
	}

	@Test
	public void aTeacherSendsAJobMessageThatLandsInTheColleaguesInbox() throws Exception {
		mDriver.login("teacher1", "123456");
		mDriver.clickTile("工作短信", 0);
		assertTrue(mDriver.follow() instanceof WriteSmsActivity);
		assertTrue(mDriver.texts().contains("工作短信"));
		contacts(1);
		// Loading the job contacts must also record a sync time on the account.
		assertTrue(SchoolApp.getInstance().getAccountManager().getAccount().getLastSyncJobSmsContact() > 0);
		mDriver.click(R.id.sms_choose_all_layout);
		send("周五开教研会。");
		mDriver.waitFor(() -> "发送成功".equals(mDriver.toast()));

		// The same driver logs in as a second teacher; position 1 of "工作短信" is that account's
		// received box.
		mDriver.login("teacher2", "123456");
		mDriver.clickTile("工作短信", 1);
		mDriver.follow();
		final ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		mDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("王老师", "周五开教研会。")));
	}

	@Test
	public void aTeacherSendsANoticeToSeveralParents() throws Exception {
		mDriver.login("teacher1", "123456");
		mDriver.clickTile("家校互动", 0);
		mDriver.follow();
		// On the "家校互动" screen the title's right button opens the compose screen.
		mDriver.click(R.id.title_btn_right_text);
		assertTrue(mDriver.follow() instanceof WriteSmsActivity);
		contacts(2);
		mDriver.click(R.id.sms_choose_all_layout);
		send("下周一开学。");
		mDriver.waitFor(() -> "发送成功".equals(mDriver.toast()));
		SchoolData.Message sent = mServer.messages.get(mServer.messages.size() - 1);
		// "Choose all" takes every member of both groups, and the message is stored with kind
		// "notice".
		assertEquals(Arrays.asList(2001L, 2002L), sent.to);
		assertEquals("notice", sent.kind);
	}

	@Test
	public void aParentPicksOneTeacherAndEmptyContentOrNoReceiverIsRefused() throws Exception {
		mDriver.login("parent1", "123456");
		mDriver.clickTile("家校互动", 5);
		mDriver.follow();
		mDriver.click(R.id.title_btn_right_text);
		assertTrue(mDriver.follow() instanceof WriteSmsActivity);
		ExpandableListView list = contacts(1);
		// A parent gets no "choose all" option.
		assertEquals(View.GONE, mDriver.view(R.id.sms_choose_all_layout).getVisibility());

		// Empty content is refused first; only with content given is the missing receiver
		// reported.
		send("");
		assertEquals("消息内容不能为空", mDriver.toast());
		send("孩子明天请假。");
		assertEquals("请选择联系人", mDriver.toast());

		list.expandGroup(0);
		mDriver.idle();
		// The child row is built from the adapter and clicked, which selects the teacher as
		// receiver.
		list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "发送成功".equals(mDriver.toast()));
		SchoolData.Message sent = mServer.messages.get(mServer.messages.size() - 1);
		assertEquals(Arrays.asList(1001L), sent.to);
		// Along with the single receiver, the message carries the student id that the server
		// recorded.
		assertEquals(3001L, sent.student);
	}
}
