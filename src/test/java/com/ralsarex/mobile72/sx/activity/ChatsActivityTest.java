/*
 * Tests the teacher's chat screens while a ChatPeer logged in as parent1 plays the other side.
 * setUp creates ChatService through Robolectric and registers its binder, so the app's bindService
 * gets a working service. It waits for the contacts to reach the Ws provider, has the peer send
 * one message, and waits until that message is stored. tearDown destroys the service and closes
 * the peer's socket.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.ChatPeer;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.im.provider.Ws;
import com.ralsarex.mobile72.sx.im.service.ChatService;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ChatsActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private final SchoolApp mApp = SchoolApp.getInstance();
	private ServiceController<ChatService> mService;
	private ChatPeer mPeer;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		mDriver.login("teacher1", "123456");
		// Robolectric does not start a bound service by itself, so the service is created here and
		// its binder registered for the app's bind call.
		mService = Robolectric.buildService(ChatService.class).create();
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, ChatService.class),
				mService.get().onBind(null));
		// Waits until the provider holds four contacts before the peer sends anything.
		mDriver.waitFor(() -> count(Ws.ContactTable.CONTENT_URI) == 4);
		mPeer = ChatPeer.login("parent1", "123456");
		// The message shows up in the app's message table, so 1001 is the id that reaches
		// teacher1.
		mPeer.say(1001, "王老师好[微笑]");
		mDriver.waitFor(() -> count(Ws.MessageTable.CONTENT_URI) == 1);
	}

	@After
	public void tearDown() {
		mService.destroy();
		mPeer.close();
	}

	/**
	 * Counts rows through the content resolver. The cursor is closed on every call because waitFor
	 * calls this repeatedly.
	 */
	private int count(Uri uri) {
		Cursor cursor = mApp.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private ListView history() {
		return (ListView) mDriver.view(R.id.listview_root);
	}

	@Test
	public void aConversationShowsItsLastMessageAndOpensTheChat() throws Exception {
		mDriver.clickTile("班级空间", 2);
		assertTrue(mDriver.follow() instanceof ChatsActivity);
		ListView threads = (ListView) mDriver.view(R.id.listview_root);
		// The single conversation is the one started by the peer's message in setUp.
		assertEquals(1, threads.getAdapter().getCount());
		assertTrue(mDriver.texts().containsAll(Arrays.asList("李家长", "王老师好[微笑]")));

		threads.performItemClick(threads.getChildAt(0), 0, 0);
		assertTrue(mDriver.follow() instanceof NewChatActivity);
		mDriver.waitFor(() -> history().getAdapter().getCount() == 1);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("李家长", "王老师好[微笑]")));

		mDriver.click(R.id.choose_face_image);
		// Face 1 in the grid is sent as the text code [哈哈], which must be the content of the
		// peer's last received frame.
		mDriver.clickItem(R.id.face_grid, 1);
		mDriver.click(R.id.send_btn);
		mDriver.waitFor(() -> history().getAdapter().getCount() == 2);
		// Checking isEmpty first avoids indexing at -1 before any frame has arrived.
		mDriver.waitFor(() -> !mPeer.received.isEmpty()
				&& "[哈哈]".equals(mPeer.received.get(mPeer.received.size() - 1).optString("content")));

		mPeer.say(1001, "周五见");
		// A message that arrives while the chat is open must be appended live, bringing the
		// history to three.
		mDriver.waitFor(() -> history().getAdapter().getCount() == 3);

		mDriver.click(R.id.choose_photo_image);
		Intent pick = shadowOf(mDriver.activity()).getNextStartedActivity();
		// Answering the picker makes the app upload the picture and send a frame whose
		// content_type is picture and whose content is its address.
		shadowOf(mDriver.activity()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(AppDriver.picture()));
		mDriver.waitFor(() -> {
			JSONObject last = mPeer.received.get(mPeer.received.size() - 1);
			return "picture".equals(last.optString("content_type"));
		});
		String url = mPeer.received.get(mPeer.received.size() - 1).getString("content");
		// Only the address prefix is checked; the rest of the file name is not known to the test.
		assertTrue(url.startsWith("http://127.0.0.1/pic/chat_"));
		mDriver.waitFor(() -> history().getAdapter().getCount() == 4);
	}

	@Test
	public void aNewChatStartsWithAPickedContact() throws Exception {
		mDriver.start(new Intent(mApp, ChatsActivity.class));
		mDriver.click(R.id.title_btn_right_text);
		assertTrue(mDriver.follow() instanceof ChatFriendsActivity);
		final ExpandableListView list = (ExpandableListView) mDriver.view(R.id.expandable_list);
		// The adapter appears only once the friend data has loaded, so a non-null adapter marks
		// the list as ready.
		mDriver.waitFor(() -> list.getExpandableListAdapter() != null);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("好友", "班级")));
		list.expandGroup(0);
		// idle lets the expansion lay out the child rows before their texts are read.
		mDriver.idle();
		assertTrue(mDriver.texts().containsAll(Arrays.asList("同事", "1人", "张老师")));
		list.performItemClick(null, 2, 0);
		// Back from the picker returns to the chat list, which must then start NewChatActivity for
		// the picked contact.
		mDriver.back();
		assertTrue(mDriver.follow() instanceof NewChatActivity);
		assertTrue(mDriver.texts().contains("张老师"));
	}
}
