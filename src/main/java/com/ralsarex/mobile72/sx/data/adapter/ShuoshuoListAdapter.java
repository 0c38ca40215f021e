/*
 * Binds ShuoShuo posts into common list rows. The avatar and title always come from the one User
 * given at construction, while content, relative date and comment count come from each post.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralsarex.mobile72.sx.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.sx.data.shequ.User;
import com.ralsarex.mobile72.sx.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

import java.text.MessageFormat;

public class ShuoshuoListAdapter extends CommonListAdapter<ShuoShuo> {
	private User mUser;

	public ShuoshuoListAdapter(User user, Activity ctx) {
		super(ctx);
		mUser = user;
	}

	@Override
	public void bindView(int position, CommonViewHolder holder,
			final ShuoShuo data) {
		Log.d("bindView===", "mUser.profile_url:"+mUser.profile_url);
		Log.d("bindView===", "AvatarUrlUtils.getSmallAvatarUrl(mUser.profile_url):"+AvatarUrlUtils.getSmallAvatarUrl(mUser.profile_url));
		ImageUtils.displayAvatar(
				AvatarUrlUtils.getSmallAvatarUrl(mUser.profile_url),
				holder.profileView);
		holder.titleView.setText(mUser.nickname);
		holder.contentView.setText(FaceUtils.replaceFace(mCtx, data.message));
		holder.dateView.setText(DateUtils.getRelativeDate(data.time));
		// MessageFormat puts comment_count in place of {0} in the label.
		holder.commentCountView.setText(MessageFormat.format("评论({0})",
				data.comment_count));
		// The listener field is read at tap time, so a listener set after binding still receives
		// the post; with none set, the tap does nothing.
		holder.commentCountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCommentCountClickListener != null) {
					mOnCommentCountClickListener.OnClick(data);
				}
			}
		});
	}
}
