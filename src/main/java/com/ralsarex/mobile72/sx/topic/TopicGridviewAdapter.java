/*
 * Renders one page of topic tiles for TopicActivity's grids. A null entry draws the add tile;
 * other entries take their name and icon from TopicIconUtil by topic id. Each view is tagged with
 * its position and sized to a third of the grid's height, which is how TopicActivity maps taps
 * back to pagedata.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.topic.TopicIconUtil.TopicIcon;
import com.telnenix.android.school.ext.model.Topic;

import java.util.List;

public class TopicGridviewAdapter extends ArrayAdapter<Topic> {

    private GridView mGgridview;

    private TopicIconUtil iconUtil;

    public TopicGridviewAdapter(Context ctx, List<Topic> l, GridView gridview) {
        super(ctx, l);
        iconUtil = TopicIconUtil.getinstance(ctx);
        mGgridview = gridview;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * Swaps two entries by inserting then removing at each position. For [A,B,C,D] with positions
     * 1 and 3, the list goes [A,D,B,C,D], then [A,D,C,D], then [A,D,C,B,D], and finally [A,D,C,B].
     */
    public void exchange(int startPosition, int endPosition) {

        Object endObject = getItem(endPosition);
        Object startObject = getItem(startPosition);
        mObjects.add(startPosition, (Topic) endObject);
        mObjects.remove(startPosition + 1);
        mObjects.add(endPosition, (Topic) startObject);
        mObjects.remove(endPosition + 1);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated for every position; convertView is not reused.
        View view = mInflater.inflate(R.layout.topicgridview_item, null);
        TextView title = (TextView) view.findViewById(R.id.main_item_title);
        ImageView icon = (ImageView) view.findViewById(R.id.main_item_icon);
        View shadow = view.findViewById(R.id.main_item_shadow);

        Topic item = mObjects.get(position);
        if (item == null) {
            icon.setBackgroundResource(R.drawable.topicgrid_add_bg);
            icon.setImageResource(R.drawable.topicgrid_add);
            shadow.setVisibility(View.GONE);
        } else {
            icon.setImageResource(R.drawable.transparent);
            TopicIcon i = iconUtil.getTopicIcon(String.valueOf(item.getId()));
            if (i != null) {
                title.setText(i.title);
                icon.setBackgroundResource(i.iconid);
            } else {
                // Ids missing from the icon map fall back to the stored title with an Item prefix
                // and a default icon.
                title.setText("Item" + item.getTitle());
                icon.setBackgroundResource(R.drawable.home_icon_cyzn);
            }
            shadow.setVisibility(View.VISIBLE);
        }
        // Subtracts 20 pixels for spacing and splits the rest into three rows; a 620-pixel grid
        // gives 200-pixel tiles.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                (mGgridview.getHeight() - 20) / 3);
        // onItemClick and onCreateContextMenu in TopicActivity read this position tag back.
        view.setTag(position);
        view.setLayoutParams(param);

        return view;

    }
}
