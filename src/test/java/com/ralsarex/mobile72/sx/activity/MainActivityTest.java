/*
 * Checks MainActivity's tabs by role: teacher1 sees the 工作短信 tab and parent1 does not. The teacher
 * test also opens SmsBoxActivity from tile 0 after moving to the settings tab. It then checks that
 * the first back press only shows a toast and keeps the activity, while the second finishes it.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsarex.mobile72.sx.AppDriver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final AppDriver mDriver = new AppDriver();

	@Test
	public void theMainScreenShowsItsTabsAndASecondBackExits() throws Exception {
		StandInServers.start();
		Activity main = mDriver.login("teacher1", "123456");
		assertTrue(mDriver.texts().containsAll(Arrays.asList("家校互动", "工作短信", "个人设置", "家长回复")));
		mDriver.openTab("个人设置");
		mDriver.clickTile("家校互动", 0);
		assertTrue(mDriver.follow() instanceof SmsBoxActivity);
		// Returning to the main screen first makes the back presses below act on the main
		// activity.
		mDriver.back();

		main.onBackPressed();
		assertEquals("再按一次退出程序", mDriver.toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aParentHasNoJobMessagesTab() throws Exception {
		StandInServers.start();
		mDriver.login("parent1", "123456");
		assertTrue(mDriver.texts().containsAll(Arrays.asList("家校互动", "个人设置", "联系老师")));
		assertFalse(mDriver.texts().contains("工作短信"));
	}
}
