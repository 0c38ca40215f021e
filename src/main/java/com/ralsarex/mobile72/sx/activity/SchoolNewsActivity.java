/*
 * Shows the school news list for the signed-in account, filling it first from local storage and
 * then syncing from the network, with results written back and reread. FirstLoadTask reads the
 * stored list and, when it finishes, starts syncFromNetwork if the network is available. Task
 * manager replies arrive in onUpdate. Successful replies go to SaveTask, and a successful save
 * runs LoadTask, so the adapter shows what is stored rather than the raw reply. Each task field
 * holds one task, and starting a new one cancels the previous unfinished one.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListSchoolNewResult;
import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.data.adapter.NewsListAdapter;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

import java.util.List;

public class SchoolNewsActivity extends SchoolListActivity {

	private NewsListAdapter mAdapter;
	private FirstLoadTask mFirstLoadTask;
	private LoadTask mLoadTask;
	private SaveTask mSaveTask;

	/**
	 * Pulling down reruns the full sync. Pulling up fetches the page below the adapter's smallest
	 * id, and only works while onSyncSucced or onSyncMoreSucced leave the mode allowing it.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mPullRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncFromNetwork();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncMoreFromNetwork();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_reporter_station);
		setTitle(R.string.school_reporter_station);
		setEmpty(R.string.no_school_news);

		mList.setOnRefreshListener(mPullRefreshListener);

		mAdapter = new NewsListAdapter(this);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SchoolNews news = (SchoolNews) (parent.getAdapter()
						.getItem(position));
				startActivity(SchoolNewsDetailActivity.getIntent(
						SchoolNewsActivity.this, news, news.getId()));
			}
		});

		// The network sync is started only from FirstLoadTask's result, so stored items appear
		// before any reply.
		firstLoad();
	}

	/**
	 * Code 48 is handled as the full-list reply and 49 as the load-more reply; other codes are
	 * ignored.
	 */
	public void onUpdate(int what, BaseData data, boolean successed) {

		if (what == 48) {
			onSyncEnd();
			if (!successed) {
				L.e(this, "onRequestFail");
				onRequestFail(data);
				// On a failed sync the empty view depends on whether locally loaded items are
				// still in the adapter.
				if (this.mAdapter.isEmpty()) {
					showEmpty(true);
				} else {
					showEmpty(false);
				}
			} else {
				onSyncSucced(data);
			}
		} else if (what == 49) {
			// Load-more never hides the list, so only the pull indicator needs resetting.
			mList.onRefreshComplete();
			if (!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onSyncMoreSucced(data);
			}
		}
	}

	// do loading
	private void firstLoad() {
		L.d(this, "firstLoad");
		// An unfinished earlier load is cancelled, and its onPostExecute is then skipped.
		if (mFirstLoadTask != null
				&& mFirstLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mFirstLoadTask.cancel(true);
		}
		mFirstLoadTask = new FirstLoadTask();
		mFirstLoadTask.execute();
	}

	private class FirstLoadTask extends
			AsyncTask<Void, Void, List<SchoolNews>> {

		@Override
		protected List<SchoolNews> doInBackground(Void... params) {
			return getDataSource().getSchoolNews(getAccountName());
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<SchoolNews> result) {
			if (!isCancelled()) {
				mList.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mAdapter.add(result, false);
				// isShouldSync starts the sync as a side effect. When it returns true the empty
				// state is decided later by onUpdate or LoadTask.
				if (!isShouldSync()) {
					// no sync to notify adapter
					if (mAdapter.isEmpty()) {
						showEmpty(true);
					} else {
						showEmpty(false);
					}
				}
			}
		}
	}

	private boolean isShouldSync() {
		// shouldSync returns true, so syncing depends only on connectivity.
		if (isNetworkAvailable() && shouldSync()) {
			syncFromNetwork();
			return true;
		}
		return false;
	}

	private boolean shouldSync() {
		return true;
	}

	private void syncFromNetwork() {
		L.d(this, "syncFromNetwork");
		showProgressIfNeed();
		getTaskManager().getSchoolNewsList(getAccount().getUserId(),
				getAccount().getClassId());
	}

	/**
	 * The full-screen progress replaces the list only when nothing is shown yet; otherwise the
	 * pull indicator is the only feedback.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}

	private void onSyncEnd() {
		// Brings the list back and hides the progress, whichever of showProgressIfNeed or
		// FirstLoadTask hid or showed them.
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
		mList.onRefreshComplete();
		if (mProgressBar.getVisibility() != View.GONE) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
	}

	private void onSyncSucced(BaseData data) {
		L.d(this, "onSyncSucced");
		ListSchoolNewResult result = (ListSchoolNewResult) data;
		if (result.getSchoolNews() != null) {
			// A count of exactly 25 is taken as a full page, so pull-up is enabled; for example 25
			// gives BOTH, while 10 leaves the mode as it was.
			if (result.getCount() == 25) {
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}
			saveToLocal(result.getSchoolNews(), false);
		}
	}

	private void syncMoreFromNetwork() {
		L.d(this, "syncFromNetwork");
		// The smallest id in the adapter is the cursor for the next older page.
		getTaskManager().getSchoolNewsListMore(getAccount().getUserId(),
				getAccount().getClassId(), mAdapter.getMinId());

	}

	private void onSyncMoreSucced(BaseData data) {
		L.d(this, "onSyncMoreSucced");
		ListSchoolNewResult result = (ListSchoolNewResult) data;
		if (result.getCount() > 0 && result.getSchoolNews() != null) {
			saveToLocal(result.getSchoolNews(), true);
		}
		// A short page, for example 7 items, means nothing more to fetch, so pull-up is switched
		// off by allowing only pull from start.
		if (result.getCount() < 25) {
			mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void saveToLocal(List<SchoolNews> data, boolean append) {
		L.d(this, "saveToLocal");
		// Cancels an unfinished earlier save so two inserts do not run from this screen at once.
		if (mSaveTask != null
				&& mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSaveTask.cancel(true);
		}
		mSaveTask = new SaveTask(data, append);
		mSaveTask.execute();
	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean> {
		private List<SchoolNews> mData;
		private boolean mAppend;

		public SaveTask(List<SchoolNews> data, boolean append) {
			super();
			this.mData = data;
			this.mAppend = append;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return getDataSource().insertSchoolNews(getAccountName(), mData,
					mAppend);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a successful insert reloads the list; otherwise the adapter keeps its previous
			// contents.
			if (result) {
				loadFromLocal();
			}
		}
	}

	private void loadFromLocal() {
		L.d(this, "loadFromLocal");
		if (mLoadTask != null
				&& mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, List<SchoolNews>> {

		@Override
		protected List<SchoolNews> doInBackground(Void... params) {
			// Rereads the whole stored list for the account, so appended pages show up through
			// this reload.
			return getDataSource().getSchoolNews(getAccountName());
		}

		@Override
		protected void onPostExecute(List<SchoolNews> result) {
			if (!isCancelled()) {
				mAdapter.add(result, false);
				if (mAdapter.isEmpty()) {
					showEmpty(true);
				} else {
					showEmpty(false);
				}
			}
		}
	}
}
