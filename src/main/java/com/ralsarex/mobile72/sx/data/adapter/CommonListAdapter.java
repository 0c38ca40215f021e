/*
 * Specializes the stream adapter for rows built from base_listview_item. It supplies the layout
 * and a CommonViewHolder filled with the profile image, prefix, title, date, content,
 * comment-count, share-count and reply-icon views, and leaves bindView to subclasses. It also
 * holds an optional listener that subclasses can call with the row's item when its comment count
 * is tapped.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

public abstract class CommonListAdapter<T> extends
        AbstractStreamAdapter<T, CommonListAdapter.CommonViewHolder> {
    protected onCommentCountClickListener<T> mOnCommentCountClickListener;

    /**
     * Caches a row's child views so bindView needs no repeated findViewById calls; being static, a
     * holder keeps no reference to an adapter.
     */
    public static class CommonViewHolder {
        public ImageView profileView;
        public TextView titleView;
        public TextView dateView;
        public TextView contentView;
        public TextView prefixView;
        public TextView commentCountView;
        public TextView shareCountView;
        public TextView replyIcon;
    }

    public CommonListAdapter(Activity ctx) {
        super(ctx);
    }

    public interface onCommentCountClickListener<T> {
        void OnClick(T data);
    }

    public onCommentCountClickListener<T> getOnCommentCountClickListener() {
        return mOnCommentCountClickListener;
    }

    public void setOnCommentCountClickListener(
            onCommentCountClickListener<T> mOnCommentCountClickListener) {
        this.mOnCommentCountClickListener = mOnCommentCountClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.base_listview_item;
    }

    @Override
    public CommonViewHolder createHolder(View view) {
        CommonViewHolder holder = new CommonViewHolder();
        holder.profileView = (ImageView) view.findViewById(R.id.profile_image);
        holder.prefixView = (TextView) view.findViewById(R.id.prefix_text);
        holder.titleView = (TextView) view.findViewById(R.id.title_text);
        holder.dateView = (TextView) view.findViewById(R.id.date_text);
        holder.contentView = (TextView) view.findViewById(R.id.content_text);
        holder.commentCountView = (TextView) view.findViewById(R.id.comment_count);
        holder.shareCountView = (TextView) view.findViewById(R.id.share_count);
        holder.replyIcon = (TextView) view.findViewById(R.id.reply_icon);
        return holder;
    }
}
