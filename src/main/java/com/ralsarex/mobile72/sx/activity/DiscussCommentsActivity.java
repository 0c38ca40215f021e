/*
 * Loads the comments for one discussion id taken from the intent. The newest page comes from
 * getDiscussComments and older pages from getDiscussCommentsMore, keyed on mMinId. Both results
 * arrive in onUpdate as codes 42 and 43, which merge them into the adapter and use the page size
 * to decide whether pull-up stays enabled. Sending a comment shows a cancellable progress dialog;
 * on success it clears the input and reloads from the top.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Comment;
import com.ralsarex.mobile72.sx.data.ListCommentResult;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.data.adapter.CommonListAdapter;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.AddDiscussCommentTask;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

/**
 * 班级讨论的评论：下拉刷新，上拉加载更早的，输入框发表评论
 */
public class DiscussCommentsActivity extends SchoolListActivity {

	private static final String EXTRAS_ID = "extras_id";

	private long mDiscussId;
	private EditText mCommentEdit;
	/**
	 * Id of the last comment in the most recent non-empty result, used to ask for older comments;
	 * 0 until the first result.
	 */
	private long mMinId;

	private CommonListAdapter<Comment> mAdapter;

	public static Intent getIntent(Context from, long discussId) {
		Intent intent = new Intent(from, DiscussCommentsActivity.class);
		intent.putExtra(EXTRAS_ID, discussId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_comments);
		setTitle(R.string.comment_list);
		setEmpty(R.string.no_comments);
		// Falls back to 0 when the extra is missing.
		mDiscussId = getIntent().getLongExtra(EXTRAS_ID, 0);
		mAdapter = new CommonListAdapter<Comment>(this) {
			@Override
			public void bindView(int position, CommonViewHolder holder, Comment data) {
				ImageUtils.displayAvatar(data.getAvatarUrl(), holder.profileView);
				holder.titleView.setText(data.getUserName());
				holder.dateView.setText(DateUtils.getRelativeDate(data.getCreatedAt()));
				holder.contentView.setText(FaceUtils.replaceFace(mCtx, data.getContent()));
				holder.commentCountView.setVisibility(View.GONE);
			}
		};
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doGet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTaskManager().getDiscussCommentsMore(mDiscussId, mMinId);
			}
		});
		mCommentEdit = (EditText) findViewById(R.id.input_comment);
		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = mCommentEdit.getEditableText().toString();
				if (TextUtils.isEmpty(comment)) {
					UIUtilities.showToast(DiscussCommentsActivity.this, R.string.comment_content_null);
				} else {
					showDialog(SendingDialogFragment.class);
					// The dialog stays up until code 44 arrives, or until the user cancels it,
					// which stops AddDiscussCommentTask.
					getTaskManager().addDiscussComment(mDiscussId, comment, getAccount().getUserName(),
							getAccount().getClassId(), 0);
				}
			}
		});
		doGet();
	}

	private void doGet() {
		// The full progress bar shows only while the list is still empty; later refreshes rely on
		// the pull indicator.
		showProgressBar(mAdapter.isEmpty());
		getTaskManager().getDiscussComments(mDiscussId);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 42 || what == 43) {
			mList.onRefreshComplete();
			showProgressBar(false);
			if (!successed) {
				onRequestFail(data);
			} else {
				ListCommentResult result = (ListCommentResult) data;
				if (what == 42) {
					// Code 42 goes through addNew and code 43 through addMore; both then pass the
					// same page-size check below.
					mAdapter.addNew(result.getComments());
				} else {
					mAdapter.addMore(result.getComments());
				}
				if (result.getCount() > 0) {
					// Example: a result of 25 comments whose last id is 812 sets mMinId to 812 and
					// keeps pull-up; a result of 10 also sets it but allows only pull-down; an
					// empty result leaves mMinId unchanged.
					mMinId = result.getComments().get(result.getCount() - 1).getId();
				}
				// 满一页才可能还有更早的评论
				mList.setMode(result.getCount() == 25 ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
				showEmpty(mAdapter.isEmpty());
			}
		} else if (what == 44) {
			dismissDialog(SendingDialogFragment.class);
			if (!successed) {
				onRequestFail(data);
			} else if (((Result) data).isSucced()) {
				UIUtilities.showToast(this, R.string.comment_succed);
				mCommentEdit.setText("");
				doGet();
			} else {
				UIUtilities.showToast(this, R.string.comment_fail);
			}
		}
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.sending_comment);
		}

		@Override
		protected void onCancel() {
			// Cancelling the dialog stops the running send task by its class.
			mTaskManager.stopTask(AddDiscussCommentTask.class);
		}
	}
}
