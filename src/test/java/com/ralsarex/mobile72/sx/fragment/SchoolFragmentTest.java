/*
 * Tests the gate that must sign into the community before ShuoShuoAreaActivity opens. A successful
 * sign-in stores the community token and writes the user file under filesDir before the screen
 * opens. A refused sign-in shows a toast and opens nothing. A sign-in that ends after the main
 * screen was left still writes the user file.
 */
package com.ralsarex.mobile72.sx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.ShuoShuoAreaActivity;
import com.ralsarex.mobile72.sx.data.shequ.User;
import com.ralsarex.mobile72.sx.utils.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SchoolFragmentTest {

	private final AppDriver mDriver = new AppDriver();

	private Intent shuoshuo() {
		// The screen sitting behind the gate; it is only ever reached through the driver's
		// openCommunity calls.
		return new Intent(SchoolApp.getInstance(), ShuoShuoAreaActivity.class);
	}

	@Test
	public void theGateSignsInStoresTheUserThenOpensTheScreen() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		// App login alone gives no community token; opening the gated screen is what fetches it.
		assertNull(SchoolApp.getInstance().getSQAccessToken());
		assertTrue(mDriver.openCommunity(shuoshuo()) instanceof ShuoShuoAreaActivity);
		assertTrue(SchoolApp.getInstance().getSQAccessToken() != null);
		// The community user is saved as a file named "user" in the app's files directory.
		User user = FileUtil.loadUser(SchoolApp.getInstance().getFilesDir() + "/user");
		assertEquals(1001, user.id);
		assertEquals("王老师", user.nickname);
	}

	@Test
	public void aRefusedSignInOpensNothing() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.login("teacher1", "123456");
		// Storing a different password hash on the server makes the community sign-in fail.
		server.users.get("teacher1").password = SchoolData.md5("changed");
		mDriver.openCommunityLater(shuoshuo());
		mDriver.waitFor(() -> "服务器连接失败".equals(mDriver.toast()));
		// After the refusal no activity was started and no token was stored.
		assertNull(shadowOf(mDriver.activity()).getNextStartedActivity());
		assertNull(SchoolApp.getInstance().getSQAccessToken());
	}

	@Test
	public void aSignInThatEndsAfterTheScreenIsLeftStillStoresTheUser() throws Exception {
		SchoolData server = StandInServers.start();
		mDriver.login("teacher1", "123456");
		// the server answers only once the main screen is gone
		synchronized (server) {
			mDriver.openCommunityLater(shuoshuo());
			mDriver.back();
		}
		File user = new File(SchoolApp.getInstance().getFilesDir(), "user");
		// Polled because the file is written only when the late sign-in finishes.
		mDriver.waitFor(() -> user.exists());
		// Gives the writer and any queued main-thread work time to finish before the file is
		// parsed.
		Thread.sleep(200);
		mDriver.idle();
		assertEquals(1001, FileUtil.loadUser(user.getPath()).id);
	}
}
