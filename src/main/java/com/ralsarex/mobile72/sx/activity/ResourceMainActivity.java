/*
 * Shows a grid of three subject entries for one section and opens ResourceListActivity for the
 * tapped one. The section index comes from the "from_section" extra, which getIntent(Context, int)
 * sets, and picks the title from RESOURCE_FROM and the background in showBackground. The same
 * index goes on to the list screen, together with a subject name chosen by grid position.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;

import java.util.ArrayList;
import java.util.List;

public class ResourceMainActivity extends SchoolActivity implements AdapterView.OnItemClickListener {

	/**
	 * Extra key that ResourceListActivity reads under the same name.
	 */
	private static final String FROM_SECTION = "from_section";
	/**
	 * Titles indexed by the section index, so that index must be 0 to 4; any other value makes
	 * onCreate throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] RESOURCE_FROM = { R.string.question_bank,
			R.string.week_practice, R.string.day_practice, R.string.auto_learn,
			R.string.video_share };

	/**
	 * Grid labels; their order must match the subject names picked by position in onItemClick.
	 */
	private static final int[] ITEMS = { R.string.res_yw, R.string.res_sx,
			R.string.res_yy };

	private GridView mGridView;
	private MainGridAdapter mAdapter;

	private LinearLayout backgroundLayout;

	/**
	 * Wraps each string resource id in a MainGridItem, keeping the array order.
	 */
	public static List<MainGridItem> toList(int[] arr) {
		List<MainGridItem> list = new ArrayList<MainGridItem>(arr.length);
		for (int i = 0; i < arr.length; i++) {
			list.add(new MainGridItem(arr[i]));
		}
		return list;
	}

	/**
	 * Static overload that builds the launch intent, separate from the inherited no-argument
	 * getIntent that onCreate uses to read the extra back.
	 */
	public static Intent getIntent(Context from, int fromSectionId) {
		Intent intent = new Intent(from, ResourceMainActivity.class);
		intent.putExtra(FROM_SECTION, fromSectionId);
		return intent;
	}

	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_main);
		// 0 when the extra is absent, giving the first title and background.
		from = getIntent().getIntExtra(FROM_SECTION, 0);
		setTitle(RESOURCE_FROM[from]);
		backgroundLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		showBackground(from);
		mGridView = (GridView) findViewById(R.id.main_gridview);
		mAdapter = new MainGridAdapter(this);
		getAdapter().loadItems(toList(ITEMS));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	public MainGridAdapter getAdapter() {
		return mAdapter;
	}

	public static class MainGridItem {
		public final int textResid;

		public MainGridItem(int textResid) {
			this.textResid = textResid;
		}
	}

	/**
	 * Grid adapter over its own item list; loadItems replaces the whole list, and each change
	 * refreshes the grid. Item ids are just positions.
	 */
	public static class MainGridAdapter extends BaseAdapter {

		public MainGridAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		private LayoutInflater layoutInflater;
		private List<MainGridItem> data = new ArrayList<MainGridItem>();

		public void loadItems(List<MainGridItem> items) {
			data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}

		public void addItem(MainGridItem item) {
			data.add(item);
			notifyDataSetChanged();
		}

		public void clearItems() {
			data.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MainGridItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.resource_main_grid_item, parent, false);
			}

			MainGridItem item = getItem(position);

			TextView textView = (TextView) convertView
					.findViewById(R.id.grid_item_text);
			int textId = item.textResid;
			textView.setText(textId);
			return convertView;
		}

	}

	/**
	 * Passes the section index on unchanged. Positions 0, 1 and 2 pick the subject name for the
	 * grid item in that place, and any other position falls back to the first.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, ResourceListActivity.class);
		i.putExtra(FROM_SECTION, from);
		String subject;
		switch (position) {
		case 0:
			subject = "语文";
			break;
		case 1:
			subject = "数学";
			break;
		case 2:
			subject = "英语";
			break;
		default:
			subject = "语文";
		}
		i.putExtra("subject", subject);
		startActivity(i);
	}

	/**
	 * Indexes 0 to 3 each get their own background; any other, such as 4, uses the first.
	 */
	void showBackground(int from) {
		switch (from) {
		case 0:
			backgroundLayout.setBackgroundResource(R.drawable.res_main_bg1);
			break;
		case 1:
			backgroundLayout.setBackgroundResource(R.drawable.res_main_bg2);
			break;
		case 2:
			backgroundLayout.setBackgroundResource(R.drawable.res_main_bg3);
			break;
		case 3:
			backgroundLayout.setBackgroundResource(R.drawable.res_main_bg4);
			break;
		default:
			backgroundLayout.setBackgroundResource(R.drawable.res_main_bg1);
			break;
		}
	}
}
