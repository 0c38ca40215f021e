/*
 * Supplies a plain ExpandableListView as the pull-to-refresh content; callers reach it through
 * getRefreshableView.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的 ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		ExpandableListView list = new ExpandableListView(context);
		// the group rows draw their own indicator
		list.setGroupIndicator(null);
		// The base class gives it the id android.R.id.list and the remaining height.
		return list;
	}
}
