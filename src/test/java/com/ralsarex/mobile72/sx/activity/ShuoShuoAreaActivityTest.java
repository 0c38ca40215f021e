/*
 * Tests the community post area as a teacher. It covers paging posts, drawing a smiley, writing a
 * post with a smiley, and paging comments and adding one. setUp starts the server and logs in.
 * post() and the comment loop seed server records. pull() and list() look the list up again on
 * every call, so they follow whichever activity is current after navigation.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.shequ.Comment_sq;
import com.ralsarex.mobile72.sx.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ShuoShuoAreaActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
		mDriver.login("teacher1", "123456");
	}

	/**
	 * Adds a post by the given user to the server, using the next free id and the current time.
	 */
	private void post(long user, String message) {
		SchoolData.Shuoshuo shuoshuo = new SchoolData.Shuoshuo();
		shuoshuo.id = SchoolData.nextId(mServer.shuoshuos, s -> s.id);
		shuoshuo.user = user;
		shuoshuo.message = message;
		shuoshuo.time = SchoolData.now();
		mServer.shuoshuos.add(shuoshuo);
	}

	private PullToRefreshListView pull() {
		return (PullToRefreshListView) mDriver.view(R.id.base_pull_list);
	}

	private ListView list() {
		return pull().getRefreshableView();
	}

	/**
	 * Scrolls to the last row and drags up to load the next page. count is the total number of
	 * rows expected after that load, not the page size, and the wait also requires the refresh to
	 * have ended.
	 */
	private void pullUpAndWait(int count) throws Exception {
		list().setSelection(list().getAdapter().getCount() - 1);
		mDriver.idle();
		mDriver.drag(pull(), -400);
		mDriver.waitFor(() -> list().getAdapter().getCount() == count && !pull().isRefreshing());
	}

	@Test
	public void postsPageAndANewOneWithASmileyIsPosted() throws Exception {
		for (int i = 1; i <= 26; i++) {
			post(1001, "第" + i + "条说说");
		}
		post(1002, "张老师的说说");
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), ShuoShuoAreaActivity.class));
		mDriver.waitFor(() -> list().getAdapter().getCount() == 25);
		// The top row is user 1001's 26th post, even though user 1002 posted after it.
		assertEquals("第26条说说", ((ShuoShuo) list().getAdapter().getItem(0)).message);
		pullUpAndWait(27);
		// Builds the row at position 26, the last of the 27, and reads its content text.
		CharSequence first = ((TextView) list().getAdapter().getView(26, null, list())
				.findViewById(R.id.content_text)).getText();
		assertEquals("今天孩子们的手抄报做得真好！[赞]", first.toString());
		// The smiley code stays in the text, and a single ImageSpan draws it as an image.
		assertEquals(1, ((Spanned) first).getSpans(0, first.length(), ImageSpan.class).length);

		mDriver.click(R.id.title_btn_right_text);
		assertTrue(mDriver.follow() instanceof WriteShuoShuoActivity);
		assertEquals("no picture here", View.GONE, mDriver.view(R.id.insert_photo_image_btn).getVisibility());
		mDriver.type(R.id.input_content, "春天来了");
		mDriver.click(R.id.insert_face_image_btn);
		assertEquals(View.VISIBLE, mDriver.view(R.id.face_panel).getVisibility());
		// Picks the first face in the grid. Its code is appended to the typed text, as the
		// server-side check below confirms.
		mDriver.clickItem(R.id.face_grid, 0);
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "发表成功".equals(mDriver.toast()));
		assertEquals("春天来了[微笑]", mServer.shuoshuos.get(mServer.shuoshuos.size() - 1).message);
	}

	@Test
	public void commentsPageOnAndANewOneIsAdded() throws Exception {
		// Seeds 12 comments by user 2001 on post 1.
		for (int i = 1; i <= 12; i++) {
			SchoolData.Comment comment = new SchoolData.Comment();
			comment.id = SchoolData.nextId(mServer.comments, c -> c.id);
			comment.kind = "shuoshuo";
			comment.target = 1;
			comment.user = 2001;
			comment.text = "评论" + i;
			comment.time = SchoolData.now();
			mServer.comments.add(comment);
		}
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), ShuoShuoAreaActivity.class));
		mDriver.waitFor(() -> list().getAdapter().getCount() == 1);
		assertTrue(((TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.comment_count))
				.getText().toString().equals("评论(13)"));
		list().getAdapter().getView(0, null, list()).findViewById(R.id.comment_count).performClick();
		assertTrue(mDriver.follow() instanceof ShuoshuoCommentsActivity);
		// Comments load 10 at a time, so the first page shows 10 of the 13, and one pull up loads
		// the remaining 3.
		mDriver.waitFor(() -> list().getAdapter().getCount() == 10);
		pullUpAndWait(13);
		// The last row, position 12, is the comment that was held before seeding.
		assertEquals("辛苦王老师了[微笑]", ((Comment_sq) list().getAdapter().getItem(12)).text);

		mDriver.type(R.id.input_comment, "谢谢大家");
		mDriver.click(R.id.send_btn);
		mDriver.waitFor(() -> "评论成功".equals(mDriver.toast()));
		// The new comment shows up at the top of the reloaded list.
		mDriver.waitFor(() -> "谢谢大家".equals(((Comment_sq) list().getAdapter().getItem(0)).text));
	}
}
