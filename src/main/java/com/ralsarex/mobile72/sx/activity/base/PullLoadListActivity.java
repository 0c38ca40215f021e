/*
 * School activity whose onCreate sets the pull-to-load list layout as its content, which also
 * binds the title bar through the inherited setContentView.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

public class PullLoadListActivity extends SchoolActivity {
	private PullToRefreshListView mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_load_list);
	}
	
	public void onContentChanged() {
		super.onContentChanged();
	}
	
}
