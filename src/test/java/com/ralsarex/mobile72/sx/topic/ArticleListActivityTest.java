/*
 * Drives the app through AppDriver, against the local servers, to test a topic's article list. One
 * test loads the first 25 articles and tries a load-more while the network is reported down. It
 * then retries to reach 27 articles, refreshes back to 25 and opens an article in full. The other
 * test opens a topic with no articles and checks that no thread crashed and the list is empty. It
 * then checks that the same gettopicinfolist request, sent twice, still returns 25 items.
 */
package com.ralsarex.mobile72.sx.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.request.GettopicinfolistRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

	private final AppDriver mDriver = new AppDriver();

	/** Logs in as a parent and opens the topic at the given cell of the first topics page. */
	private void openTopic(int position) throws Exception {
		mDriver.login("parent1", "123456");
		mDriver.click(R.id.user_info);
		mDriver.follow();
		ViewGroup pages = (ViewGroup) mDriver.view(R.id.scroll_layout);
		// Each child of the scroll layout is one page, and the GridView is that page's first
		// child, so this is the grid of the first page.
		GridView first = (GridView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
		first.performItemClick(first.getChildAt(position), position, position);
		assertTrue(mDriver.follow() instanceof ArticleListActivity);
	}

	@Test
	public void articlesPageByTwentyFiveAndOpenInFull() throws Exception {
		StandInServers.start();
		openTopic(0);
		assertTrue(mDriver.texts().contains("家长督导"));

		final PullToRefreshListView pull = (PullToRefreshListView) mDriver.view(R.id.base_pull_list);
		final ListView list = pull.getRefreshableView();
		// One load gives 25 rows, and the later successful load-more brings the count to 27, so
		// two articles lie beyond the first page.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("家长督导第27期", ((Article) list.getAdapter().getItem(0)).getTitle());

		// a load-more that fails leaves the next page to be asked for again
		ConnectivityManager cm = (ConnectivityManager) SchoolApp.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Drops the active network and broadcasts the change so the app sees itself offline. The
		// original NetworkInfo is kept so it can be restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		SchoolApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		list.setSelection(24);
		mDriver.idle();
		mDriver.drag(pull, -400);
		// The failed load must show the network-unavailable toast and end the refresh. The retry
		// below then reaches 27, which proves the same page is asked for again.
		mDriver.waitFor(() -> "网络不可用".equals(mDriver.toast()) && !pull.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(network);
		SchoolApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		list.setSelection(24);
		mDriver.idle();
		mDriver.drag(pull, -400);
		mDriver.waitFor(() -> list.getAdapter().getCount() == 27 && !pull.isRefreshing());

		list.setSelection(0);
		mDriver.idle();
		// A downward drag from the top reloads the first page, which replaces the 27 rows with a
		// fresh 25.
		mDriver.drag(pull, 400);
		mDriver.waitFor(() -> list.getAdapter().getCount() == 25 && !pull.isRefreshing());

		list.performItemClick(null, 0, 0);
		assertTrue(mDriver.follow() instanceof ArticleActivity);
		mDriver.waitFor(() -> mDriver.texts().contains("第27期：每天陪孩子读书二十分钟， 养成好习惯。"));
	}

	@Test
	public void aTopicWithoutArticlesListsNoneAndARequestCanBeSentAgain() throws Exception {
		StandInServers.start();
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Collects exceptions left uncaught on any thread, so a crash in background loading fails
		// the test instead of passing unseen. The 200 ms sleep gives late failures time to arrive
		// before the handler is removed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		openTopic(1);
		assertTrue(mDriver.texts().contains("政策法规"));
		final View progress = mDriver.view(R.id.progress_container);
		mDriver.waitFor(() -> progress.getVisibility() == View.GONE);
		Thread.sleep(200);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", crashes.toString());
		ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		assertEquals(0, list.getAdapter().getCount());

		GettopicinfolistRequest request = new GettopicinfolistRequest(101, 1, 25, TopicConfig.site_id);
		SchoolApp.mXxtApisExt.gettopicinfolist(request);
		assertEquals(25, SchoolApp.mXxtApisExt.gettopicinfolist(request).size());
	}
}
