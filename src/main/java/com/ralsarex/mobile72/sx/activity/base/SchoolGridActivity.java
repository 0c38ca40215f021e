/*
 * Pull-to-refresh grid activity that rebinds its grid, empty text view and progress container each
 * time the content changes. It exposes visibility toggles for switching among the loading, grid
 * and empty states.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.widget.PullToRefreshGridView;

/**
 * 
 * 包含一个Grid的Activity <code>SchoolGridActivity</code>
 * 必须拥有id为base_pull_grid的Grid和id为empty的TextView
 * 即需要 R.id.base_pull_grid 和 android.R.id.empty 两个id
 */
public class SchoolGridActivity extends SchoolActivity {
	protected PullToRefreshGridView mList;
	protected TextView mEmpty;
	protected View mProgressBar;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mList = (PullToRefreshGridView) findViewById(R.id.base_pull_grid);
		if (mList == null) {
			// Only the grid is checked. The empty and progress views must also be present in the
			// layout for the helpers below to work.
			throw new IllegalStateException("PullToRefreshGridView is null");
		}
		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView) findViewById(android.R.id.empty);
	}
	
	public PullToRefreshGridView getGrid() {
		return mList;
	}
	
	public void setEmpty(int textId) {
		mEmpty.setText(textId);
	}
	
	public void setEmpty(String text) {
		mEmpty.setText(text);
	}
	
	public void showProgressBar(boolean visible) {
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void showGrid(boolean visible) {
		mList.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void showEmpty(boolean visible) {
		mEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
