/*
 * Chat screen for one contact. It reads the buddy id and name from the launching intent, binds
 * ChatView to that buddy, and binds to ChatService so the view can work through the IChatService
 * interface. Lifecycle calls are passed on to ChatView, and onResume is also called once the
 * service connects, because the connection can arrive after the activity's own onResume. A picked
 * image is copied to a local jpg file and sent as a photo.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.im.service.ChatService;
import com.ralsarex.mobile72.sx.im.service.IChatService;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.ChatView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 与一个联系人聊天：历史消息、发送文字（可带表情）和图片，收到的消息随时显示
 */
public class NewChatActivity extends SchoolActivity {

	/**
	 * Request code matched in onActivityResult for the photo pick.
	 */
	public static final int REQUEST_PICK_PHOTO = 1;
	private static final String EXTRAS_BUDDY_ID = "extras_buddy_id";
	private static final String EXTRAS_BUDDY_NAME = "extras_buddy_name";

	private ChatView mChatView;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the raw binder into the IChatService proxy before handing it to the view.
			mChatView.setChatService(IChatService.Stub.asInterface(service));
			mChatView.onResume();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the service on disconnect, so ChatView does not go on using a dead binder.
			mChatView.setChatService(null);
		}
	};

	/**
	 * Builds the launching intent; the buddy id and name extras are what onCreate reads back.
	 */
	public static Intent getIntent(Context from, long buddyId, String buddyName) {
		Intent intent = new Intent(from, NewChatActivity.class);
		intent.putExtra(EXTRAS_BUDDY_ID, buddyId);
		intent.putExtra(EXTRAS_BUDDY_NAME, buddyName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new);
		setTitle(getIntent().getStringExtra(EXTRAS_BUDDY_NAME));
		mChatView = (ChatView) findViewById(R.id.chat_view);
		// Uses -1 when the intent carries no buddy id.
		mChatView.bindChat(getIntent().getLongExtra(EXTRAS_BUDDY_ID, -1));
		// BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
		// onDestroy.
		bindService(new Intent(this, ChatService.class), mConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mChatView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mChatView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mConnection);
		mChatView.onDestory();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful pick with this request code; a cancelled pick does nothing.
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
			try {
				// Any failure here (directory, content uri, copy) ends in the toast, and no photo
				// is sent.
				FileUtil.checksdfilepath(FileUtil.PHOTO);
				// Copies the picked content into a new file under FileUtil.PHOTO, so ChatView gets
				// a plain file path rather than a content uri.
				File file = new File(FileUtil.PHOTO, FileUtil.getfilename() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				FileUtil.copy(getContentResolver().openInputStream(data.getData()), out);
				mChatView.sendPhoto(file.getPath());
			} catch (Exception e) {
				UIUtilities.showToast(this, R.string.send_photo_fail);
			}
		}
	}
}
