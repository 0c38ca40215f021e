/*
 * Lists contacts, each with buttons to write an SMS or dial. On activity creation, load() either
 * asks the server for contacts (if the last sync time is 0) or reads stored groups. A server reply
 * arrives in onUpdate, and SaveTask stores it. If the store succeeds, SaveTask triggers LoadTask,
 * which rebuilds mContacts from the stored groups and refreshes the adapter. Pulling down repeats
 * the server request; pulling up does nothing.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListSmsContact;
import com.ralsarex.mobile72.sx.data.SmsContact;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.fragment.SchoolListFragment;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressBookFragment extends SchoolListFragment {

	private ItemsAdapter mAdapter;
	private List<SmsContact> mContacts = new ArrayList<SmsContact>();
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// do nothing
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncContact();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before load() runs, because LoadTask's onPostExecute calls
		// notifyDataSetChanged on it.
		mList.setOnRefreshListener(mOnRefreshListener);
		mAdapter = new ItemsAdapter();
		mList.setAdapter(mAdapter);
		load();
	}

	private void load() {
		if (!isEverSynced()) {
			syncContact();
		} else {
			loadLocal();
		}
	}

	private void loadLocal() {
		new LoadTask().execute();
	}

	private boolean isEverSynced() {
		// A stored last-sync time of 0 means this account has never fetched contacts from the
		// server.
		return getAccount().getLastSyncHomeSmsContact() != 0L;
	}

	/**
	 * The request is asynchronous; its result comes back through onUpdate with code 11.
	 */
	private void syncContact() {
		getTaskManager().getSmsContact(2, 0, 0);

	}

	private void saveToLocal(List<SmsContactGroup> mGroupList) {
		new SaveTask(mGroupList).execute();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Only update code 11 is handled here; every other update is ignored.
		if (what == 11) {
			// The pull-to-refresh indicator is stopped on both success and failure.
			mList.onRefreshComplete();
			if (!successed) {
				onRequestFail(data);
			} else {
				onScucced(data);
			}
		}
	}

	protected void onScucced(BaseData data) {
		// This assumes a successful code-11 update always carries a ListSmsContact.
		ListSmsContact result = (ListSmsContact) data;
		saveToLocal(result.getSmsContact());
		// Recording the sync time makes isEverSynced() true, so later loads read local storage
		// instead of the server.
		getDataSource().updateAccountSyncHSContactTime(getAccountName(), System.currentTimeMillis());
		getAccountManager().sync(false);
	}

	/**
	 * Flattens the groups into one list with one entry per contact name, keeping the first
	 * occurrence in group order. For example, groups [A, B] and [B, C] give A, B, C, where B comes
	 * from the first group.
	 */
	public List<SmsContact> toSmsContact(List<SmsContactGroup> result) {
		List<SmsContact> list = new ArrayList<SmsContact>();
		// The map is used only as a set of names already seen.
		java.util.HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < result.size(); i++) {
			List<SmsContact> smslist = result.get(i).getContact();
			for (int j = 0; j < smslist.size(); j++) {
				SmsContact sms = smslist.get(j);
				if (!map.containsKey(sms.getName())) {
					map.put(sms.getName(), sms.getName());
					list.add(sms);
				}
			}
		}
		return list;
	}

	private class ItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public SmsContact getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused, so every field and listener below is reset on each
				// bind.
				convertView = getLayoutInflater().inflate(R.layout.address_book_contact_item, parent, false);
			}
			SmsContact contact = getItem(position);
			TextView name = (TextView) convertView.findViewById(R.id.sms_contact_name);
			name.setText(contact.getName());
			TextView type = (TextView) convertView.findViewById(R.id.sms_contact_type);
			// The type label is always the teacher string, whatever the contact is.
			type.setText(R.string.teacher);
			ImageButton writeSmsBtn = (ImageButton) convertView.findViewById(R.id.write_sms_btn);
			ImageButton callPhoneBtn = (ImageButton) convertView.findViewById(R.id.call_photo_btn);
			// This is final so both click listeners can capture the number for this row.
			final String phoneNumber = contact.getTelphone();
			writeSmsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty number, or the literal text "null", shows a toast instead of
					// opening the messaging app.
					if (TextUtils.isEmpty(phoneNumber) || "null".equals(phoneNumber)) {
						UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
					} else {
						// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
						// number.
						Uri uri = Uri.parse("smsto:" + phoneNumber);
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
						startActivity(sendIntent);
					}
				}
			});
			callPhoneBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(phoneNumber) || "null".equals(phoneNumber)) {
						UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
					} else {
						Uri uri = Uri.parse("tel:" + phoneNumber);
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call.
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(phoneIntent);
					}
				}
			});
			return convertView;
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, List<SmsContactGroup>> {

		@Override
		protected List<SmsContactGroup> doInBackground(Void... params) {
			return getDataSource().getHomeSmsContactGroups(getAccountName(), false, true);
		}

		@Override
		protected void onPostExecute(List<SmsContactGroup> result) {
			// Clearing first replaces the shown list rather than appending to it.
			mContacts.clear();
			mContacts.addAll(toSmsContact(result));
			mAdapter.notifyDataSetChanged();
		}
	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		private List<SmsContactGroup> mGroupList;

		public SaveTask(List<SmsContactGroup> mGroupList) {
			this.mGroupList = mGroupList;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return getDataSource().insertHomeSmsContact(getAccountName(), mGroupList);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a successful insert triggers a reload; on failure the list keeps its previous
			// contents.
			if (result) {
				loadLocal();
			}
		}
	}
}
