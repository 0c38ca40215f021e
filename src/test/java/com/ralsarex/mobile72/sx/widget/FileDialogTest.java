/*
 * Tests the file dialog as a browser of the download folder. It seeds the folder with a subfolder
 * and a text file and checks that both are listed. It enters the subfolder and returns through its
 * parent entry. Clicking the file must start a view intent with the file's URI and a text/plain
 * type.
 */
package com.ralsarex.mobile72.sx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.SchoolApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void theLocalDiskBrowsesDownloadsAndOpensAFile() throws Exception {
		StandInServers.start();
		File downloads = SchoolApp.getInstance().getWorkspaceDownload();
		new File(downloads, "课件").mkdirs();
		File notes = new File(downloads, "笔记.txt");
		Files.write(notes.toPath(), "笔记".getBytes("UTF-8"));
		mDriver.login("parent1", "123456");
		mDriver.clickTile("学习空间", 5);
		FileDialog dialog = (FileDialog) mDriver.follow();
		ListView list = dialog.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(mDriver.texts().containsAll(Arrays.asList("课件", "笔记.txt")));

		list.performItemClick(null, 0, 0);
		mDriver.idle();
		// The subfolder is empty, so only the ../ entry is listed, and clicking it returns to the
		// two-entry parent.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(mDriver.texts().contains("../"));
		list.performItemClick(null, 0, 0);
		mDriver.idle();
		assertEquals(2, list.getAdapter().getCount());

		// Position 0 was the folder, since clicking it entered the folder, so position 1 is the
		// text file.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(notes), open.getData());
		assertEquals("text/plain", open.getType());
	}
}
