/*
 * Shows a section's resources for one subject in pull-to-refresh lists: an upload list and a
 * download list on two pager pages switched by tabs, or, in search mode, a single page of results
 * for a typed keyword. Each fetch goes through getTaskManager().getResourcesList, and the list it
 * was made for is queued in mRequested. onUpdate later takes that entry off the queue, so onSucced
 * puts the reply into the right adapter. The launching intent must carry the "from_section" and
 * "subject" extras, and the activity finishes when it has no extras. Pulling down reloads a list
 * from the start; pulling up appends the page after its last item.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.Resource;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ResourceListActivity extends SchoolListActivity {

	/**
	 * Section index from the "from_section" extra, 0 when absent; every request sends it plus one,
	 * so 2 is sent as 3.
	 */
	private int type_id;
	/**
	 * Subject text from the intent, used as the title and sent with every request.
	 */
	private String subject;
	private static final int UPLOADLISTCHECKED = 1;
	private static final int DOWNLOADLISTCHECKED = 2;
	private static final int SEARCHLISTCHECKED = 3;
	/**
	 * True while the search header replaces the tabs; the right button toggles it.
	 */
	private boolean search;
	private Button searchBtn;
	private EditText searchEdit;
	/**
	 * Last submitted keyword, reused by the search list's pull-down and pull-up requests.
	 */
	private String searchWord;
	/**
	 * Holds 1, 2 or 3 for the list shown; changeCheckStatus and the search button set it.
	 */
	private int checked = UPLOADLISTCHECKED;
	/**
	 * The list of each request still waiting for its reply, oldest first. The tasks run one after
	 * another, so the replies come back in this order.
	 */
	private LinkedList<Integer> mRequested = new LinkedList<Integer>();
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private LinearLayout topRadioLayout;
	private RelativeLayout topSearchLayout;
	PullToRefreshListView uploadListView;
	PullToRefreshListView searchListView;
	PullToRefreshListView downloadListView;
	MyListAdapter uploadListAdapter;
	MyListAdapter searchListAdapter;
	MyListAdapter downloadListAdapter;
	private MyPagerAdapter adapter;
	/**
	 * Pages of the current pager adapter: upload at 0 and download at 1, or only the search list
	 * after a search.
	 */
	private List<View> listViews;
	/**
	 * One flag shared by all three lists. Each pull sets it, and onSucced reads it when the reply
	 * arrives: false makes the reply replace the list, true appends it.
	 */
	private boolean isDataAppend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_list_main);
		setRightButton(R.string.search, mOnRightClck);
		InitRadioButton();
		InitViewPager();
		// UPLOADLISTCHECKED - 1 is 0, so the upload tab is marked to match the pager's first page.
		changeCheckStatus(UPLOADLISTCHECKED - 1);
	}

	private void InitRadioButton() {
		topRadioLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		topSearchLayout = (RelativeLayout) findViewById(R.id.linearLayout2);
		// search is still false here, so the tabs show and the search header is hidden.
		showWhich(search);
		mRadioGroup = (RadioGroup) findViewById(R.id.res_list_tab_rg);
		mRadioBtn1 = (RadioButton) findViewById(R.id.res_list_tab1);
		mRadioBtn2 = (RadioButton) findViewById(R.id.res_list_tab2);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						changeCheckStatus(checkedId);
					}
				});

		mRadioBtn1.setOnClickListener(mOnClickListener);
		mRadioBtn2.setOnClickListener(mOnClickListener);
		searchEdit = (EditText) findViewById(R.id.res_search_edit);
		searchBtn = (Button) findViewById(R.id.res_search_btn);
		searchBtn.setOnClickListener(new SearchListener());
	}

	private void showWhich(boolean search) {
		if (search) {
			topRadioLayout.setVisibility(View.GONE);
			topSearchLayout.setVisibility(View.VISIBLE);
		} else {
			topRadioLayout.setVisibility(View.VISIBLE);
			topSearchLayout.setVisibility(View.GONE);
		}
	}

	private void InitViewPager() {
		Bundle extras = getIntent().getExtras();
		// Without extras there is no subject to load, so the activity finishes. onCreate still
		// runs changeCheckStatus afterwards, which only touches the tabs.
		if (extras == null) {
			L.e(this, "extras is null");
			finish();
		} else {
			type_id = extras.getInt("from_section", 0);
			subject = extras.getString("subject");
			setTitle(subject);
			LayoutInflater mInflater = getLayoutInflater();
			// This layout is inflated only to take its empty-text view for the inherited mEmpty,
			// and the progress bar below comes from another inflation; neither is attached in this
			// method.
			View emptyView = mInflater.inflate(
					R.layout.base_pull_load_list_layout, null);
			mEmpty = (TextView) emptyView.findViewById(android.R.id.empty);
			View uploadPullView = mInflater.inflate(
					R.layout.base_pull_load_list_layout, null);
			View downloadPullView = mInflater.inflate(
					R.layout.base_pull_load_list_layout, null);
			uploadListView = (PullToRefreshListView) uploadPullView
					.findViewById(R.id.base_pull_list);
			downloadListView = (PullToRefreshListView) downloadPullView
					.findViewById(R.id.base_pull_list);
			mProgressBar = mInflater.inflate(
					R.layout.base_pull_load_list_layout, null).findViewById(
					R.id.progress_container);
			// BOTH lets each list take pull-down (reload from start) and pull-up (next page)
			// gestures, routed to the listeners below.
			uploadListView.setMode(PullToRefreshBase.Mode.BOTH);
			downloadListView.setMode(PullToRefreshBase.Mode.BOTH);
			List<Resource> uploadList = new ArrayList<Resource>();
			List<Resource> downloadList = new ArrayList<Resource>();
			uploadListAdapter = new MyListAdapter(uploadList);
			downloadListAdapter = new MyListAdapter(downloadList);
			uploadListView.setAdapter(uploadListAdapter);
			downloadListView.setAdapter(downloadListAdapter);
			uploadListView.setOnRefreshListener(mUploadOnRefreshListener);
			downloadListView.setOnRefreshListener(mDownOnRefreshListener);
			MyListOnItemClickListener listener = new MyListOnItemClickListener();
			uploadListView.setOnItemClickListener(listener);
			downloadListView.setOnItemClickListener(listener);
			mViewPager = (ViewPager) findViewById(R.id.vPager);
			listViews = new ArrayList<View>();
			// Page order matters: onPageSelected and the tab clicks treat position 0 as the upload
			// list and 1 as the download list.
			listViews.add(uploadListView);
			listViews.add(downloadListView);
			adapter = new MyPagerAdapter(listViews);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(0);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// The new adapter is empty, so this always sends the first upload request; the
			// download list waits until its page is shown.
			doGetUploadList(false);
		}
	}

	/**
	 * Maps a page position to the list constant and highlights the matching tab. 0 gives the
	 * upload list and 1 the download list; any other value sets the upload list without touching
	 * the tab backgrounds.
	 */
	private void changeCheckStatus(int checkedId) {
		switch (checkedId) {
		case 0:
			checked = UPLOADLISTCHECKED;
			mRadioBtn1.setBackgroundResource(R.drawable.res_radio_bg_press);
			mRadioBtn2.setBackgroundResource(R.drawable.res_radio_bg_normal);
			break;
		case 1:
			checked = DOWNLOADLISTCHECKED;
			mRadioBtn1.setBackgroundResource(R.drawable.res_radio_bg_normal);
			mRadioBtn2.setBackgroundResource(R.drawable.res_radio_bg_press);
			break;
		default:
			checked = UPLOADLISTCHECKED;
			break;
		}
	}

	/**
	 * Tab clicks set the state and move the pager; when the page changes, onPageSelected then
	 * loads that list if it is still empty.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int checkedId = v.getId();
			switch (checkedId) {
			case R.id.res_list_tab1:
				changeCheckStatus(0);
				mViewPager.setCurrentItem(0);
				break;
			case R.id.res_list_tab2:
				changeCheckStatus(1);
				mViewPager.setCurrentItem(1);
				break;
			}
		}
	};

	/**
	 * Leaving search mode rebuilds both lists and the two-page pager, because a search replaces
	 * the pager adapter with a single page; this also reloads the upload list from scratch.
	 * Entering search mode only swaps the header, and the pages stay until a search is run.
	 */
	private View.OnClickListener mOnRightClck = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (search) {
				search = false;
				InitViewPager();
				changeCheckStatus(UPLOADLISTCHECKED - 1);
			} else {
				search = true;
			}
			showWhich(search);
		}
	};

	/**
	 * Runs a search for the typed keyword; an empty field does nothing. Each search builds a new
	 * list, adapter and one-page pager, and points mEmpty and mProgressBar at that list's layout.
	 * It also sets checked to 3, so the request sends 3 as its list kind.
	 */
	class SearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			searchWord = searchEdit.getText().toString();
			if (searchWord != null && searchWord.length() > 0) {
				LayoutInflater mInflater = getLayoutInflater();
				View searchPullView = mInflater.inflate(
						R.layout.base_pull_load_list_layout, null);
				mEmpty = (TextView) searchPullView.findViewById(android.R.id.empty);
				searchListView = (PullToRefreshListView) searchPullView
						.findViewById(R.id.base_pull_list);
				mProgressBar = searchPullView.findViewById(R.id.progress_container);
				List<Resource> searchList = new ArrayList<Resource>();
				searchListAdapter = new MyListAdapter(searchList);
				searchListView.setAdapter(searchListAdapter);
				searchListView.setMode(PullToRefreshBase.Mode.BOTH);
				searchListView.setOnRefreshListener(mSearchOnRefreshListener);
				checked = SEARCHLISTCHECKED;
				showProgressBar(true);
				// The adapter was just created, so doGetSearchList always sends the request here,
				// with offset 0.
				doGetSearchList(false, searchWord);
				MyListOnItemClickListener listener = new MyListOnItemClickListener();
				searchListView.setOnItemClickListener(listener);
				listViews = new ArrayList<View>();
				listViews.add(searchListView);
				adapter = new MyPagerAdapter(listViews);
				mViewPager.setAdapter(adapter);
			}
		}
	}

	/**
	 * Upload list gestures: pull-down fetches the first page and replaces the list, and pull-up
	 * fetches the page after the last item and appends it.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mUploadOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetUploadList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetMoreUploadList();
		}
	};

	/**
	 * Same as the upload listener, for the download list.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mDownOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetDownList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetMoreDownList();
		}
	};

	/**
	 * Same pattern for the search list, reusing the last submitted keyword.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mSearchOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetSearchList(true, searchWord);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetMoreSearchList(searchWord);
		}
	};

	/**
	 * Only replies with code 56 are handled; they finish the refresh on the list the request was
	 * sent for, whichever tab is shown now.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 56) {
			// An empty queue falls back to the tab state in checked, so a reply with no recorded
			// request goes to the list now selected.
			int list = mRequested.isEmpty() ? checked : mRequested.poll();
			// The spinner is hidden for failures and successes alike, before the reply is applied.
			showProgressBar(false);
			switch (list) {
			case UPLOADLISTCHECKED:
				uploadListView.onRefreshComplete();
				break;
			case DOWNLOADLISTCHECKED:
				downloadListView.onRefreshComplete();
				break;
			case SEARCHLISTCHECKED:
				searchListView.onRefreshComplete();
				break;
			}

			// On failure the list keeps its items; only the empty-view text is set to the no-data
			// message, and it is not shown here.
			if (!successed) {
				onRequestFail(data);
				setEmpty(R.string.no_res_data);
			} else {
				onSucced(data, list);
			}
		}
	}

	/**
	 * Puts the reply's list into the adapter picked by list, replacing or appending by
	 * isDataAppend, and shows the no-data text when that adapter is still empty afterwards. data
	 * must be a CommonRet whose obj is a non-null list: the cast fails otherwise, and addAll
	 * throws on null.
	 */
	private void onSucced(BaseData data, int list) {
		L.d(this, "onSucced");
		@SuppressWarnings("unchecked")
		CommonRet<List<Resource>> result = (CommonRet<List<Resource>>) data;
		switch (list) {
		case UPLOADLISTCHECKED:
			uploadListAdapter.add(result.obj, isDataAppend);
			if (uploadListAdapter.isEmpty()) {
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		case SEARCHLISTCHECKED:
			searchListAdapter.add(result.obj, isDataAppend);
			if (searchListAdapter.isEmpty()) {
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		case DOWNLOADLISTCHECKED:
			downloadListAdapter.add(result.obj, isDataAppend);
			if (downloadListAdapter.isEmpty()) {
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		// Values outside 1 to 3 are treated as the upload list.
		default:
			uploadListAdapter.add(result.obj, isDataAppend);
			if (uploadListAdapter.isEmpty()) {
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		}
	}

	/**
	 * Fetches the first upload page (kind 1, offset 0) only when the list is empty or the user
	 * pulled down, so going back to a filled page sends nothing. The queue entry is added before
	 * the call, so it is waiting when the reply comes.
	 */
	private void doGetUploadList(boolean pullRefresh) {
		if (uploadListAdapter.isEmpty() || pullRefresh) {
			mRequested.add(UPLOADLISTCHECKED);
			getTaskManager().getResourcesList(type_id + 1, subject, 1, "", 0);
		}
	}

	/**
	 * Next upload page, with the last item's res_id as offset; an empty list gives 0, which asks
	 * for the first page again.
	 */
	private void doGetMoreUploadList() {
		mRequested.add(UPLOADLISTCHECKED);
		getTaskManager().getResourcesList(type_id + 1, subject, 1, "",
				uploadListAdapter.getMinid());
	}

	/**
	 * Download counterpart of doGetUploadList, with kind 2.
	 */
	private void doGetDownList(boolean pullRefresh) {
		if (downloadListAdapter.isEmpty() || pullRefresh) {
			mRequested.add(DOWNLOADLISTCHECKED);
			getTaskManager().getResourcesList(type_id + 1, subject, 2, "", 0);
		}
	}

	private void doGetMoreDownList() {
		mRequested.add(DOWNLOADLISTCHECKED);
		getTaskManager().getResourcesList(type_id + 1, subject, 2, "",
				downloadListAdapter.getMinid());
	}

	/**
	 * Sends checked as the kind, which is 3 after the search button, and the keyword where the tab
	 * lists send an empty string.
	 */
	private void doGetSearchList(boolean pullRefresh, String keyword) {
		if (searchListAdapter.isEmpty() || pullRefresh) {
			mRequested.add(SEARCHLISTCHECKED);
			getTaskManager().getResourcesList(type_id + 1, subject, checked,
					keyword, 0);
		}
	}

	private void doGetMoreSearchList(String keyword) {
		mRequested.add(SEARCHLISTCHECKED);
		getTaskManager().getResourcesList(type_id + 1, subject, checked,
				keyword, searchListAdapter.getMinid());
	}

	/**
	 * Adapter over a list the caller passes in; the list is changed in place and the view is told
	 * after each change. Item ids are res_id values, which the click listener passes on.
	 */
	class MyListAdapter extends BaseAdapter {

		private List<Resource> data;

		public MyListAdapter(List<Resource> data) {
			this.data = data;
		}

		@Override
		public boolean isEmpty() {
			// Also true for a null list, which the doGet methods read as nothing loaded yet.
			return data == null || data.size() <= 0;
		}

		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}

		public void add(List<Resource> items, boolean append) {
			// Without append the old items are dropped first, so a pull-down that returns no items
			// leaves the list empty.
			if (!append) {
				data.clear();
			}
			data.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * res_id of the last item, used as the paging offset: with ids 90, 85, 80 it returns 80,
		 * and an empty list gives 0.
		 */
		public long getMinid() {
			return data != null && data.size() > 0 ? data.get(getCount() - 1).res_id
					: 0;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).res_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list hands one back; only the title and type text are
			// reset.
			if (convertView == null) {
				convertView = LayoutInflater.from(ResourceListActivity.this)
						.inflate(R.layout.resource_list_item, null);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.file_title);
			TextView extension = (TextView) convertView
					.findViewById(R.id.file_extension);
			title.setText(data.get(position).res_name);
			extension.setText(data.get(position).res_type);

			return convertView;
		}
	}

	/**
	 * Opens ResourceInfoActivity for the tapped row; id comes from getItemId, the resource's
	 * res_id, and is sent as a long under "id".
	 */
	class MyListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ResourceListActivity.this,
					ResourceInfoActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	/**
	 * Pager adapter over a fixed list of views, where each page is the view itself:
	 * instantiateItem adds it and returns it as the key, isViewFromObject compares identity, and
	 * destroyItem removes it.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("instantiateItem", container + " " + position);
			try {
				// A view can have only one parent, and addView throws if it already has one, so a
				// view still attached elsewhere is removed from there first.
				if (mListViews.get(position).getParent() == null) {
					((ViewPager) container).addView(mListViews.get(position),
							0);
				} else {
					((ViewGroup) mListViews.get(position).getParent())
							.removeView(mListViews.get(position));
					((ViewPager) container).addView(mListViews.get(position),
							0);
				}
			} catch (Exception e) {
				// Any failure while attaching is logged, and the view is still returned as the
				// page key.
				Log.d("parent=", "" + mListViews.get(position).getParent());
				e.printStackTrace();
			}
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncs the tabs with a swipe and loads the shown list when it is empty: position 0
			// loads uploads, and every other position loads downloads.
			changeCheckStatus(position);
			if (position == 0) {
				doGetUploadList(false);
			} else {
				doGetDownList(false);
			}
		}
	}
}
