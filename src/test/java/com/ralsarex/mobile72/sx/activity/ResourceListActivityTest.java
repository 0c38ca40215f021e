/*
 * Tests the learning-resource screens as a parent. It covers the first subject listed by uploads
 * and by downloads, a search, the detail and download of one resource, replies for two tabs
 * arriving together, and a cancelled download followed by a fresh one. Each list is read from
 * ResourceListActivity's pull-to-refresh views once its adapter reaches the expected count. The
 * server's resource records and the written download file confirm the side effects.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.shequ.Resource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ResourceListActivityTest {

	private final AppDriver mDriver = new AppDriver();

	/**
	 * Returns the name of the top resource in a list, so the adapter must already hold at least
	 * one Resource.
	 */
	private static String first(ListView list) {
		return ((Resource) list.getAdapter().getItem(0)).res_name;
	}

	@Test
	public void aSubjectListsByUploadAndDownloadsFindsAndDownloadsAResource() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.login("parent1", "123456");
		mDriver.clickTile("学习空间", 0);
		assertTrue(mDriver.follow() instanceof ResourceMainActivity);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("习题库", "语文", "数学", "英语")));
		mDriver.clickItem(R.id.main_gridview, 0);
		final ResourceListActivity resources = (ResourceListActivity) mDriver.follow();
		final ListView uploads = resources.uploadListView.getRefreshableView();
		// The subject holds three resources, and the upload ordering puts the one asserted next at
		// the top.
		mDriver.waitFor(() -> uploads.getAdapter().getCount() == 3);
		assertEquals("生字组词练习", first(uploads));

		mDriver.click(R.id.res_list_tab2);
		// The download list is marked as refreshing and dragged down by 400, so it requests its
		// own page from the server.
		resources.downloadListView.setRefreshing();
		mDriver.drag(resources.downloadListView, 400);
		final ListView downloads = resources.downloadListView.getRefreshableView();
		mDriver.waitFor(() -> downloads.getAdapter().getCount() == 3);
		assertEquals("看图写话练习", first(downloads));

		mDriver.click(R.id.title_btn_right_text);
		mDriver.type(R.id.res_search_edit, "拼音");
		mDriver.click(R.id.res_search_btn);
		final ListView found = resources.searchListView.getRefreshableView();
		mDriver.waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("一年级拼音练习", first(found));

		// Clicks the single search hit at position 0, passing 1 as its item id.
		found.performItemClick(null, 0, 1);
		assertTrue(mDriver.follow() instanceof ResourceInfoActivity);
		mDriver.waitFor(() -> mDriver.texts().contains("声母韵母拼读练习题"));
		assertTrue(mDriver.texts().containsAll(Arrays.asList("一年级拼音练习", "13", "5", "人教版")));
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "下载成功".equals(mDriver.toast()));
		File file = new File(SchoolApp.getInstance().getWorkspaceDownload(), "一年级拼音练习.txt");
		assertEquals("一年级拼音练习\n声母韵母拼读练习题\n", new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8));
		// The server records the download on its first resource record, whose count must now read
		// 6.
		assertEquals(6, server.resources.get(0).downloads);
	}

	@Test
	public void aReplyGoesToTheTabThatAskedForIt() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.login("parent1", "123456");
		mDriver.clickTile("学习空间", 0);
		mDriver.follow();
		ResourceListActivity resources;
		// the server holds both replies until the second tab has asked too
		synchronized (server) {
			// Both tabs send their requests while the server is held. Their replies therefore
			// arrive together, and each must land in the list of the tab that asked.
			mDriver.clickItem(R.id.main_gridview, 0);
			resources = (ResourceListActivity) mDriver.follow();
			mDriver.click(R.id.res_list_tab2);
			resources.downloadListView.setRefreshing();
			mDriver.drag(resources.downloadListView, 400);
		}
		final ListView uploads = resources.uploadListView.getRefreshableView();
		final ListView downloads = resources.downloadListView.getRefreshableView();
		// A reply put into the wrong tab would show the other tab's top item, so both lists are
		// checked for their own ordering.
		mDriver.waitFor(() -> uploads.getAdapter().getCount() == 3 && downloads.getAdapter().getCount() == 3);
		assertEquals("生字组词练习", first(uploads));
		assertEquals("看图写话练习", first(downloads));
	}

	@Test
	public void aCancelledDownloadStaysCancelledWhenDownloadingAgain() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.login("parent1", "123456");
		// Opens the detail screen directly by passing resource id 1 as the "id" extra.
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), ResourceInfoActivity.class).putExtra("id", 1L));
		mDriver.waitFor(() -> mDriver.texts().contains("声母韵母拼读练习题"));
		// Clears earlier toasts, so the count below sees only toasts raised by the two downloads.
		ShadowToast.reset();
		// the server holds the first transfer until it has been cancelled and asked for again
		synchronized (server) {
			mDriver.click(R.id.title_btn_right_text);
			mDriver.waitFor(() -> mDriver.dialog() != null && mDriver.dialog().isShowing());
			((ProgressDialog) mDriver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			mDriver.idle();
			// Starts a second download while the first transfer is still pending on the server.
			mDriver.click(R.id.title_btn_right_text);
			// The short sleep plus idle lets the second request reach the server before the lock
			// is released.
			Thread.sleep(200);
			mDriver.idle();
		}
		mDriver.waitFor(() -> "下载成功".equals(mDriver.toast()));
		// After the success toast, waits again so that a late toast from the cancelled transfer
		// would still be counted.
		Thread.sleep(500);
		mDriver.idle();
		// Exactly one toast is allowed: the success of the second download. The cancelled transfer
		// must report nothing.
		assertEquals(1, ShadowToast.shownToastCount());
		File file = new File(SchoolApp.getInstance().getWorkspaceDownload(), "一年级拼音练习.txt");
		assertEquals("一年级拼音练习\n声母韵母拼读练习题\n", new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8));
	}
}
