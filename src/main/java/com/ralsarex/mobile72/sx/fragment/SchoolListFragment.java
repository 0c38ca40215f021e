/*
 * List screen base: inflates a pull-to-refresh list layout, finds its empty text, list and
 * progress views in onViewCreated, and switches each between VISIBLE and GONE.
 */
package com.ralsarex.mobile72.sx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

public class SchoolListFragment extends SchoolFragment {

    protected TextView mEmpty;
    protected PullToRefreshListView mList;

    protected View mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_load_list_layout, container, false);
    }

    /**
     * The three views are null until this runs, so the setters and show methods throw if called
     * earlier.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mProgressBar = findViewById(R.id.progress_container);
    }

    public PullToRefreshListView getList() {
        return mList;
    }

    public void setEmpty(int resId) {
        mEmpty.setText(resId);
    }

    public void showProgressBar(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showList(boolean isShow) {
        mList.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean isShow) {
        mEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
