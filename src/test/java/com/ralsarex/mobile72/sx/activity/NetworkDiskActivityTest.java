/*
 * Drives the network-disk screens against the server that StandInServers.start() brings up, logged
 * in as a teacher. Each test opens NetworkDiskActivity through the driver's community entry. Two
 * tests then follow a root folder into NetworkDiskListActivity, and the third fires an upload
 * directly. Results are checked through the texts on screen, the toasts, and the file written to
 * the app's download workspace.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.utils.HttpMultipartPost;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiskActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void aFolderListsItsFilesAndOneIsDownloaded() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), NetworkDiskActivity.class));
		assertTrue(mDriver.texts().containsAll(Arrays.asList("个人网盘", "我的文档", "其他文件")));
		mDriver.clickItem(R.id.listview_root, 0);
		assertTrue(mDriver.follow() instanceof NetworkDiskListActivity);
		final ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		// The folder's list is filled asynchronously, so the test waits until both of its files
		// are in the adapter before reading any texts.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("家长会发言稿.txt", "教学计划.txt")));

		// The download is triggered on the row view the adapter builds for position 1. The file
		// checked below is the one that row stands for.
		list.getAdapter().getView(1, null, list).findViewById(R.id.downloadBtn).performClick();
		mDriver.waitFor(() -> "下载完成".equals(mDriver.toast()));
		File file = new File(SchoolApp.getInstance().getWorkspaceDownload(), "教学计划.txt");
		assertEquals("本学期教学计划\n一、教学目标……\n", new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void anEmptyFolderSaysSo() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), NetworkDiskActivity.class));
		// Root item 1 leads to a folder that holds no files, so the only outcome the test accepts
		// is the empty-folder message.
		mDriver.clickItem(R.id.listview_root, 1);
		mDriver.follow();
		mDriver.waitFor(() -> mDriver.texts().contains("文件夹是空的"));
	}

	@Test
	public void aFailedUploadSaysSo() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), NetworkDiskActivity.class));
		// Uploads a path that does not exist on disk. The upload must then end in the failure
		// toast shown by the open activity.
		new HttpMultipartPost(mDriver.activity(), "/no/such/file.txt").execute();
		mDriver.waitFor(() -> "上传失败".equals(mDriver.toast()));
	}
}
