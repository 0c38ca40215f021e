/*
 * Lists shared videos. On create and on each pull to refresh it asks the task manager for the
 * list, and onUpdate with code 52 refills mVideos, which backs the adapter. Tapping a row opens
 * VideoPlayActivity with that video's url and title. The empty view follows whether mVideos is
 * empty after each reply.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListVideoResult;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分享：视频列表，点击播放
 */
public class VideosActivity extends SchoolListActivity {

	/**
	 * Backing list for the adapter; it is refilled in place (clear, then addAll), so the adapter
	 * keeps reading the same object.
	 */
	private List<ListVideoResult.Video> mVideos = new ArrayList<ListVideoResult.Video>();
	private BaseAdapter mAdapter;

	public static Intent getIntent(Context from) {
		return new Intent(from, VideosActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		setTitle(R.string.video_list);
		setEmpty(R.string.no_videos);
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mVideos.size();
			}

			public ListVideoResult.Video getItem(int position) {
				return mVideos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row only when none is recycled; after that, only the title is
				// rebound.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.video_list_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.video_name)).setText(getItem(position).title);
				return convertView;
			}
		};
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTaskManager().getVideo();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListVideoResult.Video video = mVideos.get(position);
				startActivity(VideoPlayActivity.getIntent(VideosActivity.this, video.url, video.title));
			}
		});
		// The progress bar covers only the first load; later refreshes rely on the list's own pull
		// indicator.
		showProgressBar(true);
		getTaskManager().getVideo();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Only code 52 belongs to the video request; every other update is ignored.
		if (what == 52) {
			showProgressBar(false);
			mList.onRefreshComplete();
			// On failure the old list is kept, so the empty view appears only if nothing had
			// loaded before.
			if (!successed) {
				onRequestFail(data);
			} else {
				mVideos.clear();
				mVideos.addAll(((ListVideoResult) data).getVideos());
				mAdapter.notifyDataSetChanged();
			}
			showEmpty(mVideos.isEmpty());
		}
	}
}
