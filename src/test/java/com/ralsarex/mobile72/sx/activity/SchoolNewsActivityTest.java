/*
 * Tests the school-news list as a parent. Seeding 25 extra items makes the list page, one pull up
 * loads the rest, and an item opens its detail. A second test opens a detail with no active
 * network and expects a toast while the news already shown stays on screen.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SchoolNewsActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void newsPageByTwentyFiveAndOpenInFull() throws Exception {
		SchoolData server = StandInServers.start();
		// Seeds ids 4 to 28, which is 25 items. Together with the three news items the server
		// already holds, that makes 28 in all: a full first page of 25 and a second page of 3.
		for (int i = 4; i <= 28; i++) {
			SchoolData.News news = new SchoolData.News();
			news.id = i;
			news.title = "校园简讯第" + i + "期";
			news.time = "2014-05-10 08:00:00";
			news.author = "校办";
			news.content = "简讯内容" + i;
			news.image = "";
			server.news.add(news);
		}
		mDriver.login("parent1", "123456");
		mDriver.start(new Intent(SchoolApp.getInstance(), SchoolNewsActivity.class));
		assertTrue(mDriver.texts().contains("校园新闻"));
		final PullToRefreshListView pull = (PullToRefreshListView) mDriver.view(R.id.base_pull_list);
		final ListView list = pull.getRefreshableView();
		// The first page is full, and the highest seeded id comes first.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("校园简讯第28期", ((SchoolNews) list.getAdapter().getItem(0)).getTitle());

		// Scrolls to the last loaded row, so the upward drag below pulls at the end of the list.
		list.setSelection(24);
		mDriver.idle();
		mDriver.drag(pull, -400);
		// 28 is the 25 seeded items plus the 3 held before. The test also waits for the refresh to
		// end before reading rows.
		mDriver.waitFor(() -> list.getAdapter().getCount() == 28 && !pull.isRefreshing());
		assertEquals("我校举行春季运动会", ((SchoolNews) list.getAdapter().getItem(27)).getTitle());

		// Position 25 is the first row of the second page, one of the three items the server held
		// before seeding.
		list.performItemClick(null, 25, 0);
		assertTrue(mDriver.follow() instanceof SchoolNewsDetailActivity);
		mDriver.waitFor(() -> mDriver.texts().contains("5月16日为家长开放日，欢迎各位家长来校听课。"));
		assertTrue(mDriver.texts().containsAll(Arrays.asList("家长开放日邀请", "校办", "2014-05-06 08:30:00")));
	}

	@Test
	public void aDetailThatCannotBeFetchedLeavesTheNewsShown() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		mDriver.start(new Intent(SchoolApp.getInstance(), SchoolNewsActivity.class));
		final ListView list = ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
		mDriver.waitFor(() -> list.getAdapter().getCount() == 3);
		ConnectivityManager cm = (ConnectivityManager) SchoolApp.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no active network info, the detail screen finds no connection and cannot fetch the
		// item.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.performItemClick(null, 0, 0);
		assertTrue(mDriver.follow() instanceof SchoolNewsDetailActivity);
		mDriver.waitFor(() -> "网络不可用，请检查网络设置".equals(mDriver.toast()));
		// After the failure the progress area must be hidden, not left showing.
		assertEquals(View.GONE, mDriver.view(R.id.progress_container).getVisibility());
		assertTrue(mDriver.texts().contains("家长开放日邀请"));
	}
}
