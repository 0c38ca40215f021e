/*
 * List version of the grid activity. Each content change rebinds the pull-to-refresh list, the
 * empty text view and the progress container, and the show helpers switch each one between visible
 * and gone.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

/**
 * 
 * 包含一个ListView的Activity <code>SchoolListActivity</code>
 * 必须拥有id为base_pull_list的ListView和id为empty的TextView
 * 即需要 R.id.base_pull_list 和 android.R.id.empty 两个id
 */
public class SchoolListActivity extends SchoolActivity {
	protected PullToRefreshListView mList;
	protected TextView mEmpty;
	protected View mProgressBar;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mEmpty = (TextView) findViewById(android.R.id.empty);
		// None of these lookups is checked, so a layout missing one of these ids leaves that field
		// null, and the matching helper needs that view to be present.
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}
	
	public PullToRefreshListView getList() {
		return mList;
	}
	
	public void setEmpty(int textId) {
		mEmpty.setText(textId);
	}
	
	public void showProgressBar(boolean visible) {
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void showList(boolean visible) {
		mList.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void showEmpty(boolean visible) {
		mEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
