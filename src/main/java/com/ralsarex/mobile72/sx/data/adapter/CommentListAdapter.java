/*
 * List adapter for Comment_sq entries, loaded either as a fresh page or appended to the current
 * ones through add's flag. Each row is inflated from comment_list_item when no view is recycled.
 * It is then filled, with fresh findViewById lookups each time, from the comment's user (small
 * avatar, name), its time, and its text passed through FaceUtils.replaceFace.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.shequ.Comment_sq;
import com.ralsarex.mobile72.sx.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private List<Comment_sq> mData = new ArrayList<Comment_sq>();
    private LayoutInflater mLayoutInflater;
    /**
     * Kept for FaceUtils.replaceFace, which takes a Context.
     */
    private Context mCtx;

    public CommentListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mCtx = context;
    }

    public long getMinId() {
        // Returns comment_id of the last entry without an empty check: with no comments,
        // getCount() - 1 is -1 and get throws IndexOutOfBoundsException, so call it only when at
        // least one comment is loaded.
        return mData.get(getCount() - 1).comment_id;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void add(List<Comment_sq> data, boolean append) {
        // With append false the list is cleared first, so add(page, false) shows only that page,
        // while add(page, true) keeps the earlier rows and puts the page after them.
        if (!append) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Comment_sq getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.comment_list_item, parent,
                    false);
        }
        final Comment_sq data = getItem(position);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.avatar_image);
        ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(data.user.profile_url),
                imgView);
        TextView txtView = (TextView) convertView.findViewById(R.id.name_text);
        txtView.setText(data.user.name);
        txtView = (TextView) convertView.findViewById(R.id.source_text);

        txtView = (TextView) convertView.findViewById(R.id.date_text);
        txtView.setText(data.time);

        txtView = (TextView) convertView.findViewById(R.id.content_text);
        txtView.setText(FaceUtils.replaceFace(mCtx, data.text));
        return convertView;
    }

}
