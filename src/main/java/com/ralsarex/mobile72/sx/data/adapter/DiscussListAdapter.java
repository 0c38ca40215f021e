/*
 * List adapter for Discuss posts, each of which may carry a forwarded post shown in a nested area
 * of the same row. getView inflates discuss_list_item only when no view is recycled and keeps
 * every child-view lookup in a ViewHolder stored in the view's tag. It then binds the post: small
 * avatar, user name, relative date, content through FaceUtils, an optional image, source, and
 * forward and comment counts. The forwarded area is filled the same way or hidden, and tapping
 * either image opens BigImageActivity through viewBigImage.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.BigImageActivity;
import com.ralsarex.mobile72.sx.data.Discuss;
import com.ralsarex.mobile72.sx.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
    private List<Discuss> mData = new ArrayList<Discuss>();
    /**
     * Used for inflation, string resources, FaceUtils and starting the full-size image activity.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public DiscussListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces rather than appends: the previous items are dropped before the new list is copied
     * in.
     */
    public void add(List<Discuss> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public long getMinId() {
        // Id of the last post, or 0 when the list is empty; for example, ids 9, 7, 4 give 4.
        return mData.size() > 0 ? getItem(getCount() - 1).getId() : 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Discuss getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so an id does not follow a post when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.discuss_list_item, parent, false);

            vh = new ViewHolder();
            vh.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);

            vh.nameView = (TextView) convertView.findViewById(R.id.name_text);
            vh.dateView = (TextView) convertView.findViewById(R.id.date_text);
            vh.contentTextView = (TextView) convertView.findViewById(R.id.content_text);
            vh.contentImageView = (ImageView) convertView.findViewById(R.id.content_image);
            vh.sourceView = (TextView) convertView.findViewById(R.id.source_text);

            vh.forwardCountView = (TextView) convertView.findViewById(R.id.forward_count_text);
            vh.commentCountView = (TextView) convertView.findViewById(R.id.comment_count_text);

            // The forward-area lookups below search only inside this view, so their ids resolve
            // within the nested forwarded post.
            vh.forwardView = convertView.findViewById(R.id.forward_area);
            vh.forwardAvatarView = (ImageView) vh.forwardView
                    .findViewById(R.id.forward_avatar_image);

            vh.forwardNameView = (TextView) vh.forwardView.findViewById(R.id.forward_name_text);
            vh.forwardDateView = (TextView) vh.forwardView.findViewById(R.id.forward_date_text);
            vh.forwardContentTextView = (TextView) vh.forwardView
                    .findViewById(R.id.forward_content_text);
            vh.forwardContentImageView = (ImageView) vh.forwardView
                    .findViewById(R.id.forward_content_image);
            vh.forwardSourceView = (TextView) vh.forwardView.findViewById(R.id.forward_source_text);

            vh.forwardCommentCountView = (TextView) vh.forwardView
                    .findViewById(R.id.forward_comment_count_text);
            vh.forwardForwardCountView = (TextView) vh.forwardView
                    .findViewById(R.id.forward_forward_count_text);

            // Storing the holder lets later calls with this recycled view skip all the lookups
            // above.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Discuss data = getItem(position);
        ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(data.getAvatarUrl()),
                vh.avatarView);
        vh.nameView.setText(data.getUserName());
        vh.dateView.setText(DateUtils.getRelativeDate(data.getCreatedAt()));
        vh.contentTextView.setText(FaceUtils.replaceFace(mContext, data.getContent()));

        final String imageUrl = data.getImageUrl();
        // Rows are recycled, so visibility is set in both branches; without the GONE branch, a
        // post with no image would show the previous row's image.
        if (!TextUtils.isEmpty(imageUrl)) {
            vh.contentImageView.setVisibility(View.VISIBLE);
            ImageUtils.displayWebImage(imageUrl, vh.contentImageView);
            // A new listener is set on every bind and captures this row's final imageUrl, so a
            // recycled view opens the image of the post it currently shows.
            vh.contentImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewBigImage(imageUrl);

                }
            });
        } else {
            vh.contentImageView.setVisibility(View.GONE);
        }

        vh.sourceView.setText(data.getSource());
        // Counts go through the number_format string resource, with the count as its argument.
        vh.forwardCountView.setText(mContext.getResources().getString(R.string.number_format,
                data.getForwardCount()));
        vh.commentCountView.setText(mContext.getResources().getString(R.string.number_format,
                data.getCommentCount()));

        Discuss forwardData = data.getForwardedDiscuss();
        // A forwarded post counts as absent when it is null or has id 0, so an object with id 0
        // also hides the area.
        if (forwardData == null || forwardData.getId() == 0) {
            vh.forwardView.setVisibility(View.GONE);
        } else {
            // Set VISIBLE explicitly because a recycled row may have hidden the area for an
            // earlier post.
            vh.forwardView.setVisibility(View.VISIBLE);
            vh.forwardNameView.setText(forwardData.getUserName());
            ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(forwardData.getAvatarUrl()),
                    vh.forwardAvatarView);
            vh.forwardDateView.setText(DateUtils.getRelativeDate(forwardData.getCreatedAt()));
            vh.forwardContentTextView.setText(FaceUtils.replaceFace(mContext,
                    forwardData.getContent()));

            final String forwardImageUrl = forwardData.getImageUrl();
            // Same recycle rule as the main image: hide it when the URL is null or empty;
            // otherwise show it, load it and rebind the click to this URL.
            if (TextUtils.isEmpty(forwardImageUrl)) {
                vh.forwardContentImageView.setVisibility(View.GONE);
            } else {
                vh.forwardContentImageView.setVisibility(View.VISIBLE);
                ImageUtils.displayWebImage(forwardImageUrl, vh.forwardContentImageView);
                vh.forwardContentImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewBigImage(forwardImageUrl);

                    }
                });
            }

            vh.forwardSourceView.setText(forwardData.getSource());

            vh.forwardForwardCountView.setText(mContext.getResources().getString(
                    R.string.number_format, forwardData.getForwardCount()));
            vh.forwardCommentCountView.setText(mContext.getResources().getString(
                    R.string.number_format, forwardData.getCommentCount()));
        }

        return convertView;
    }

    private void viewBigImage(String imageUrl) {
        // Parses the URL into a Uri and starts the intent built by BigImageActivity.getViewIntent,
        // using the adapter's context.
        mContext.startActivity(BigImageActivity.getViewIntent(mContext, Uri.parse(imageUrl)));
    }

    /**
     * Holds every view that a bind touches, including the nested forward-area views, so each bind
     * only sets values.
     */
    private static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView dateView;
        TextView contentTextView;
        ImageView contentImageView;
        TextView sourceView;
        TextView forwardCountView;
        TextView commentCountView;

        View forwardView;
        ImageView forwardAvatarView;
        TextView forwardNameView;
        TextView forwardDateView;
        TextView forwardContentTextView;
        ImageView forwardContentImageView;
        TextView forwardSourceView;
        TextView forwardCommentCountView;
        TextView forwardForwardCountView;
    }
}
