/*
 * Runs ChatService for teacher1 against the servers and checks its results through the content
 * provider and the notification manager. It signs in and stores colleagues and parents as
 * contacts, and notifies on incoming messages. It signs in again when the token is refused, can
 * announce a contact coming online, and keeps a single connection after a network change. ChatPeer
 * plays the other party, logged in as parent1.
 */
package com.ralsarex.mobile72.sx.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.ChatPeer;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.ChatsActivity;
import com.ralsarex.mobile72.sx.im.provider.Ws;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

	private final AppDriver mDriver = new AppDriver();
	private final SchoolApp mApp = SchoolApp.getInstance();
	/**
	 * Every test must assign this, since tearDown destroys it unconditionally.
	 */
	private ServiceController<ChatService> mService;
	private ChatPeer mPeer;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		// Login must start ChatService; the tests then build their own instance through
		// Robolectric to run it.
		assertEquals(ChatService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
	}

	@After
	public void tearDown() {
		mService.destroy();
		if (mPeer != null) {
			mPeer.close();
		}
	}

	/**
	 * Returns "name@group" for teacher1's contacts of the given type, sorted by name.
	 */
	private List<String> contacts(int type) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = mApp.getContentResolver().query(Ws.ContactTable.CONTENT_URI, null,
				"account_name=? and contact_type=?", new String[] { "teacher1", String.valueOf(type) }, "name");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")) + "@"
					+ cursor.getString(cursor.getColumnIndexOrThrow("group_name")));
		}
		cursor.close();
		return names;
	}

	@Test
	public void itSignsInStoresTheContactsAndAnIncomingMessageNotifies() throws Exception {
		mService = Robolectric.buildService(ChatService.class).create();
		// Type 1 holds the one colleague and type 2 the three parents.
		mDriver.waitFor(() -> contacts(1).size() == 1);
		assertEquals("[张老师@同事]", contacts(1).toString());
		assertEquals(3, contacts(2).size());
		assertTrue(contacts(2).contains("李家长@一年级一班"));
		assertTrue(mApp.getSQAccessToken() != null);
		// The service must broadcast this action, and exactly one receiver must be registered for
		// it.
		Intent userFetched = new Intent("com.ralsarex.mobile72.sx.fragment.main.SmsBroadCastReceiver");
		mDriver.waitFor(() -> shadowOf(mApp).getBroadcastIntents().stream().anyMatch(i -> userFetched
				.getAction().equals(i.getAction())));
		assertEquals(1, mApp.getPackageManager().queryBroadcastReceivers(userFetched, 0).size());

		mPeer = ChatPeer.login("parent1", "123456");
		// 1001 is teacher1's user id, as SchoolFragmentTest also shows.
		mPeer.say(1001, "王老师好");
		mDriver.waitFor(() -> messageCount() == 1);
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The ticker names the sender, and tapping the notification opens ChatsActivity.
		assertEquals("李家长发来新消息", notification.tickerText.toString());
		assertEquals(ChatsActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent()
				.getComponent().getClassName());
	}

	@Test
	public void aRefusedTokenSignsInAgain() throws Exception {
		mApp.getDataSource().updateAccountSheQuAccessToken("teacher1", "expired");
		// Stores an "expired" community token for teacher1 and syncs the account, so the service
		// starts with it.
		mApp.getAccountManager().sync(false);
		mService = Robolectric.buildService(ChatService.class).create();
		// a friends list left over from an earlier test's connection may arrive first: wait for the
		// new token too
		mDriver.waitFor(() -> !"expired".equals(mApp.getSQAccessToken()) && contacts(1).size() == 1);
	}

	@Test
	public void aContactComingOnlineIsShownWhenAskedFor() throws Exception {
		// Turns on online-status notifications for teacher1.
		mApp.getSharedPreferences("chat_notify", Context.MODE_PRIVATE).edit().putBoolean("teacher1_status", true)
				.commit();
		mService = Robolectric.buildService(ChatService.class).create();
		mDriver.waitFor(() -> contacts(1).size() == 1);
		mPeer = ChatPeer.login("parent1", "123456");
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		mDriver.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals("李家长上线了", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void aNetworkSwitchLeavesOneConnection() throws Exception {
		mService = Robolectric.buildService(ChatService.class).create();
		mDriver.waitFor(() -> contacts(1).size() == 1);
		// Clears the stored contacts so the reload after reconnecting can be seen.
		mApp.getContentResolver().delete(Ws.ContactTable.CONTENT_URI, null, null);
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network and broadcasts the connectivity change to the service.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		mDriver.waitFor(() -> contacts(1).size() == 1);

		mPeer = ChatPeer.login("parent1", "123456");
		mPeer.say(1001, "王老师好");
		mDriver.waitFor(() -> messageCount() >= 1);
		// After the first copy arrives, waits and runs pending work so that a second connection
		// would have time to store a duplicate.
		Thread.sleep(500);
		mDriver.idle();
		assertEquals(1, messageCount());
	}

	/**
	 * Counts inbound rows for teacher1 with the body the peer sends.
	 */
	private int messageCount() {
		Cursor cursor = mApp.getContentResolver().query(Ws.MessageTable.CONTENT_URI, null,
				"account_name=? and is_inbound=1 and body=?", new String[] { "teacher1", "王老师好" }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
