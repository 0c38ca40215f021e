/*
 * Tests TopicActivity's paged grid of topics, which setUp opens after logging in as a parent. One
 * test checks that the cells fill a page of six and a page of two, and that the last cell opens
 * TopicListActivity. It also checks that subscribing there adds a cell on return. The other test
 * unsubscribes the first topic through its context menu, then checks both the grid and the cached
 * topic list.
 */
package com.ralsarex.mobile72.sx.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.utils.CacheUtil;
import com.telnenix.android.school.ext.model.Topic;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private TopicActivity mTopics;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		mDriver.click(R.id.user_info);
		mTopics = (TopicActivity) mDriver.follow();
	}

	/**
	 * i counts pages from 0; the GridView of each page is that page's first child.
	 */
	private GridView page(int i) {
		return (GridView) ((ViewGroup) ((ViewGroup) mDriver.view(R.id.scroll_layout)).getChildAt(i))
				.getChildAt(0);
	}

	private int pages() {
		return ((ViewGroup) mDriver.view(R.id.scroll_layout)).getChildCount();
	}

	@Test
	public void defaultTopicsComeInPagesOfSixAndTheLastCellSubscribesMore() throws Exception {
		assertEquals(2, pages());
		assertEquals(2, ((ViewGroup) mDriver.view(R.id.mainIndexDotView)).getChildCount());
		assertEquals(6, page(0).getAdapter().getCount());
		assertEquals(2, page(1).getAdapter().getCount());

		GridView last = page(1);
		// Position 1 of the second page is the last cell overall, the one that leads to the list
		// of topics to subscribe to.
		last.performItemClick(last.getChildAt(1), 1, 1);
		assertTrue(mDriver.follow() instanceof TopicListActivity);
		final ListView list = (ListView) mDriver.view(R.id.list);
		mDriver.waitFor(() -> list.getAdapter().getCount() == 20);
		mDriver.idle();
		View row = list.getChildAt(2);
		row.findViewById(R.id.sub_addsubs).performClick();
		mDriver.idle();
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.sub_added).getVisibility());
		mDriver.click(R.id.left);

		assertTrue(mDriver.back() instanceof TopicActivity);
		// One more subscribed topic makes the second page grow from two cells to three.
		assertEquals(3, page(1).getAdapter().getCount());
	}

	@Test
	public void aLongPressUnsubscribes() throws Exception {
		View cell = page(0).getChildAt(0);
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(cell, 0, 0);
		// Simulates choosing menu item 1 on the first cell by giving the activity a menu item
		// whose menu info points at position 0.
		mTopics.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		mDriver.idle();
		// Removing one topic shifts the later cells forward, which leaves only one cell on the
		// second page.
		assertEquals(1, page(1).getAdapter().getCount());
		List<?> saved = (List<?>) CacheUtil.readObject(mTopics, TopicConfig.CACHEKEY_TOPIC);
		assertEquals(6, saved.size());
		assertEquals(102, ((Topic) saved.get(0)).getId());
	}
}
