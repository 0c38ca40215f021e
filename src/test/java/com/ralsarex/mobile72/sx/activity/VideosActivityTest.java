/*
 * Follows a parent from the "学习空间" tile into the video list, then into playback of the first
 * video. It checks the play URL, the player state and the title shown. It then downloads that URL
 * to confirm the server actually serves the file.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.VideoView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void aListedVideoPlaysFromTheVideoServer() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		// Position 4 of the "学习空间" tile opens VideosActivity.
		mDriver.clickTile("学习空间", 4);
		assertTrue(mDriver.follow() instanceof VideosActivity);
		final ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		// The list fills asynchronously from the server; two entries are expected.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("视频列表", "认识钟表", "植物的生长")));

		// Position 0 is the first listed video, "认识钟表".
		list.performItemClick(null, 0, 0);
		assertTrue(mDriver.follow() instanceof VideoPlayActivity);
		VideoView video = (VideoView) mDriver.view(R.id.videoview);
		String url = shadowOf(video).getVideoURIString();
		assertEquals("http://127.0.0.1:4885/xyt/mp4/clock.mp4", url);
		// Playback must have been started, not just had its URI set.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertTrue(mDriver.texts().contains("认识钟表"));
		// Reads the file straight from the server and compares its length to the byte count this
		// test expects.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(1713, in.readAllBytes().length);
		}
	}
}
