/*
 * Starts SetAPNActivity and checks that it reports the device is not on the dedicated access point
 * and offers to add one by hand. It then checks that the manual button asks to start the system
 * APN settings screen.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetAPNActivityTest {

	@Test
	public void showsTheApnStateAndOpensTheSystemApnSettings() throws Exception {
		AppDriver driver = new AppDriver();
		Activity apn = driver.start(SetAPNActivity.class);
		assertTrue(driver.texts().contains("当前未使用移动专用接入点"));
		assertTrue(driver.texts().contains("手动添加专用接入点"));
		driver.click(R.id.set_apn_manual);
		// Reads the intent the click asked to start, without running it, and compares only its
		// action.
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(apn).getNextStartedActivity().getAction());
	}
}
