/*
 * Drives the launcher activity through each of its start-up paths: straight on to login, on to the
 * main screen when an account is stored, through an optional or a forced update dialog, and onward
 * after a failed version check. Each test starts the servers in setUp and then launches the app.
 * Setting mServer.version before launch decides which dialog, if any, appears. Results are read
 * through AppDriver, either as the next activity or dialog, or as the intents the splash started.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * JUnit creates a new test object for each test method, so every test gets its own driver.
	 */
	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so a test can change mServer.version before it calls launch().
		mServer = StandInServers.start();
	}

	private Activity launch() throws Exception {
		SchoolApp app = SchoolApp.getInstance();
		// Uses the package's launch intent rather than a named class, so the activity declared as
		// launcher is what gets tested.
		return mDriver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private void waitForDialog() throws Exception {
		// Polled rather than asserted, because the update dialog shows up some time after launch.
		mDriver.waitFor(() -> mDriver.dialog() != null && mDriver.dialog().isShowing());
	}

	@Test
	public void withoutUpdateTheLoginScreenFollowsAtOnce() throws Exception {
		launch();
		assertTrue(mDriver.follow() instanceof LoginActivity);
	}

	@Test
	public void aStoredAccountGoesToTheMainScreen() throws Exception {
		mDriver.login("parent1", "123456");
		launch();
		assertTrue(mDriver.follow() instanceof MainActivity);
	}

	@Test
	public void anOptionalUpdateCanBeTakenOrPutOff() throws Exception {
		// A latest version of "2.0" with minimum left untouched gives the optional update dialog.
		mServer.version.latest = "2.0";
		Activity splash = launch();
		waitForDialog();
		assertTrue(mDriver.texts().contains("版本更新"));
		// The first button takes the update; it must open the server's download URL through an
		// ACTION_VIEW intent.
		mDriver.clickInDialog(R.id.dialog_button1);
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(mServer.version.url, view.getDataString());

		// A second launch in the same test covers putting the update off.
		launch();
		waitForDialog();
		mDriver.clickInDialog(R.id.dialog_button2);
		// The clock is run forward before following, because the splash moves on to login only
		// after its delay.
		mDriver.idle(1000);
		assertTrue(mDriver.follow() instanceof LoginActivity);
	}

	@Test
	public void aForcedUpdateOffersOnlyUpdateOrExit() throws Exception {
		mServer.version.latest = "2.0";
		// Raising minimum to the latest version makes the update forced, so the dialog offers only
		// "立即更新" and "退出".
		mServer.version.minimum = "2.0";
		Activity splash = launch();
		waitForDialog();
		assertTrue(mDriver.texts().contains("立即更新"));
		assertTrue(mDriver.texts().contains("退出"));
		// A back press must not dismiss a forced update dialog.
		mDriver.dialog().onBackPressed();
		assertTrue(mDriver.dialog().isShowing());
		mDriver.clickInDialog(R.id.dialog_button2);
		// Exit finishes the splash and starts no other activity.
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aFailedCheckGoesOnAfterASecond() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) SchoolApp.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no active network the version check fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = launch();
		// At 900 ms nothing has started and the splash is still alive; another 100 ms brings it to
		// 1000 ms, when login follows, so the delay is pinned to one second.
		mDriver.idle(900);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		mDriver.idle(100);
		assertTrue(mDriver.follow() instanceof LoginActivity);
	}
}
