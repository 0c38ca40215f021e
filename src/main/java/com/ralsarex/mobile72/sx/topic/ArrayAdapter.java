/*
 * Base list adapter that keeps its items in a List, holds a LayoutInflater for subclasses'
 * getView, and uses each position as the item id.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表数据适配器的基类，子类只需实现 getView
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected List<T> mObjects;
	protected LayoutInflater mInflater;

	/** list 为 null 时从空列表开始 */
	public ArrayAdapter(Context context, List<T> list) {
		mInflater = LayoutInflater.from(context);
		// The given list is stored, not copied, so clear and addAll also change the caller's list.
		mObjects = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Neither clear nor addAll calls notifyDataSetChanged, so the caller must call it for the list
	 * view to refresh.
	 */
	public void clear() {
		mObjects.clear();
	}

	public void addAll(Collection<? extends T> items) {
		mObjects.addAll(items);
	}
}
