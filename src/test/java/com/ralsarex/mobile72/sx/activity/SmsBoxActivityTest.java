/*
 * Tests the message box as a parent or a teacher. It covers an empty current month followed by a
 * picked month with one message, paging 27 homework messages with a pull up, a keyword search, and
 * a search of job-message favourites that must return only the favoured message. setUp starts the
 * server, and each test logs in and opens a box through a home-screen tile.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.LocalSmsMeta;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SmsBoxActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
	}

	private ListView list() {
		return ((PullToRefreshListView) mDriver.view(R.id.base_pull_list)).getRefreshableView();
	}

	@Test
	public void anEmptyMonthSaysSoAndThePickedMonthShowsItsMessages() throws Exception {
		mDriver.login("parent1", "123456");
		mDriver.clickTile("家校互动", 0);
		assertTrue(mDriver.follow() instanceof SmsBoxActivity);
		mDriver.waitFor(() -> mDriver.texts().contains("本月没有消息"));

		mDriver.click(R.id.sms_month);
		Calendar now = Calendar.getInstance();
		// Presses year-minus once for each year above the target, so the picker ends on the target
		// year whatever the current year is.
		for (int year = now.get(Calendar.YEAR); year > 2014; year--) {
			mDriver.clickInDialog(R.id.year_minus);
		}
		// Calendar.MONTH is 0-based, hence the +1. The loop steps one month at a time toward month
		// 5, down when above and up when below. For example, month 8 takes three minus presses (8,
		// 7, 6, 5), and month 2 takes three plus presses.
		for (int month = now.get(Calendar.MONTH) + 1; month != 5; month += month > 5 ? -1 : 1) {
			mDriver.clickInDialog(month > 5 ? R.id.month_minus : R.id.month_plus);
		}
		mDriver.clickInDialog(R.id.button1);
		mDriver.waitFor(() -> mDriver.texts().contains("明天上午八点开家长会。"));
		assertTrue(mDriver.texts().contains("2014年05月"));
		// The picked month holds exactly one message.
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void aFullPageLoadsOlderOnesOnPullUpAndSearchFindsByKeyword() throws Exception {
		for (int i = 1; i <= 27; i++) {
			// Posts 27 homework messages to user 2001: one full page of 25 plus two more.
			mServer.post(1001, Arrays.asList(2001L), 3001, "homework", "作业第" + i + "项");
		}
		mDriver.login("parent1", "123456");
		mDriver.clickTile("家校互动", 1);
		mDriver.follow();
		final PullToRefreshListView pull = (PullToRefreshListView) mDriver.view(R.id.base_pull_list);
		mDriver.waitFor(() -> list().getAdapter().getCount() == 25);
		// Newest first, so the last message posted heads the list.
		assertEquals("作业第27项", ((LocalSmsMeta) list().getAdapter().getItem(0)).getContent());

		// Scrolls to the last of the 25 rows, so dragging up loads the next page.
		list().setSelection(24);
		mDriver.idle();
		mDriver.drag(pull, -400);
		mDriver.waitFor(() -> list().getAdapter().getCount() == 27 && !pull.isRefreshing());
		// After the pull, the oldest message is the last row, at position 26.
		assertEquals("作业第1项", ((LocalSmsMeta) list().getAdapter().getItem(26)).getContent());

		mDriver.click(R.id.sms_search);
		// Of the 27 contents, only the 26th contains this key.
		mDriver.type(R.id.sms_search_key, "第26");
		mDriver.click(R.id.search_icon);
		final ListView found = (ListView) mDriver.view(R.id.sms_search_list);
		mDriver.waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("作业第26项", ((LocalSmsMeta) found.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void searchingTheJobFavouritesFindsOnlyFavourites() throws Exception {
		SchoolData.Message kept = mServer.post(1002, Arrays.asList(1001L), 0, "job", "周五开教研会");
		mServer.post(1002, Arrays.asList(1001L), 0, "job", "周一开全校大会");
		// Only the first of the two job messages is in user 1001's favourites.
		mServer.favourites.put(1001L, new java.util.HashSet<Long>(Collections.singleton(kept.id)));
		mDriver.login("teacher1", "123456");
		mDriver.clickTile("工作短信", 3);
		mDriver.follow();
		mDriver.waitFor(() -> list().getAdapter().getCount() == 1);

		mDriver.click(R.id.sms_search);
		mDriver.type(R.id.sms_search_key, "会");
		mDriver.click(R.id.search_icon);
		final ListView found = (ListView) mDriver.view(R.id.sms_search_list);
		// Waits for the first result, then idles 500 more so that any extra result would have
		// arrived before the count is checked.
		mDriver.waitFor(() -> found.getAdapter().getCount() > 0);
		mDriver.idle(500);
		// The second message also contains the keyword but is not favoured, so it must not appear.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("周五开教研会", ((LocalSmsMeta) found.getAdapter().getItem(0)).getContent());
	}
}
