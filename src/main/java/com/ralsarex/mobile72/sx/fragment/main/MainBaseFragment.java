/*
 * Base fragment that shows a grid of icon-and-label cells, each with an optional count badge.
 * MainGridItem holds one cell's resource ids and badge number, and MainGridAdapter keeps its own
 * list of items and draws each cell. The fragment inflates the layout and finds the GridView in
 * onViewCreated. It then builds the adapter and registers itself as click listener in
 * onActivityCreated, so getAdapter returns null before that point. On resume it redraws all cells
 * if the skin theme changed while the fragment was paused.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.fragment.SchoolFragment;
import com.ralsarex.mobile72.sx.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MainBaseFragment extends SchoolFragment implements AdapterView.OnItemClickListener {

    /**
     * Text and image ids are fixed per cell, while number is the mutable badge count; any value of
     * zero or below hides the badge.
     */
    public static class MainGridItem {
        public final int imageResid, textResid;
        public int number;

        /**
         * Passes -1 as the number, so getView shows no badge for this cell.
         */
        public MainGridItem(int textRes, int imageRes) {
            this(textRes, imageRes, -1);
        }

        public MainGridItem(int textRes, int imageRes, int number) {
            this.imageResid = imageRes;
            this.textResid = textRes;
            this.number = number;
        }
    }

    public static class MainGridAdapter extends BaseAdapter {

        private List<MainGridItem> data = new ArrayList<MainGridItem>();

        private LayoutInflater layoutInflater;

        public MainGridAdapter(Context c) {
            layoutInflater = LayoutInflater.from(c);
        }

        /**
         * Copies the given items into the adapter's own list and notifies once, so later changes
         * to the caller's list do not reach the grid.
         */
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
            // Ids are just positions, so they change whenever items are reloaded or added.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.fragment_main_grid_item, parent, false);
            }
            // With 8 items, positions 0, 7 and 6 get the plain background; with 6 items, only 0
            // and 5 do, since num > 6 fails.
            int num = data.size();
            // Only the first item, the last item and, when there are more than six items, the
            // second to last get this background; the others get the layout's own back, also on a
            // recycled view.
            if (position == 0 || position == num - 1 || (position == num - 2 && num > 6)) {
                convertView.findViewById(R.id.main_grid_item_bg).setBackgroundResource(R.drawable.main_grid_item_bg);
            } else {
                convertView.findViewById(R.id.main_grid_item_bg).setBackgroundResource(R.drawable.main_gridview_selector);
            }

            MainGridItem item = getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.grid_item_text);
            textView.setText(item.textResid);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            imageView.setImageResource(item.imageResid);

            TextView numberView = (TextView) convertView.findViewById(R.id.grid_item_number);
            // The badge visibility is set on both branches, so a recycled cell never keeps an old
            // count.
            if (item.number > 0) {
                numberView.setText(String.valueOf(item.number));
                numberView.setVisibility(View.VISIBLE);
            } else {
                numberView.setVisibility(View.GONE);
            }

            return convertView;
        }

		/**
		 * Out-of-range positions are ignored. No notifyDataSetChanged is called, so the new count
		 * appears only after the adapter is next notified.
		 */
		public void setnum(int position, int num) {
			if(position>=0&&position<this.getCount()){
				this.getItem(position).number = num;
			}
		}
    }

    private GridView mGridView;

    private MainGridAdapter mAdapter;

    /**
     * Each row is read as {textRes, imageRes}, matching the constructor's argument order, and
     * every item gets no badge. A row shorter than two entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<MainGridItem> toList(int[][] arr) {
        List<MainGridItem> list = new ArrayList<MainGridItem>(arr.length);
        for (int i = 0; i < arr.length; i++) {
            list.add(new MainGridItem(arr[i][0], arr[i][1]));
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_gridview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in every new view, so a view created again gets the adapter and listener.
        mGridView = (GridView) view.findViewById(R.id.main_gridview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this, so mGridView is already set when the adapter and
        // listener are attached.
        mAdapter = new MainGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public MainGridAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        final int currenttheme = SkinManager.getCurrentTheme();
        // Redraws only when the stored theme differs from SkinManager's current one. The null
        // check covers a resume before onActivityCreated has built the adapter.
        if (theme != currenttheme) {
            theme = currenttheme;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
