package com.ralsarex.mobile72.sx.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListSmsContact;
import com.ralsarex.mobile72.sx.data.SmsContact;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.fragment.SchoolFragment;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists SMS contacts in expandable groups for one contact type. On first open with no recorded
 * sync it asks the server for the contacts; otherwise it reads the local store. Pull-to-refresh
 * always goes to the server.
 */
public class ContactsFragment extends SchoolFragment {
    private List<SmsContactGroup> mGroups = new ArrayList<SmsContactGroup>();
    ContactListAdapter mAdapter;
    // 2: home contacts, 1: job contacts
    private int mContactType = 2;

    protected TextView mEmpty;
    private PullToRefreshExpandableListView mListView;
    protected View mProgressBar;

    public static ContactsFragment newInstance(int type) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A bundle without "type" yields 0. Then no sync is requested, LoadContacts returns an
            // empty list, and onUpdate ignores results. The default of 2 holds only when there are
            // no arguments at all.
            mContactType = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_load_expandablelist_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mListView = (PullToRefreshExpandableListView) findViewById(R.id.base_pull_list);
        mProgressBar = findViewById(R.id.progress_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before load(), because showProgressIfNeed and onSyncEnd call
        // mAdapter.isEmpty().
        mAdapter = new ContactListAdapter();
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setShowIndicator(false);
        load();
    }

    public PullToRefreshExpandableListView getList() {
        return mListView;
    }

