/*
 * Shows the comments on one post identified by an id from the intent, loads them page by page into
 * a pull-to-refresh list, and posts new comments. Requests go through the task manager, and each
 * reply comes back in onUpdate, which routes it by result code to the first-page, next-page or
 * send handler. The page counter is shared by doGet, which resets it, and doGetMore, which
 * advances it. The list's pull-up mode is switched on and off by how many comments came back.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListCommentResult_sq;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.data.adapter.CommentListAdapter;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.shequ.ShuoShuoAddCommentTask;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

public class ShuoshuoCommentsActivity extends SchoolListActivity {

  private static final String EXTRAS_ID = "extras_id";

  private long mShuoshuoId;

  private CommentListAdapter mAdapter;

  private EditText mCommentEdit;

  private Button mSendBtn;

  /**
   * The last page loaded; a pull-up asks for the next one.
   */
  int page=1;

  /**
   * Builds the launch intent; onCreate reads the id back under the same key, and Bundle.getLong
   * yields 0 if the key is absent.
   */
  public static Intent getIntent(Context from, long id) {
    Intent intent = new Intent(from, ShuoshuoCommentsActivity.class);
    intent.putExtra(EXTRAS_ID, id);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.discuss_comments);
    Bundle b = getIntent().getExtras();
    // Without extras the activity closes before any adapter, listener or request is set up.
    if (b == null) {
      L.e(this, "extras is null");
      finish();
    } else {
      mShuoshuoId = b.getLong(EXTRAS_ID);
      mAdapter = new CommentListAdapter(this);
      mList.setAdapter(mAdapter);
      mList.setOnRefreshListener(mOnRefreshListener);
      setEmpty(R.string.no_comments);
      setTitle(R.string.comment_list);

      mCommentEdit = (EditText) findViewById(R.id.input_comment);
      mSendBtn = (Button) findViewById(R.id.send_btn);

      mSendBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          doSend();
        }
      });

      doGet();
    }
  }

  private void doGet() {
    // The spinner shows only while the list is still empty, so a pull-down over existing comments
    // relies on the list's own refresh indicator.
    showProgressBar(mAdapter.isEmpty());
    page = 1;
    getTaskManager().getShuoShuoComments(mShuoshuoId);
  }

  private void doGetMore() {
    // Pre-increment asks for the next page: after the first page, page 1 becomes 2 and page 2 is
    // requested.
    getTaskManager().getShuoShuoCommentsMore(mShuoshuoId,++page);
  }

  private void doSend() {
    String comment = mCommentEdit.getEditableText().toString();
    // isEmpty rejects only null or zero-length text, so a comment made of spaces is still sent.
    if (TextUtils.isEmpty(comment)) {
      UIUtilities.showToast(ShuoshuoCommentsActivity.this,
          R.string.comment_content_null);
    } else {
      showDialog(SendingDialogFragment.class);
      getTaskManager().addShuoShuoComment(1L, mShuoshuoId, comment);
    }
  }

  @Override
  public void onUpdate(int what, BaseData result, boolean successed) {
    // Code 64 is handled as the first-page reply, 65 as a next-page reply and 66 as the send
    // reply; both list replies end the pull animation whether or not they succeeded.
    if (what == 64) {
      mList.onRefreshComplete();
      showProgressBar(false);
      if (!successed) {
        onRequestFail(result);
      } else {
        onSucced(result);
      }
    } else if(what==65){
      mList.onRefreshComplete();
      if (!successed) {
        onRequestFail(result);
      } else {
        onMoreSucced(result);
      }
    }else if (what == 66) {
      dismissDialog(SendingDialogFragment.class);
      if (!successed) {
        onRequestFail(result);
      } else {
        // The send reply is cast to Result, and only a result value of 1 counts as success; any
        // other value shows a failure toast.
        Result ret = (Result) result;
        if (ret.getResult() == 1) {
          onCommentSucced();
        } else {
          UIUtilities.showToast(ShuoshuoCommentsActivity.this,R.string.comment_fail);
        }
      }
    }
  }

  private void onSucced(BaseData result) {
    L.d(this,"onSucced");
    ListCommentResult_sq ret = (ListCommentResult_sq) result;
    mAdapter.add(ret.getComments(),false);
    showEmpty(mAdapter.isEmpty());
    // Pull-up is enabled only when the adapter holds exactly 10 comments after this load; with 7
    // the mode is left as it was.
    if(mAdapter.getCount()==10){
    	mList.setMode(PullToRefreshBase.Mode.BOTH);
    }
  }
  
  private void onMoreSucced(BaseData result){
    L.d(this,"onMoreSucced");
    ListCommentResult_sq ret = (ListCommentResult_sq) result;
    mAdapter.add(ret.getComments(),true);
    // Pull-up is switched off again when the page brought fewer than 10 comments.
    if(ret.getComments().size()<10){
    	mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
  }

  private void onCommentSucced() {
    UIUtilities.showToast(this, R.string.comment_succed);
    mCommentEdit.setText("");
    // Reloads from page 1, so the new comment comes back from the server rather than being
    // inserted locally.
    doGet();
  }

  public static class SendingDialogFragment extends ProgressDialogFragment {

    @Override
    protected String getMessage() {
      return getString(R.string.sending_comment);
    }

    @Override
    protected void onCancel() {
      mTaskManager.stopTask(ShuoShuoAddCommentTask.class);
    }
  }

  /**
   * Field initialisers run when the instance is built, before onCreate, so this listener already
   * exists when onCreate registers it; pull-down reloads page 1 and pull-up fetches the next page.
   */
  private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      doGet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      doGetMore();
    }

  };
}
