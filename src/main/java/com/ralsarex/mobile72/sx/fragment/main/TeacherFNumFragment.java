/*
 * Shows the teacher's familiarity numbers, lets the user dial one, add or edit one through another
 * activity, or delete one from a context menu. Entries are first loaded from the local data
 * source. An empty local result starts a server query (request 70), whose list is saved locally
 * and then reloaded, so the screen always shows what was stored. A delete sends an edit request of
 * type 1 (request 71), and the row is removed locally only after the server reply succeeds, using
 * the index saved in deleteposition.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.P2pDialActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.sx.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.sx.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.sx.fragment.SchoolListFragment;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

public class TeacherFNumFragment extends SchoolListFragment {

	public static final int REQUEST_FAMILIARITYNUMEDIT = 100;

	private static final int MENU_EDIT = 1;
	private static final int MENU_DELETE = 2;

	/**
	 * Backing list for the adapter; it is replaced only in LoadTask.onPostExecute and shrinks on a
	 * confirmed delete.
	 */
	private List<TeacherFamiliarityNumber> mContacts = new ArrayList<TeacherFamiliarityNumber>();

	private ItemsAdapter mAdapter;
	
	/**
	 * Index into mContacts of the row awaiting a delete reply; only one is tracked, so a second
	 * delete before the reply overwrites it.
	 */
	private int deleteposition;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList.setOnRefreshListener(mOnRefreshListener);
		mAdapter = new ItemsAdapter();
		mList.setAdapter(mAdapter);
		registerForContextMenu(mList.getRefreshableView());
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count the header views, so they are subtracted; with one
				// header, tapping the first contact gives position 1, which becomes index 0.
				int n = mList.getRefreshableView().getHeaderViewsCount();
				((P2pDialActivity)getActivity()).dop2pdial(0, mContacts.get(position-n).getDn());
			}
		});
		loadLocal();
	}

	private void loadLocal() {
		new LoadTask().execute();
	}

	public void syncContact() {
		// The progress indicator replaces the list only when nothing is loaded yet; otherwise the
		// existing rows stay visible during the refresh.
		showProgressIfNeed();
		mList.setRefreshing();
		getTaskManager().QueryFamiliarityNumberRequest();
	}

	private void saveToLocal(List<TeacherFamiliarityNumber> groups) {
		new SaveTask(groups).execute();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 70: 亲情号码查询, 71: 亲情号码编辑
		if (what == 70) {
			if (!successed) {
				onRequestFail(data);
				// A failed query still ends the sync so the pull-to-refresh spinner stops; a
				// successful one ends the sync later, after the save and reload.
				onSyncEnd();
			} else {
				onScucced(data);
			}
		} else if (what == 71) {
			if (!successed) {
				onRequestFail(data);
			} else {
				EditFamiliarityNumResult r = (EditFamiliarityNumResult) data;
				// Only edit type 1, the delete sent from the context menu, changes the list here;
				// other edit results leave it unchanged.
				if(r.edittype == 1){
					getDataSource().deleteTeacherFamiliarityNumbers(getAccountName(), mContacts.get(deleteposition));
					mContacts.remove(deleteposition);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void onScucced(BaseData data) {
		ListTeacherFamiliarityNumberResult result = (ListTeacherFamiliarityNumberResult) data;
		saveToLocal(result.getList());
	}

	private void showProgressIfNeed() {
		showEmpty(false);
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
		}
	}

	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		// After a sync, the empty view appears only when no entry is loaded, and the
		// pull-to-refresh animation is stopped.
		showEmpty(mAdapter.isEmpty());
		mList.onRefreshComplete();
	}

	private OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncContact();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, MENU_EDIT, 0, R.string.edit_fn);
		menu.add(0, MENU_DELETE, 0, R.string.delete_fn);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info;
		try {
			// A menu info of another type makes the cast throw, and the selection is then not
			// handled here.
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		} catch (Exception e) {
			return false;
		}
		int n = mList.getRefreshableView().getHeaderViewsCount();
		final TeacherFamiliarityNumber number = mContacts.get(info.position - n);
		switch (item.getItemId()) {
		case MENU_EDIT:
			startEditActivity(number);
			break;
			
		case MENU_DELETE:
			deleteposition = info.position - n;
			getTaskManager().EditFamiliarityNumRequest(1, number.getRelation(), number.getDn(), number.getNumber());
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * A null number means adding a new entry, capped at five; a non-null one opens the update
	 * screen for that entry.
	 */
	public void startEditActivity(TeacherFamiliarityNumber number) {
		Intent startEdit;
		if(number == null) {
			if (mContacts.size() >= 5) {
				UIUtilities.showToast(getActivity(), R.string.teacher_familiarity_number_is_full);
				return;
			}
			startEdit = new Intent("com.ralsarex.mobile72.sx.familiaritynum.add");
			number = new TeacherFamiliarityNumber();
			// 取第一个未被占用的序号
			for(int i=1; i<=5; i++){
				boolean find = false;
				for(TeacherFamiliarityNumber n: mContacts){
					if(i == n.getNumber()){
						find = true;
						break;
					}
				}
				if(!find){
					number.setNumber(i);
					break;
				}
			}
		}
		else {
			startEdit = new Intent("com.ralsarex.mobile72.sx.familiaritynum.update");
		}
		startEdit.putExtra("number", number);
		startActivityForResult(startEdit, REQUEST_FAMILIARITYNUMEDIT);
	}

	private class ItemsAdapter extends BaseAdapter {

		class ChildViewHolder {
			TextView name;
			TextView tel;
		}

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public TeacherFamiliarityNumber getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers cannot use the id to find a row; the code uses
			// the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ChildViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.p2puser_item, parent, false);

				holder = new ChildViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tel = (TextView) convertView.findViewById(R.id.relation);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			TeacherFamiliarityNumber contact = getItem(position);
			// The view held as name shows the relation, and the view with id relation shows the
			// dn.
			holder.name.setText(contact.getRelation());
			holder.tel.setText(contact.getDn());

			return convertView;
		}

	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Inside this task, mList is the list to save, not the fragment's pull-to-refresh list.
		 */
		private List<TeacherFamiliarityNumber> mList;

		public SaveTask(List<TeacherFamiliarityNumber> data) {
			this.mList = data;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return getDataSource().insertTeacherFamiliarityNumbers(getAccountName(), mList);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The list is reloaded from storage only after a successful insert of at least one
			// entry; an empty server result ends the sync instead, so an empty server answer does
			// not start another query.
			if (result && mList != null && mList.size() > 0) {
				loadLocal();
			} else {
				onSyncEnd();
			}
		}

	}

	private class LoadTask extends
			AsyncTask<Void, Void, List<TeacherFamiliarityNumber>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressIfNeed();
		}

		@Override
		protected List<TeacherFamiliarityNumber> doInBackground(Void... params) {
			return getDataSource().getTeacherFamiliarityNumbers(getAccountName());
		}

		@Override
		protected void onPostExecute(List<TeacherFamiliarityNumber> result) {
			// A non-empty local result replaces the list; a null or empty one starts a server
			// sync, which leads back here through SaveTask.
			if (result != null && result.size() > 0) {
				mContacts.clear();
				mContacts.addAll(result);
				mAdapter.notifyDataSetChanged();
				onSyncEnd();
			} else {
				syncContact();
			}
		}

	}
}
