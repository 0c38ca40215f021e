/*
 * Logs in as parent1 and opens the app list from tile 6 of the 学习空间 tab. It builds the first row
 * straight from the adapter, so its download button can be pressed without layout. It then waits
 * for the 下载完成 toast and reads the downloaded file from the app's download workspace.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.SchoolApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void anAppIsDownloaded() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		mDriver.clickTile("学习空间", 6);
		assertTrue(mDriver.follow() instanceof AppListActivity);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("全科应用", "口算练习", "英语单词", "课本单词随身记")));
		ListView list = (ListView) mDriver.view(android.R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(com.ralsarex.mobile72.sx.R.id.btn_down)
				.performClick();
		mDriver.waitFor(() -> "下载完成".equals(mDriver.toast()));
		File file = new File(SchoolApp.getInstance().getWorkspaceDownload(), "口算练习.apk");
		// The file must hold exactly the text the server sends, trailing newline included.
		assertEquals("口算练习安装包\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
