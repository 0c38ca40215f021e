/*
 * Lets the user pick a chat contact and returns it to the caller. A background LoadTask reads the
 * current account's rows from the contact provider. Contacts of type 1 go under a friends group
 * and type 2 under a classes group, and all other types are dropped. Inside each group, contacts
 * are split by group name: each name gets a label row with its count, followed by one row per
 * contact. Tapping a contact row sets RESULT_OK with the Contact in the "contact" extra and
 * finishes the activity.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.im.bean.Contact;
import com.ralsarex.mobile72.sx.im.provider.Ws;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFriendsActivity extends SchoolActivity {

	private ExpandableListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_contact_friends);
		setTitle(R.string.contact);
		mList = (ExpandableListView) findViewById(R.id.expandable_list);
		// Only EntityItem children produce a result. A label returns false, so the list handles
		// the tap as usual.
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Item item = (Item) parent.getExpandableListAdapter().getChild(
						groupPosition, childPosition);
				if (item instanceof EntityItem) {
					EntityItem entityItem = (EntityItem) item;
					Contact c = entityItem.contact;
					Intent data = new Intent();
					data.putExtra("contact", c);
					setResult(RESULT_OK, data);
					finish();
					return true;
				}
				return false;
			}
		});
		// The list stays without an adapter until the background query finishes and onPostExecute
		// installs one.
		new LoadTask().execute();
	}

	/**
	 * Builds exactly two groups, friends then classes, even when one has no contacts. For example,
	 * friends A and B in "X" and C in "Y" give the children label X (2), A, B, label Y (1), C.
	 */
	private List<Group> getContacts() {
		List<Group> groups = new ArrayList<Group>();

		List<Contact> contacts = new ArrayList<Contact>();
		// Filters rows to the current account name via the selection argument.
		Cursor cursor = getContentResolver().query(
				Ws.ContactTable.CONTENT_URI,
				null,
				"account_name=?",
				new String[] { getAccountName() }, null);
		// Reads exactly getCount rows starting from the first; an empty cursor gives an empty
		// contact list, and both groups then have no children.
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < rowNums; i++) {
			contacts.add(Contact.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();

		List<Contact> friendsContact = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (c.getContactType() == 1) {
				friendsContact.add(c);
			}
		}
		// Buckets the friends by group name, creating a list the first time a name is seen, so
		// contacts keep their cursor order within a bucket.
		Map<String, List<Contact>> map = new HashMap<String, List<Contact>>();
		for (Contact c : friendsContact) {
			if (map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			} else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}

		Group group = new Group();
		group.name = getString(R.string.friends);
		group.groups = new ArrayList<Item>();
		// Label order follows HashMap iteration, not the order names appeared in the cursor, and
		// may differ between runs.
		for (String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.groups.add(label);
			List<Contact> list = map.get(key);
			for (Contact c : list) {
				group.groups.add(new EntityItem(c));
			}
			// The count is set after the bucket's rows are added and equals the bucket size.
			label.num = list.size();
		}
		groups.add(group);

		List<Contact> classContact = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (c.getContactType() == 2) {
				classContact.add(c);
			}
		}

		// Same bucketing and label layout as the friends group, applied to type 2 contacts.
		map = new HashMap<String, List<Contact>>();
		for (Contact c : classContact) {
			if (map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			} else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}

		group = new Group();
		group.name = getString(R.string.classes);
		group.groups = new ArrayList<Item>();
		for (String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.groups.add(label);
			List<Contact> list = map.get(key);
			for (Contact c : list) {
				group.groups.add(new EntityItem(c));
			}
			label.num = list.size();
		}
		groups.add(group);

		return groups;
	}

	/**
	 * Runs the provider query off the UI thread and binds the result on the UI thread.
	 */
	class LoadTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {
			return getContacts();
		}

		@Override
		protected void onPostExecute(List<Group> result) {
			mList.setAdapter(new ChatFriendsAdapter(result));
		}
	}

	class ChatFriendsAdapter extends BaseExpandableListAdapter {

		private List<Group> mGroups;

		ChatFriendsAdapter(List<Group> groups) {
			mGroups = groups;
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroups.get(groupPosition).groups.size();
		}

		@Override
		public Group getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Item getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).groups.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every id is 0 and ids are declared unstable, so the list cannot track rows by id
			// across changes.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.chat_contact_group_item, parent, false);
			}
			Group group = getGroup(groupPosition);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.group_name);
			nameView.setText(group.name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Item item = getChild(groupPosition, childPosition);
			// Labels and contacts use different layouts, picked by the item's type code (LABEL 0
			// or ENTITY 1).
			if (getChildType(groupPosition, childPosition) == Item.LABEL) {
				LabelItem labelItem = (LabelItem) item;
				LabelHolder holder;
				// The holder type is checked because a recycled view may come from the other
				// layout; a mismatch inflates a new view instead of casting the wrong holder.
				if (convertView != null
						&& convertView.getTag() instanceof LabelHolder) {
					holder = (LabelHolder) convertView.getTag();
				} else {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_label_item, parent, false);
					holder = new LabelHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.numView = (TextView) convertView
							.findViewById(R.id.num_text);
					convertView.setTag(holder);
				}
				holder.nameView.setText(labelItem.name);
				holder.numView.setText(getString(R.string.number_format,labelItem.num));				
				
			} else if (getChildType(groupPosition, childPosition) == Item.ENTITY) {
				EntityItem entityItem = (EntityItem) item;
				EntityHolder holder;
				if (convertView != null
						&& convertView.getTag() instanceof EntityHolder) {
					holder = (EntityHolder) convertView.getTag();
				} else {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_item, parent, false);
					holder = new EntityHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.avatarView = (ImageView) convertView
							.findViewById(R.id.avatar_image);
					convertView.setTag(holder);
				}
				holder.nameView.setText(entityItem.contact.getName());
				ImageUtils.displayAvatar(entityItem.contact.getAvatarUrl(), holder.avatarView);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Labels cannot be selected, which matches the click handler ignoring them.
			return getChild(groupPosition, childPosition).type != Item.LABEL;
		}

		@Override
		public int getChildTypeCount() {
			// Two child types, matching Item.LABEL (0) and Item.ENTITY (1), which getChildType
			// returns as view-type indexes.
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).type;
		}

	}

	/**
	 * A top-level group: its shown name plus the flat child list of labels and contacts in display
	 * order.
	 */
	static class Group {
		String name;
		List<Item> groups;
	}

	/**
	 * Base of child rows. The type field holds LABEL or ENTITY and drives view selection and
	 * selectability.
	 */
	static class Item {

		static int LABEL = 0;
		static int ENTITY = 1;

		int type;

		public Item(int type) {
			this.type = type;
		}
	}

	static class LabelItem extends Item {
		String name;
		int num;

		public LabelItem(String name) {
			super(LABEL);
			this.name = name;
		}
	}

	static class EntityItem extends Item {
		Contact contact;

		public EntityItem(Contact contact) {
			super(ENTITY);
			this.contact = contact;
		}
	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	class EntityHolder {
		TextView nameView;
		ImageView avatarView;
	}
}
