/*
 * Lists the articles of the Topic passed as the "topic" extra, loading pages of DEFAULT_PAGE_SIZE
 * through getlistTask into a pull-to-refresh list backed by ArticleListviewAdapter. dogetlist is
 * the single entry point for three actions: the initial load from onCreate, refresh on pull-down
 * and load-more on pull-up. Two task fields keep refreshes and load-mores from overlapping, and
 * the shared page counter decides which page the next request asks for. Page 1 results are cached
 * per topic, and the initial load reads that cache when an entry exists or the network is down.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.BaseActivity;
import com.ralsarex.mobile72.sx.activity.utils.CleanUtil;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.utils.CacheUtil;
import com.ralsarex.mobile72.sx.utils.Chmobileutil;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;
import com.telnenix.android.school.ext.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GettopicinfolistRequest;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Action codes shared by dogetlist and getlistTask. DEFAULT_PAGE_SIZE is both the requested
	 * page size and the threshold for deciding that the last page was reached.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_MORE = 3;
	public static final int DEFAULT_PAGE_SIZE = 25;

	/**
	 * 1-based page for the next request. It is reset to 1 by init and refresh and advanced in
	 * onPostExecute.
	 */
	private int page = 1;

	private ArticleListviewAdapter adapter;

	protected PullToRefreshListView mList;
	protected TextView mEmpty;
	protected View mProgressBar;

	private TextView topic_title;

	private Topic topic;

	/**
	 * Kept so that a new request can be skipped while one of the same kind runs, and so that
	 * running tasks can be cancelled.
	 */
	private getlistTask getmoretask;
	private getlistTask refreshttask;

	public static void start(Context context, Topic topic) {
		Intent intent = new Intent(context, ArticleListActivity.class);
		intent.putExtra("topic", topic);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlelistactivity);

		topic_title = (TextView) findViewById(R.id.topic_title);

		topic = (Topic) getIntent().getSerializableExtra("topic");

		topic_title.setText(topic.getTitle());

		adapter = new ArticleListviewAdapter(this, null);

		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		// Only pull-down is enabled until a load finishes, and onPostExecute then picks the mode.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mProgressBar = findViewById(R.id.progress_container);

		mList.setAdapter(adapter);

		mList.setOnRefreshListener(mOnRefreshListener);
		mList.setOnItemClickListener(this);

		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dogetlist(LISTVIEW_ACTION_INIT);
	}

	/**
	 * Init always restarts: it resets the page, clears the list and cancels both tasks. Refresh is
	 * ignored while a refresh is running, and it cancels any load-more because it resets page to 1
	 * under it. Load-more is ignored while one is running and keeps the current page.
	 */
	public void dogetlist(int action) {
		if (action == LISTVIEW_ACTION_INIT) {
			page = 1;
			adapter.clear();
			CleanUtil.cancelTask(refreshttask);
			CleanUtil.cancelTask(getmoretask);
			refreshttask = new getlistTask(action);
			refreshttask.execute();
		} else if (action == LISTVIEW_ACTION_REFRESH) {
			if (CleanUtil.isAsynctaskFinished(refreshttask)) {
				page = 1;
				CleanUtil.cancelTask(getmoretask);
				refreshttask = new getlistTask(action);
				refreshttask.execute();
			}

		} else if (action == LISTVIEW_ACTION_MORE) {
			if (CleanUtil.isAsynctaskFinished(getmoretask)) {
				getmoretask = new getlistTask(action);
				getmoretask.execute();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views, so they are subtracted. For example, with one header,
		// position 1 maps to adapter item 0.
		int headerCount = mList.getRefreshableView().getHeaderViewsCount();
		Article article = adapter.getItem(position - headerCount);
		ArticleActivity.start(this, article);
	}

	public void setEmpty(int id) {
		mEmpty.setText(id);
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

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			dogetlist(LISTVIEW_ACTION_REFRESH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			dogetlist(LISTVIEW_ACTION_MORE);
		}
	};

	public class getlistTask extends AsyncTask<Void, Void, List<Article>> {

		private int action = LISTVIEW_ACTION_INIT;
		RemoteErrorData errorData = null;

		public getlistTask(int action) {
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(true);
		}

		@Override
		protected List<Article> doInBackground(Void... params) {
			List<Article> result = null;

			// One cache entry per topic. For example, topic 42 uses "cache42".
			String cachekey = "cache"
					+ topic.getId();
			
			boolean cache = false;

			// Refresh and load-more always go to the network. Only the initial load may be served
			// from the cache.
			if (action == LISTVIEW_ACTION_REFRESH
					|| action == LISTVIEW_ACTION_MORE)
				cache = true;

			result = new ArrayList<Article>();

			// Init fetches remotely only when the network is up and no cache entry exists yet.
			// Otherwise it falls through to reading the cache.
			if ((Chmobileutil.checkNet(ArticleListActivity.this) && !CacheUtil
					.isExistDataCache(ArticleListActivity.this, cachekey))
					|| cache) {
						
				GettopicinfolistRequest request = new GettopicinfolistRequest(
						(int) topic.getId(), page, DEFAULT_PAGE_SIZE,
						"1005100");
				try {
					result = SchoolApp.mXxtApisExt.gettopicinfolist(request);
					// Only page 1 is stored, so the cache holds exactly what an initial load
					// shows.
					if (page == 1 && result != null) {
						CacheUtil.saveObject(ArticleListActivity.this, result,
								cachekey);
					}
				} catch (SchoolException e) {
					// A null result tells onPostExecute to leave the adapter and the page counter
					// as they are.
					result = null;
					errorData = new RemoteErrorData(
							new com.ralsarex.mobile72.sx.exceptions.SchoolException(
									e.getMessage()));
				}
			} else {
				result = (List<Article>) CacheUtil.readObject(
						ArticleListActivity.this, cachekey);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Article> result) {
			boolean nomore = false;
			super.onPostExecute(result);
			if (errorData != null)
				onRequestFail(errorData);

			switch (action) {
			case LISTVIEW_ACTION_INIT:
				if (result != null) {
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					// A short but non-empty page marks the end. For example, 10 items with a page
					// size of 25 sets nomore, while 0 or exactly 25 items leaves more possible.
					if (result.size() > 0
							&& result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;
			case LISTVIEW_ACTION_REFRESH:
				if (result != null) {
					// Refresh replaces the whole list with page 1.
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0
							&& result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;
			case LISTVIEW_ACTION_MORE:
				if (result != null) {
					// Load-more appends to the items already shown.
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0
							&& result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;

			default:
				break;
			}
			// page only advances when more pages may follow. Example: a 25-item page 1 moves page
			// to 2. A 10-item page leaves page unchanged and disables pull-up. A null result
			// (error) leaves page unchanged, so the next load-more asks for the same page again.
			if (!nomore && result != null)
				page++;
			// The pull indicator is stopped after every action, including failed ones.
			mList.onRefreshComplete();
			if (nomore) {
				mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			showProgressBar(false);

		}

		@Override
		protected void onCancelled() {
			// A cancelled task never reaches onPostExecute, so the progress bar is hidden here
			// instead.
			showProgressBar(false);
			super.onCancelled();
		}

	}

	/**
	 * Binds each Article's title and time to an articlelist_item row. A ViewHolder stored in the
	 * row's tag means a recycled row skips inflation and view lookups.
	 */
	public class ArticleListviewAdapter extends ArrayAdapter<Article> {

		public ArticleListviewAdapter(Context ctx, List<Article> l) {
			super(ctx, l);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.articlelist_item,
						parent, false);

				holder.sub_title = (TextView) convertView
						.findViewById(R.id.sub_title);

				holder.sub_time = (TextView) convertView
						.findViewById(R.id.sub_time);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Position is already adapter-relative here, since the header offset is only applied
			// in onItemClick.
			Article article = getItem(position);


			holder.sub_title.setText(article.getTitle());

			holder.sub_time.setText(article.getTime());

			return convertView;
		}

		private class ViewHolder {
			public TextView sub_title;
			public TextView sub_time;
		}

	}
}
