/*
 * Base list adapter that keeps an in-memory list of T items and draws rows with the view-holder
 * pattern. A row is inflated from the subclass's layout only when no recycled view is offered, and
 * the holder from createHolder is stored in the view's tag. bindView then fills that holder for
 * the current item. addNew replaces the list, addMore appends to it and clear empties it, and each
 * then calls notifyDataSetChanged.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStreamAdapter<T, H> extends BaseAdapter {
	protected Activity mCtx;
	private List<T> mData = new ArrayList<T>();
	private LayoutInflater mLayoutInflater;
	protected OnUserProfileImageClick mUserImageClkListener;

	public AbstractStreamAdapter(Activity ctx) {
		mCtx = ctx;
		mLayoutInflater = mCtx.getLayoutInflater();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void addNew(List<T> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void addMore(List<T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void setOnUserImageClickListener(OnUserProfileImageClick l) {
		mUserImageClkListener = l;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they do not stay with an item across addNew or addMore.
		return position;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		H viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getItemLayoutId(), parent,
					false);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view already carries the holder stored when it was inflated, so this
			// unchecked cast to H holds as long as every row comes from this adapter.
			viewHolder = (H) convertView.getTag();
		}
		bindView(position, viewHolder, mData.get(position));
		return convertView;
	}

	public abstract void bindView(int position, H holder, T data);

	public abstract int getItemLayoutId();

	public abstract H createHolder(View view);
}
