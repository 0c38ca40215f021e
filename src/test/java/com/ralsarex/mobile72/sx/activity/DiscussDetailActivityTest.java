/*
 * Tests the discussion detail screen as parent1. setUp opens discussion 1 and waits for its
 * comment count to show. One test adds a comment through DiscussCommentsActivity. The other
 * forwards the discussion with a picked picture, then checks the server record and how the
 * forward's detail shows both texts.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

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
public class DiscussDetailActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
		mDriver.login("parent1", "123456");
		// The last argument is the discussion id, the same slot that forward.id fills later.
		mDriver.start(DiscussDetailActivity.getIntent(SchoolApp.getInstance(), null, 1));
		// The 评论(1) label appears only once the detail and its comment count have loaded.
		mDriver.waitFor(() -> mDriver.texts().contains("评论(1)"));
	}

	@Test
	public void theDiscussionShowsAndTakesComments() throws Exception {
		assertTrue(mDriver.texts().containsAll(Arrays.asList("讨论详情", "王老师",
				"本周五下午开展读书分享会，欢迎家长参加。[微笑]", "转发(0)", "来自网页")));
		mDriver.click(R.id.comment_btn);
		assertTrue(mDriver.follow() instanceof DiscussCommentsActivity);
		// The pull-to-refresh wrapper is unwrapped to reach the ListView that holds the adapter.
		final ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		mDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(mDriver.texts().contains("一定准时参加。"));
		mDriver.type(R.id.input_comment, "我也参加");
		mDriver.click(R.id.send_btn);
		mDriver.waitFor(() -> "评论成功".equals(mDriver.toast()));
		// The toast only shows that the comment was accepted; the list reload is waited for
		// separately.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(mDriver.texts().contains("我也参加"));
	}

	@Test
	public void aForwardWithAPictureShowsTheForwardedOne() throws Exception {
		mDriver.click(R.id.forward_btn);
		Activity write = mDriver.follow();
		assertTrue(write instanceof WriteDiscussActivity);
		mDriver.click(R.id.insert_photo_image_btn);
		Intent pick = shadowOf(write).getNextStartedActivity();
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AppDriver.picture()));
		mDriver.type(R.id.input_content, "转给大家看看");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "发表成功".equals(mDriver.toast()));
		// The forward is appended after the seeded discussion, so it sits at index 1, and its
		// forward field holds the id of discussion 1.
		SchoolData.Discussion forward = mServer.discussions.get(1);
		assertEquals(1, forward.forward);
		assertTrue(mServer.pictures.get(forward.image).length > 0);

		mDriver.start(DiscussDetailActivity.getIntent(SchoolApp.getInstance(), null, forward.id));
		mDriver.waitFor(() -> mDriver.texts().contains("转给大家看看"));
		assertTrue(mDriver.texts().containsAll(Arrays.asList("李家长", "来自Android客户端",
				"本周五下午开展读书分享会，欢迎家长参加。[微笑]")));
		mDriver.view(R.id.content_image).performClick();
		// The image view opens an activity whose data is the image server address followed by the
		// stored image key.
		assertEquals("http://127.0.0.1:8080/pic/" + forward.image, mDriver.follow().getIntent().getDataString());
	}
}