    public void setEmpty(int resId) {
        mEmpty.setText(resId);
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showList(boolean show) {
        mListView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The spinner replaces the list only when nothing is shown yet. On a pull refresh the current
     * rows stay visible while the pull header shows progress.
     */
    private void showProgressIfNeed() {
        if (mAdapter.isEmpty()) {
            showList(false);
            showProgressBar(true);
            showEmpty(false);
        }
    }

    /**
     * Every path ends here: after a local load, a failed request or a failed save. It completes
     * the pull-to-refresh so the header stops spinning.
     */
    private void onSyncEnd() {
        showList(true);
        showProgressBar(false);
        showEmpty(mAdapter.isEmpty());
        mListView.onRefreshComplete();
    }

    protected class ContactListAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean isEmpty() {
            // Only the group count matters, so groups with no contacts still count as content and
            // hide the empty view.
            return getGroupCount() == 0;
        }

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose contact list is null has no children and shows as a header only.
            return mGroups.get(groupPosition).getContact() != null ? mGroups.get(groupPosition).getContact().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroups.get(groupPosition).getContact().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds() returning false, since mGroups
            // is replaced wholesale on every load.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view field and listener below must be set on each call,
            // not only when inflating.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sms_contact_group_item2, parent, false);
            }

            final SmsContactGroup item = (SmsContactGroup) getGroup(groupPosition);

            TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
            nameView.setText(item.getName());

            ImageView imageView = (ImageView) convertView.findViewById(R.id.group_indicator);
            if (isExpanded) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.address_book_contact_item, parent, false);
            }


            final SmsContact contact = (SmsContact) getChild(groupPosition, childPosition);
            TextView nameView = (TextView) convertView.findViewById(R.id.sms_contact_name);
            nameView.setText(contact.getName());

            TextView view = (TextView) convertView.findViewById(R.id.sms_contact_type);

            final ImageButton writeSmsBtn = (ImageButton) convertView.findViewById(R.id.write_sms_btn);
            final ImageButton callPhoneBtn = (ImageButton) convertView.findViewById(R.id.call_photo_btn);

            // Each bind creates new listeners that capture this row's number. Without that, a
            // recycled row would text or dial the previous contact.
            final String phoneNumber = contact.getTelphone();

            writeSmsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The literal string "null" counts as no number, the same as null or empty.
                    if (!TextUtils.isEmpty(phoneNumber) && !"null".equals(phoneNumber)) {
                        Uri uri = Uri.parse("smsto:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    } else {
                        UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
                    }

                }
            });

            callPhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(phoneNumber) && !"null".equals(phoneNumber)) {
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    } else {
                        UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Reads the stored groups for the given type off the UI thread. params[0] is the contact type.
     */
    private class LoadContacts extends AsyncTask<Integer, Void, List<SmsContactGroup>> {
        @Override
        protected List<SmsContactGroup> doInBackground(Integer... params) {
            switch (params[0]) {
                case 1:
                    return mDataSource.getJobSmsContactGroups(getAccount().getAccountName(), false,
                            true);
                case 2:
                    return mDataSource.getHomeSmsContactGroups(getAccount().getAccountName(),
                            false, true);
            }
            // Any type other than 1 or 2 gives an empty list, so the empty view shows.
            return Collections.EMPTY_LIST;
        }

        @Override
        protected void onPostExecute(List<SmsContactGroup> result) {
            // This runs on the UI thread, so mGroups is replaced while no adapter read is in
            // progress.
            setSmsContactGroups(result);
            onSyncEnd();
        }
    }

    private int getSmsContactType() {
        return mContactType;
    }

    private void load() {
        showProgressIfNeed();
        if (shouldSyncSmsContact()) {
            syncSmsContact();
        } else {
            loadLocalContacts();
        }
    }

    private void syncSmsContact() {
        showProgressIfNeed();
        // The answer comes back through onUpdate with what == 11, not from this call.
        mTaskManager.getSmsContact(getSmsContactType(), 0, 0);
    }

    private boolean shouldSyncSmsContact() {
        boolean shouldSync = false;
        int type = getSmsContactType();
        if (type == 2) {
            // A last-sync time of 0 means never synced. After a successful save records a time,
            // later opens read the local store until the user pulls to refresh.
            shouldSync = getAccount().getLastSyncHomeSmsContact() == 0;
        } else if (type == 1) {
            shouldSync = getAccount().getLastSyncJobSmsContact() == 0;
        }
        return shouldSync;
    }

    private PullToRefreshBase.OnRefreshListener<ExpandableListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            syncSmsContact();
        }
    };

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        // 11: result of the SMS contact request
        if (what == 11) {
            if (!successed) {
                L.e(this, "sync sms contact fail");
                onRequestFail(date);
                onSyncEnd();
            } else if (getSmsContactType() == 2) {
                syncHomeSmsContactsSucced(date);
            } else if (getSmsContactType() == 1) {
                syncJobSmsContactsSucced(date);
            }
        }
    }

    private void syncHomeSmsContactsSucced(BaseData result) {
        L.d(this, "syncHomeSmsContactsSucced");
        // A successful result 11 is expected to be a ListSmsContact; any other class fails this
        // cast.
        ListSmsContact contacts = (ListSmsContact) result;
        new SaveHomeSmsContactTask(contacts.getSmsContact()).execute();
    }

    private void syncJobSmsContactsSucced(BaseData result) {
        L.d(this, "syncJobSmsContactsSucced");
        ListSmsContact contacts = (ListSmsContact) result;
        new SaveJobSmsContactTask(contacts.getSmsContact()).execute();
    }

    /**
     * Saves fetched job groups, records the sync time, then reloads from the store. The time is
     * written only after a successful insert, so a failed save leads to another server fetch on
     * the next open.
     */
    private class SaveJobSmsContactTask extends AsyncTask<Void, Void, Boolean> {
        private List<SmsContactGroup> groups;

        SaveJobSmsContactTask(List<SmsContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean saveSucced = mDataSource.insertJobSmsContact(getAccount().getAccountName(),
                    groups);
            if (saveSucced) {
                mDataSource.updateAccountSyncJSContactTime(getAccount().getAccountName(),
                        System.currentTimeMillis());
                mAccountManager.sync(true);
            }
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Reloading from the store, rather than showing the fetched list, keeps the screen
                // equal to what was saved.
                loadLocalContacts();
            } else {
                onSyncEnd();
            }
        }

    }

    /**
     * Same steps as SaveJobSmsContactTask, for home contacts and their own sync time.
     */
    private class SaveHomeSmsContactTask extends AsyncTask<Void, Void, Boolean> {
        private List<SmsContactGroup> groups;

        SaveHomeSmsContactTask(List<SmsContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean saveSucced = mDataSource.insertHomeSmsContact(getAccount().getAccountName(),
                    groups);
            if (saveSucced) {
                mDataSource.updateAccountSyncHSContactTime(getAccount().getAccountName(),
                        System.currentTimeMillis());
                mAccountManager.sync(true);
            }
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadLocalContacts();
            } else {
                onSyncEnd();
            }
        }

    }

    private void loadLocalContacts() {
        L.d(this, "loadLocalContacts");
        new LoadContacts().execute(getSmsContactType());
    }

    /**
     * Fills the same list object in place, because the adapter reads mGroups directly. The notify
     * call afterwards redraws the list.
     */
    private void setSmsContactGroups(List<SmsContactGroup> groups) {
        mGroups.clear();
        mGroups.addAll(groups);
        mAdapter.notifyDataSetChanged();
    }

}
