/*
 * Checks the unread badges on the main grid. It runs PullService once to fetch counts, then
 * expects both badges to show 1. After the first box is opened and left, only that badge clears.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.task.PullService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class HomeSchoolInteractFragmentTest {

	private final AppDriver mDriver = new AppDriver();

	/**
	 * Runs pending UI work so the grid's children exist; a hidden badge reads as "".
	 */
	private String badge(int position) {
		GridView grid = (GridView) mDriver.view(R.id.main_gridview);
		mDriver.idle();
		TextView number = (TextView) grid.getChildAt(position).findViewById(R.id.grid_item_number);
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
	}

	@Test
	public void badgesCountNewMessagesUntilTheBoxIsRead() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		// Starts the pull service by hand, since nothing here would schedule it.
		Robolectric.buildService(PullService.class).create().startCommand(0, 1);
		mDriver.waitFor(() -> "1".equals(badge(0)));
		assertEquals("1", badge(1));

		mDriver.clickTile("家校互动", 0);
		mDriver.follow();
		mDriver.waitFor(() -> mDriver.texts().contains("本月没有消息"));
		mDriver.back();
		// Only the box that was opened is marked read; badge 1 keeps its count.
		mDriver.waitFor(() -> "".equals(badge(0)));
		assertEquals("1", badge(1));
	}
}
