package com.ralsarex.mobile72.sx;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/**
 * The start command (see README): starts the stand-in servers, launches the launcher activity
 * and follows each activity that gets started, printing each screen's texts and saving a PNG of
 * it under target/screens/. With -Dlogin.user and -Dlogin.password it also logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private final AppDriver mDriver = new AppDriver();
	private int mScreen;

	private void show() throws Exception {
		Activity activity = mDriver.activity();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + ": " + mDriver.texts());
		// Screens are numbered from 1 in the order shown, so the files sort in visiting order,
		// e.g. the second screen is saved as 2-<name>.png.
		mDriver.save(new File("target/screens/" + (++mScreen) + "-" + name + ".png"));
	}

	@Test
	public void start() throws Exception {
		StandInServers.start();
		SchoolApp app = SchoolApp.getInstance();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mDriver.start(launch);
		show();
		// Moves on to whatever activity the launcher activity started.
		mDriver.follow();
		show();
		String user = System.getProperty("login.user");
		// The login runs only when login.user is set. login.password is read unchecked and may be
		// null.
		if (user != null) {
			mDriver.type(R.id.input_username, user);
			mDriver.type(R.id.input_password, System.getProperty("login.password"));
			mDriver.click(R.id.login);
			mDriver.follow();
			show();
		}
	}
}
