package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsarex.mobile72.sx.AppDriver;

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
		assertTrue(mDriver.texts().contains("个人设置"));
		assertTrue(mDriver.texts().contains("修改密码"));

		main.onBackPressed();
		assertEquals("再按一次退出程序", mDriver.toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
