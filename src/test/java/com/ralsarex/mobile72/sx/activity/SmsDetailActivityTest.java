/*
 * Tests the message detail screen. It covers favouring a notice and then unfavouring it from the
 * favourites box, and checks that replies go back to the sender with the right kind. setUp starts
 * the server and posts one notice from 1001 to 2001. openFirst opens a box by tab and tile, then
 * opens the single message listed in it.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SmsDetailActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;
	private SchoolData.Message mNotice;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
		mNotice = mServer.post(1001, Arrays.asList(2001L), 3001, "notice", "周五下午放假。");
	}

	/**
	 * Shorthand for a tile on the home-school tab.
	 */
	private void openFirst(int tile) throws Exception {
		openFirst("家校互动", tile);
	}

	/** Opens the box of the tab's tile and the first message in it. */
	private void openFirst(String tab, int tile) throws Exception {
		mDriver.clickTile(tab, tile);
		mDriver.follow();
		final ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		// Each box opened this way must hold exactly one message before its first row is clicked.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertTrue(mDriver.follow() instanceof SmsDetailActivity);
	}

	@Test
	public void aMessageIsFavouredAndUnfavouredFromTheFavourites() throws Exception {
		mDriver.login("parent1", "123456");
		openFirst(0);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("消息详情", "王老师", "周五下午放假。")));
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "收藏成功".equals(mDriver.toast()));
		// Favourites are kept per user id, and the logged-in parent is the notice's recipient,
		// 2001.
		assertTrue(mServer.favourites.get(2001L).contains(mNotice.id));

		// Two backs leave the detail screen and the box, returning to the tiles.
		mDriver.back();
		mDriver.back();
		// Tile 4 on the same tab is the favourites box, which now lists the notice, and its title
		// button offers to unfavour it.
		openFirst(4);
		assertTrue(mDriver.texts().contains("取消收藏"));
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "已取消收藏".equals(mDriver.toast()));
		// Unfavouring leaves an empty set under the user's id rather than removing the key.
		assertTrue(mServer.favourites.get(2001L).isEmpty());
	}

	@Test
	public void aReplyGoesBackToTheSender() throws Exception {
		mDriver.login("parent1", "123456");
		openFirst(0);
		mDriver.click(R.id.sms_reply_btn);
		assertTrue(mDriver.follow() instanceof WriteSmsActivity);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("回复", "王老师")));
		mDriver.type(R.id.editText_sms_content, "收到，谢谢老师。");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "发送成功".equals(mDriver.toast()));
		// The reply is the last message the server stored.
		SchoolData.Message reply = mServer.messages.get(mServer.messages.size() - 1);
		assertEquals("收到，谢谢老师。", reply.content);
		assertEquals(Arrays.asList(1001L), reply.to);
		// A parent's reply to a notice is stored as kind "home".
		assertEquals("home", reply.kind);
	}

	@Test
	public void aTeachersReplyToAJobMessageIsAJobMessage() throws Exception {
		// A job message to 1002 gives teacher2's job box exactly one message, since the notice
		// from setUp went to 2001.
		mServer.post(1001, Arrays.asList(1002L), 0, "job", "下午开教研会。");
		mDriver.login("teacher2", "123456");
		openFirst("工作短信", 1);
		mDriver.click(R.id.sms_reply_btn);
		mDriver.follow();
		mDriver.type(R.id.editText_sms_content, "好的。");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "发送成功".equals(mDriver.toast()));
		SchoolData.Message reply = mServer.messages.get(mServer.messages.size() - 1);
		assertEquals(Arrays.asList(1001L), reply.to);
		// A reply to a job message keeps kind "job" and goes back to its sender, 1001.
		assertEquals("job", reply.kind);
	}
}
