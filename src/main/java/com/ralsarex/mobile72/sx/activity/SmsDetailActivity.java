/*
 * Shows one message passed in the intent together with the box it was opened from; the box decides
 * which name is shown, which toolbar buttons appear and whom the reply targets. Inbox messages can
 * be favourited and favourite-box messages unfavourited, and both requests report back through
 * onUpdate, which closes the matching progress dialog. Replying hands the message id, a receiver
 * id, the sender name and a box number to the write screen.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.SmsTable;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.CancelFavoriteSmsTask;
import com.ralsarex.mobile72.sx.task.network.FavoriteSmsTask;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

public class SmsDetailActivity extends SchoolActivity {

  private static final String EXTRAS_SMS = "extras_sms";

  private static final String EXTRAS_SMS_BOX = "extras_sms_box";

  private Sms mSms;

  private int mSmsBox;

  private TextView mSmsContentView;

  private TextView mDateView;

  private TextView mNamesView;

  private View mNamesLayout;

  private Button  mForwardBtn;

  private Button mReplyBtn;

  private View mSmsToolLayout;
  
  private TextView mNamesLabel;
  
  /**
   * The message goes in as an extra and the box as an int; onCreate reads both back under these
   * keys.
   */
  public static <T extends Sms> Intent getIntent(Context from, T sms, int smsBox) {
    Intent intent = new Intent(from,SmsDetailActivity.class);
    intent.putExtra(EXTRAS_SMS, sms);
    intent.putExtra(EXTRAS_SMS_BOX, smsBox);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sms_detail);
    setTitle(R.string.sms_detail);
    Bundle b = getIntent().getExtras();
    if (b == null) {
      L.e(this, "extras is null");
      finish();
    } else {
      // Precondition: the extras must hold a message under this key, since its fields are read
      // straight away.
      mSms = (Sms) b.getSerializable(EXTRAS_SMS);
      mSmsBox = b.getInt(EXTRAS_SMS_BOX);

      mSmsContentView = (TextView) findViewById(R.id.sms_content);
      mSmsContentView.setText(mSms.getContent());

      mDateView = (TextView) findViewById(R.id.sms_date);
      mDateView.setText(mSms.getTimestamp());

      mNamesView = (TextView) findViewById(R.id.sms_names);
      mNamesLabel = (TextView) findViewById(R.id.sms_names_label);
      mNamesLayout = findViewById(R.id.sms_names_layout);
      mSmsToolLayout = findViewById(R.id.sms_tool_layout);
      mForwardBtn=(Button)findViewById(R.id.sms_forward_btn);
      // The forward button is hidden whatever the box.
      mForwardBtn.setVisibility(View.GONE);
      mReplyBtn = (Button) findViewById(R.id.sms_reply_btn);
      
      mReplyBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          sendToReplyActivity();
        }
      });

      // PA inbox hides both the names row and the toolbar; HS and JS inboxes show the sender and
      // add a favourite action; outboxes show the receiver and hide the toolbar; favourite boxes
      // add an unfavourite action. Any other box value keeps the layout's defaults.
      if (mSmsBox == SmsTable.TYPE_PA_INBOX) {
        mNamesLayout.setVisibility(View.GONE);
        mSmsToolLayout.setVisibility(View.GONE);
      } else if (mSmsBox == SmsTable.TYPE_HS_INBOX
          || mSmsBox == SmsTable.TYPE_JS_INBOX) {
        mNamesLabel.setText(R.string.sender);
        mNamesView.setText(mSms.getSender());
        
        setRightButton(R.string.fav, new View.OnClickListener(){
          @Override
          public void onClick(View view){
            doFavorite();
          }
        });
        
      } else if (mSmsBox == SmsTable.TYPE_HS_OUTBOX
          || mSmsBox == SmsTable.TYPE_JS_OUTBOX) {
        mNamesLabel.setText(R.string.receiver);
        mNamesView.setText(mSms.getReceiver());

        mSmsToolLayout.setVisibility(View.GONE);

      }else if(mSmsBox == SmsTable.TYPE_HS_FAVBOX||mSmsBox == SmsTable.TYPE_JS_FAVBOX){

        if(mSms.getSenderId()!= 0L){
          mNamesLabel.setText(R.string.sender);
          mNamesView.setText(mSms.getSender());
        }else{
          mNamesLabel.setText(R.string.receiver);
          mNamesView.setText(mSms.getReceiver());
        }
        
        setRightButton(R.string.cancel_fav, new View.OnClickListener(){
          public void onClick(View view){
            doCancelFavorite();
          }
        });
        // INVISIBLE hides the reply button but, unlike GONE, keeps its space in the layout.
        mReplyBtn.setVisibility(View.INVISIBLE);

      }
    }
  }

  @Override
  public void onUpdate(int what, BaseData result, boolean successed) {
    // Code 30 is handled as the favourite reply and 31 as the unfavourite reply; each closes its
    // own dialog before reporting failure or success.
    if (what == 30) {
      dismissDialog(FavoritingDialogFragment.class);
      if (!successed) {
        onRequestFail(result);
      } else {
        onFavoriteSucced();
      }
    } else if(what==31) {
      dismissDialog(CancelingFavoriteDialogFragment.class);
      if (!successed) {
        onRequestFail(result);
      } else {
        onUnFavoriteSucced();
      }
    }
  }

  private void onFavoriteSucced() {
    UIUtilities.showToast(this, R.string.favorite_succed);
  }
  
  private void onUnFavoriteSucced() {
    UIUtilities.showToast(this, R.string.cancel_favorite_succed);
  }

  private void sendToReplyActivity() {
    int replyBox;
    // HS boxes map to reply box 2 and JS boxes to 1, and any other box, such as the PA inbox,
    // falls back to 1.
    switch (mSmsBox) {
    case SmsTable.TYPE_HS_INBOX:
    case SmsTable.TYPE_HS_OUTBOX:
    case SmsTable.TYPE_HS_FAVBOX:
      replyBox = 2;
      break;
    case SmsTable.TYPE_JS_INBOX:
    case SmsTable.TYPE_JS_OUTBOX:
    case SmsTable.TYPE_JS_FAVBOX:
      replyBox = 1;
      break;
    default:
      replyBox = 1;
      break;
    }
    long receiverId;
    // A teacher replying from an HS box addresses the message's student id; every other case
    // addresses the sender id. For example, a teacher in the HS outbox gets getStudentId(), while
    // a JS inbox reply uses getSenderId().
    if(isTeacher()&& replyBox== 2){
      receiverId = mSms.getStudentId();
    }else{
      receiverId = mSms.getSenderId();
    }
    
    // The id travels as a string, and the sender name is passed even when the receiver id came
    // from the student id.
    startActivity(WriteSmsActivity.getReplySmsIntent(this, mSms.getId(),
        String.valueOf(receiverId), mSms.getSender(), replyBox));
  }

  private void doFavorite() {
    showDialog(FavoritingDialogFragment.class);
    // The dialog is shown before the task starts so its cancel can stop that task; onUpdate tells
    // the two dialogs apart by class.
    getTaskManager().favoriteSms(mSms);
  }
  
  private void doCancelFavorite() {
	showDialog(CancelingFavoriteDialogFragment.class);
	getTaskManager().cancelFavoriteSms(mSms.getId());
  }

  public static class FavoritingDialogFragment extends ProgressDialogFragment {

    @Override
    protected String getMessage() {
      return getString(R.string.favoriting);
    }

    @Override
    protected void onCancel() {
      mTaskManager.stopTask(FavoriteSmsTask.class);
    }
  }

  public static class CancelingFavoriteDialogFragment extends ProgressDialogFragment {

	@Override
	protected String getMessage() {
	  return getString(R.string.canceling_favorite);
	}
	
	@Override
	protected void onCancel() {
	  mTaskManager.stopTask(CancelFavoriteSmsTask.class);
	}
  }

}
