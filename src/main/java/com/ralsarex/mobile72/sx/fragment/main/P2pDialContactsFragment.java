/*
 * Shows P2P dial contacts as an expandable list of groups, each with member children, read from a
 * local data source and refreshed from the server. On start, LoadContacts reads the saved groups
 * in the background; if there are none, syncP2PGroup requests groups (type 1). A pull-to-refresh
 * makes the same request. Expanding a group that has no members requests that group's users (type
 * 2). Each result reaches onUpdate under code 72, is stored off the main thread by
 * SaveP2pDialGroupTask, and is then read back through LoadContacts, so the list always shows what
 * the local store holds. Tapping a member passes its phone number and id to the host
 * P2pDialActivity.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.P2pDialActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.P2pDialGroup;
import com.ralsarex.mobile72.sx.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.sx.data.P2pDialUser;
import com.ralsarex.mobile72.sx.fragment.SchoolFragment;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class P2pDialContactsFragment extends SchoolFragment{

    /**
     * Backing data for the adapter and both click listeners, which index it by position. It is
     * replaced only in setSmsContactGroups, which runs on the main thread from onPostExecute.
     */
    private List<P2pDialGroup> mGroups = new ArrayList<P2pDialGroup>();
    ContactListAdapter mAdapter;

    private PullToRefreshExpandableListView mList;

    protected TextView mEmpty;
    protected View     mProgressBar;
    private int mexpandposition = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_load_expandablelist_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three views must be set before any show* helper runs, and onActivityCreated, which
        // starts the first load, comes after this.
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mList = (PullToRefreshExpandableListView) findViewById(R.id.base_pull_list);
        mProgressBar = findViewById(R.id.progress_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadLocalContacts runs at the end, because
        // LoadContacts.onPreExecute calls showProgressIfNeed, which reads mAdapter.isEmpty().
        mAdapter = new ContactListAdapter();
        mList.setOnRefreshListener(mOnRefreshListener);
        mList.getRefreshableView().setAdapter(mAdapter);
        mList.setShowIndicator(false);
        
        // 点击事件
        mList.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // The child position indexes the group's own member list. The host activity must
                // be a P2pDialActivity, or the cast throws ClassCastException.
                P2pDialUser smscontact = mGroups.get(groupPosition).getList().get(
                        childPosition);
                ((P2pDialActivity) getActivity()).dop2pdial(1, smscontact.getTel(), smscontact.getId());
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        
        mList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // While a refresh runs, the click is consumed, so the group neither expands nor
                // collapses.
                if (mList.isRefreshing()) {
                    return true;
                }
                P2pDialGroup sc = mGroups.get(groupPosition);
                // A null or empty member list starts a user request for this group's id. Returning
                // false still lets the group expand, showing no children until the saved users are
                // reloaded.
                if(sc.getList() == null||sc.getList().size()<=0){
                    syncP2pUser(sc.getGroup_id());
                }
                return false;
            }
        });
        
 
        loadLocalContacts();
    }

    public PullToRefreshExpandableListView getList() {
        return mList;
    }

    public void setEmpty(int resId) {
        mEmpty.setText(resId);
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showList(boolean show) {
        mList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress bar replaces the list only when there are no groups yet; with groups already
     * shown, the list stays and the refresh header shows the work.
     */
    private void showProgressIfNeed() {
        showEmpty(false);
        if (mAdapter.isEmpty()) {
            showList(false);
            showProgressBar(true);
        }
    }

    /**
     * Every load or request path ends here: the list is shown, the empty text appears only when
     * there are no groups, and the pull header stops.
     */
    private void onSyncEnd() {
        showList(true);
        showProgressBar(false);
        showEmpty(mAdapter.isEmpty());
        mList.onRefreshComplete();
    }
    
    private PullToRefreshBase.OnRefreshListener<ExpandableListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            L.d(this, "onRefresh");
            syncP2PGroup();
        }
    };

    /**
     * Puts the header in its refreshing state even when called from LoadContacts rather than from
     * a pull, then requests type 1 with group id 0.
     */
    private void syncP2PGroup() {
        L.d(this, "syncP2PGroup");
        showProgressIfNeed();
        mList.setRefreshing();
        getTaskManager().getP2pDialGroupsRequest(1,0);
    }
    /**
     * Unlike syncP2PGroup, this sets no progress or refreshing state; the user request's reply
     * still ends in onSyncEnd or a reload.
     */
    private void syncP2pUser(long groupid) {
        L.d(this, "syncP2pUser");
        getTaskManager().getP2pDialGroupsRequest(2,groupid);
    }

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        // 72: P2P dial groups request
        if (what == 72) {
            // Replies to both group and user requests arrive here. On failure, onSyncEnd clears
            // the progress and header after onRequestFail; on success the data is saved before
            // anything is redrawn.
            if (!successed) {
                onRequestFail(date);
                onSyncEnd();
            } else {
                syncP2pDialGroupSucced(date);
            }
        }
    }

    private void syncP2pDialGroupSucced(BaseData result) {
        L.d(this, "syncP2pDialGroupSucced");
        // The code-72 result must be a P2pDialGroupResultList, whose grouptype tells the save task
        // whether it holds groups or users.
        P2pDialGroupResultList groupsresult = (P2pDialGroupResultList) result;
        new SaveP2pDialGroupTask(groupsresult.getList(),groupsresult.grouptype).execute();
    }

    private class SaveP2pDialGroupTask extends AsyncTask<Void, Void, Boolean> {
        
        private List<P2pDialGroup> groups;
        private int grouptpe;
        SaveP2pDialGroupTask(List<P2pDialGroup> groups,int grouptype) {
            super();
            this.groups = groups;
            this.grouptpe = grouptype;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread. Type 1 stores the groups and type 2 stores users from the
            // same list; any other type leaves false, so no reload follows.
            boolean saveSucced = false;
            if(grouptpe ==1)
                saveSucced = mDataSource.insertP2pDialGroups(getAccountName(), groups);
            else if (grouptpe == 2)
                saveSucced = mDataSource.insertP2pDialUser(getAccountName(), groups);
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // For example, a successful save of 3 groups reloads from the store. An empty reply or
            // a failed save ends the sync and keeps the current list.
            if (result && groups != null && groups.size() > 0) {
                loadLocalContacts();
            } else {
                onSyncEnd();
            }
        }
    }

    private void loadLocalContacts() {
        L.d(this, "loadLocalContacts");
        new LoadContacts().execute();
    }

    private class LoadContacts extends AsyncTask<Integer, Void, List<P2pDialGroup>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressIfNeed();
        }

        @Override
        protected List<P2pDialGroup> doInBackground(Integer... params) {
            return mDataSource.getP2pDialGroups(getAccountName());
        }

        @Override
        protected void onPostExecute(List<P2pDialGroup> result) {
            // Groups found locally are shown and the sync ends. An empty or null result means
            // nothing is stored yet, so groups are requested from the server, whose saved reply
            // runs this task again.
            if (result != null && result.size() > 0) {
                setSmsContactGroups(result);
                onSyncEnd();
            } else  {
                L.d(this, "onPostExecute");
                syncP2PGroup();
            }
        }
    }

    private void setSmsContactGroups(List<P2pDialGroup> groups) {
        mGroups.clear();
        mGroups.addAll(groups);
        mAdapter.notifyDataSetChanged();
    }

    protected class ContactListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            
            // A group whose member list is null counts as having no children.
            return mGroups.get(groupPosition).getList()!=null?mGroups.get(groupPosition).getList().size():0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Only called for positions below getChildrenCount, so the member list is non-null
            // here.
            return mGroups.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, which hasStableIds reports as not stable.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sms_contact_group_item2, parent, false);
               
            }

            P2pDialGroup group = (P2pDialGroup) getGroup(groupPosition);
            TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
            nameView.setText(group.getGroup_name());
            ImageView imageView = (ImageView) convertView.findViewById(R.id.group_indicator);
            // INVISIBLE rather than GONE keeps the indicator's space, so group names stay aligned
            // whether expanded or not.
            if(isExpanded){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ChildViewHolder {
            TextView name;
            TextView tel;
            TextView relation;
            TextView parent;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // A new row caches its text views in a holder stored as the tag; a recycled row reads
            // them back instead of searching again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.p2puser_item, parent, false);
                holder = new ChildViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.relation = (TextView) convertView.findViewById(R.id.relation);
                holder.parent = (TextView) convertView.findViewById(R.id.parent);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            P2pDialUser smscontact = (P2pDialUser) getChild(groupPosition, childPosition);
            holder.name.setText(smscontact.getStudentname());
            // The colour is set in both branches because a recycled row may still carry the other
            // colour.
            if(smscontact.getOrder_status()==1){//灰色
                holder.name.setTextColor(Color.rgb(128, 128, 105));
            }else{//黑色
                holder.name.setTextColor(Color.rgb(0, 0, 0));
            }
            holder.relation.setText(smscontact.getRelation());
            holder.parent.setText(smscontact.getParent());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // Empty means no groups at all, even when groups have no members. This drives the
            // progress and empty-text choices in showProgressIfNeed and onSyncEnd.
            return getGroupCount() == 0;
        }
    }
}
