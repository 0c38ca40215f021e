/*
 * Holds school news for a list and shows each item's title and time. add either replaces or
 * extends the held items and then refreshes the list; getMinId reports the smallest id held.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.SchoolNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园新闻列表：标题和时间
 */
public class NewsListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<SchoolNews> mData = new ArrayList<SchoolNews>();

	public NewsListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * With append false the old items are dropped first, so the list is replaced; with true the
	 * new items go after the existing ones, duplicates included.
	 */
	public void add(List<SchoolNews> data, boolean append) {
		if (!append) {
			mData.clear();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/** 已有新闻中最小的id，列表为空时为0 */
	public long getMinId() {
		// 0 marks that nothing has been found yet: for ids 30, 12, 25, min becomes 30, then 12,
		// and stays 12.
		long min = 0;
		for (SchoolNews news : mData) {
			if (min == 0 || news.getId() < min) {
				min = news.getId();
			}
		}
		return min;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SchoolNews getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.news_list_item, parent, false);
		}
		SchoolNews news = getItem(position);
		((TextView) convertView.findViewById(R.id.news_title)).setText(news.getTitle());
		((TextView) convertView.findViewById(R.id.news_time)).setText(news.getTime());
		return convertView;
	}
}
