/*
 * Tests the day-by-day timetable as a parent. It steps forward until Saturday, which has no
 * lessons, goes back to Friday and its lessons, then taps the title to return to today's date.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.utils.DateUtils;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SchoolTimeTableActivityTest {

	private final AppDriver mDriver = new AppDriver();

	private String week() {
		return ((TextView) mDriver.view(R.id.course_week_text)).getText().toString();
	}

	/** Waits for the day's answer: the arrows come back on. */
	private void waitForDay() throws Exception {
		mDriver.waitFor(() -> mDriver.view(R.id.course_next_image).isEnabled());
	}

	@Test
	public void daysGoBackAndForthAndTheTitleReturnsToToday() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		mDriver.start(new Intent(SchoolApp.getInstance(), SchoolTimeTableActivity.class));
		waitForDay();
		// From any starting weekday the loop reaches Saturday within six steps. Each step waits
		// for the day to load before the next click.
		while (!"星期六".equals(week())) {
			mDriver.click(R.id.course_next_image);
			waitForDay();
		}
		assertTrue(mDriver.texts().contains("当天没有课程"));

		mDriver.click(R.id.course_pre_image);
		waitForDay();
		assertEquals("星期五", week());
		// Friday's lessons are shown in morning and afternoon sections, including a period with
		// this time range.
		assertTrue(mDriver.texts().containsAll(Arrays.asList("上午", "下午", "数学", "劳动", "14:30-15:10")));
		assertFalse(mDriver.texts().contains("当天没有课程"));

		mDriver.click(R.id.title_name);
		waitForDay();
		// Today's date goes through the same DateUtils formatter, so the comparison holds whatever
		// format it produces.
		assertEquals(DateUtils.getSchoolTimeDateShowFormat(Calendar.getInstance()),
				((TextView) mDriver.view(R.id.course_date_text)).getText().toString());
	}
}
