/*
 * Lists the conversation threads from the chat content provider through a CursorAdapter and opens
 * NewChatActivity for the tapped thread's buddy. A new chat first goes through ChatFriendsActivity
 * for a result, whose contact extra supplies the id and name. The adapter owns the cursor, and
 * onDestroy releases it.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.im.bean.Contact;
import com.ralsarex.mobile72.sx.im.provider.Ws;
import com.ralsarex.mobile72.sx.widget.ChatListItem;

/**
 * 会话列表：与每个联系人的最后一条消息；新会话先选联系人
 */
public class ChatsActivity extends SchoolActivity {

	private static final int REQUEST_CONTACT = 1;

	private CursorAdapter mAdapter;

	/** 新消息通知打开的界面 */
	public static Intent getNotifyIntent(Context context) {
		return new Intent(context, ChatsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history_list);
		setTitle(R.string.real_time_chat);
		// The query with all-null arguments returns every thread row and column; the true flag
		// turns on auto-requery, so provider changes refresh the list without rebuilding the
		// adapter.
		mAdapter = new CursorAdapter(this, getContentResolver().query(Ws.ThreadTable.CONTENT_URI, null,
				null, null, null), true) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				ChatListItem item = (ChatListItem) getLayoutInflater().inflate(
						R.layout.chat_history_list_item, parent, false);
				// init prepares the row view once; CursorAdapter still calls bindView right after
				// newView for the same row, and again whenever the view is reused.
				item.init(cursor);
				return item;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				((ChatListItem) view).bindView(cursor);
			}
		};
		ListView list = (ListView) findViewById(R.id.listview_root);
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem moves the adapter's cursor to this position, so buddy_id is read from
				// the tapped row.
				Cursor cursor = (Cursor) mAdapter.getItem(position);
				startActivity(NewChatActivity.getIntent(ChatsActivity.this,
						cursor.getLong(cursor.getColumnIndexOrThrow("buddy_id")),
						((TextView) view.findViewById(R.id.buddy_name)).getText().toString()));
			}
		});
		setRightButton(R.string.new_chat, new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(ChatsActivity.this, ChatFriendsActivity.class),
						REQUEST_CONTACT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back without RESULT_OK and opens nothing.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			Contact contact = (Contact) data.getSerializableExtra("contact");
			startActivity(NewChatActivity.getIntent(this, contact.getId(), contact.getName()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// changeCursor(null) closes the old cursor, which releases the query.
		mAdapter.changeCursor(null);
	}
}
