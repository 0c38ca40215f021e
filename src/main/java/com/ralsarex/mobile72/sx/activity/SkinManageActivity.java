/*
 * Lets the user pick one of three skins from a grid and stores the choice only when the confirm
 * button is pressed. The grid items are built from the ITEMS table with each item's theme type set
 * to its row index, so a grid position and a theme type are the same number. The static
 * theme_selected field is shared by the activity and the static adapter: the activity seeds it
 * from the current theme, clicks overwrite it, and getView compares each item against it to show
 * the check mark.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.sx.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：皮肤管理
 */
public class SkinManageActivity extends DecorTitleActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Static so the static adapter class can read it; it outlives the activity, but onCreate
	 * reloads it from the stored theme on each launch.
	 */
	private static int theme_selected = 0;

	private GridView main_gridview;
	private Button changethemeButton;
	private SkinGridAdapter adapter;

	/**
	 * Each row pairs a name string with a preview drawable; the row index becomes the theme type,
	 * so the order here decides which value is stored.
	 */
	private static final int[][] ITEMS = {
			{R.string.skin_blue, R.drawable.skin_btn_blue},
			{R.string.skin_orange, R.drawable.skin_btn_orange},
			{R.string.skin_green, R.drawable.skin_btn_green}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skinmanager);
		setTitle(R.string.change_theme);

		theme_selected = SkinManager.getCurrentTheme();

		SkinManager.SetBackground(this, R.id.app_bg);

		main_gridview = (GridView) findViewById(R.id.skin_gridview);
		changethemeButton = (Button) findViewById(R.id.changtheme_btn);

		adapter = new SkinGridAdapter(this);
		main_gridview.setAdapter(adapter);
		main_gridview.setOnItemClickListener(this);

		// 添加数据
		List<SkinGridItem> list = new ArrayList<SkinGridItem>();
		for (int i = 0; i < ITEMS.length; i++) {
			list.add(new SkinGridItem(ITEMS[i][0], ITEMS[i][1], i));
		}
		adapter.loadItems(list);

		changethemeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The choice is stored only here; leaving the screen any other way keeps the
				// previous theme.
				SkinManager.setCurrentTheme(theme_selected);
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		theme_selected = position;
		// Redraws every cell so the check mark moves from the old position to the new one.
		this.adapter.notifyDataSetChanged();
	}

	public static class SkinGridItem {
		public final int themetype;
		public final int imageResid;// 图标
		public final int textResid;// 皮肤名

		public SkinGridItem(int textResid, int imageResid) {
			// An item built this way gets theme type -1, which a grid click can never set, so
			// clicks never mark it.
			this(textResid, imageResid, -1);
		}

		public SkinGridItem(int textResid, int imageResid, int themetype) {
			this.imageResid = imageResid;
			this.textResid = textResid;
			this.themetype = themetype;
		}
	}

	public static class SkinGridAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<SkinGridItem> data = new ArrayList<SkinGridItem>();

		public SkinGridAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public void loadItems(List<SkinGridItem> items) {
			data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}

		public void addItem(SkinGridItem item) {
			data.add(item);
			notifyDataSetChanged();
		}

		public void clearItems() {
			data.clear();
			notifyDataSetChanged();
		}

		public int getCount() {
			return data.size();
		}

		public SkinGridItem getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are, so the check mark's visibility is set on
			// every call, not only for newly inflated cells.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.skin_item,
						parent, false);
			}

			SkinGridItem item = getItem(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.theme_name);
			textView.setText(item.textResid);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.theme_color);
			imageView.setImageResource(item.imageResid);

			ImageView iv_selected = (ImageView) convertView
					.findViewById(R.id.theme_selected);
			if (theme_selected == item.themetype)
				iv_selected.setVisibility(View.VISIBLE);
			else
				iv_selected.setVisibility(View.GONE);
			return convertView;
		}
	}
}
