/*
 * Writes and sends an SMS, either as a new message to contacts picked in a sliding drawer or as a
 * reply to an existing message. handleIntent reads the launch action and extras and sets mSmsType.
 * For a new message it also builds an SmsContactListAdapter, whose choice mode depends on whether
 * the user is a teacher or a parent. onCreate then fills the contact list, syncing from the
 * network when no earlier sync is recorded and otherwise loading the local copy. A sync result
 * reaches onUpdate and is saved off the main thread by SaveHomeSmsContactTask or
 * SaveJobSmsContactTask; a successful save reloads the list through LoadContacts. sendSms checks
 * the content and the receivers, fills a SendSmsBuilder and hands it to the task manager, and
 * onUpdate later closes the sending dialog and reports the outcome.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListSmsContact;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.data.adapter.SmsContactListAdapter;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.RequestUtils;
import com.ralsarex.mobile72.sx.task.network.SendSmsTask;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

import java.util.Collections;
import java.util.List;

/**
 * 写一条短信或者回复短信
 */
public class WriteSmsActivity extends SchoolActivity {

	private final static String ACTION_NEW = "action_new";
	private final static String ACTION_REPLY = "action_reply";

	private static final String EXTRAS_SENDER_IDS = "extras_sender_id";
	private static final String EXTRAS_SENDER_NAMES = "extras_sender_name";
	private static final String EXTRAS_SMS_ID = "extras_sms_id";
	private static final String EXTRAS_SMS_TYPE = "extras_sms_type";
	private static final String EXTRAS_SMS_CONTENT = "extras_sms_content";

	private SlidingDrawer mDrawer;
	private ExpandableListView mExpandListView;
	private TextView mSyncTextView;
	private View mSyncProgress;
	private EditText mSmsEditText;
	private TextView mLimitNumberView;
	private View mSmsReceiversLayout;
	private TextView mSmsReceiversNameView;
	private CheckBox mCheckBoxAll;
	private View mCheckAllView;
	private SmsContactListAdapter mAdapter;
	private View mSyncView;

	private int mLimitNumber;

	/**
	 * For replies this comes from the intent; for new messages it is set from the adapter only in
	 * send mode 0.
	 */
	private String mReceiverIds;
	/**
	 * Set only for replies and left at 0 for new messages; it is always passed to the builder.
	 */
	private long mReplyedSmsId;

	/**
	 * Decides the title and the contact type. For replies it is replaced by 6 or 7, and the inbox
	 * type is kept in mSmsBoxType.
	 */
	private int mSmsType;
	private int mSmsBoxType;
	/**
	 * Always 0 for replies. For new messages it is read from the adapter on each send: 0 fills
	 * mReceiverIds and 1 fills mReceivedClassIds.
	 */
	private int mSendMode;
	private String mReceivedClassIds;

	/**
	 * For a teacher, smsType must be 1, 2, 3, 4 or 10, or getSmsContactType throws. For a parent,
	 * any type getTitleText accepts passes that check, and every type except 1 uses contact type
	 * 2.
	 */
	public static Intent getNewSmsIntent(Context from, int smsType, String smsContent) {
		Intent intent = new Intent(from, WriteSmsActivity.class);
		intent.setAction(ACTION_NEW);
		intent.putExtra(EXTRAS_SMS_TYPE, smsType);
		intent.putExtra(EXTRAS_SMS_CONTENT, smsContent);
		return intent;
	}

	/**
	 * @param smsType 这个是收件箱里面短信的类型
	 */
	public static Intent getReplySmsIntent(Context from, long smsId,
			String smsSenderIds, String smsSenderNames, int smsType) {
		// The reply's receivers are the original senders; handleIntent hides the contact drawer
		// for this action.
		Intent intent = new Intent(from, WriteSmsActivity.class);
		intent.setAction(ACTION_REPLY);
		intent.putExtra(EXTRAS_SMS_ID, smsId);
		intent.putExtra(EXTRAS_SENDER_IDS, smsSenderIds);
		intent.putExtra(EXTRAS_SENDER_NAMES, smsSenderNames);
		intent.putExtra(EXTRAS_SMS_TYPE, smsType);
		return intent;
	}

	/**
	 * init must run before handleIntent, which writes into the views it looks up. handleIntent
	 * must run before isNeedSmsContact, which reads the mSmsType it sets.
	 */
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.write_sms);
		init();
		handleIntent();
		setRightButton(R.string.send, mOnClickListener);
		if (isNeedSmsContact()) {
			if (shouldSyncSmsContact() && isNetworkAvailable()) {
				syncSmsContact();
			} else {
				loadLocalContacts();
			}
		}
	}

	private void init() {
		mLimitNumber = getResources().getInteger(R.integer.sms_content_limit_number);
		mLimitNumberView = (TextView) findViewById(R.id.textView_limit_number);
		mSmsReceiversLayout = findViewById(R.id.sms_receivers_layout);
		mSmsReceiversNameView = (TextView) findViewById(R.id.sms_receivers);
		mDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		mExpandListView = (ExpandableListView) mDrawer.findViewById(R.id.sms_contact_list);
		mCheckBoxAll = (CheckBox) findViewById(R.id.sms_choose_all_contact);
		mCheckAllView = findViewById(R.id.sms_choose_all_layout);
		mCheckBoxAll.setText("  全选（0人）");
		mSmsEditText = (EditText) findViewById(R.id.editText_sms_content);
		// The watcher is attached here, before handleIntent sets the initial text, so prefilled
		// content is already subtracted from the counter.
		mSmsEditText.addTextChangedListener(mTextWatcher);
		mSyncView = findViewById(R.id.sms_sync_contact_view);
		mSyncProgress = findViewById(R.id.sync_progress_bar);
		mSyncTextView = (TextView) findViewById(R.id.sms_sync_text);
		// A manual sync also clears the select-all checkbox and its label, since the list contents
		// are about to be replaced.
		mSyncView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				syncSmsContact();
				mCheckBoxAll.setChecked(false);
				mCheckBoxAll.setText("  全选（0人）");
			}
		});
	}

	private void handleIntent() {
		String action = getIntent().getAction();
		Bundle extras = getIntent().getExtras();
		if (ACTION_NEW.equals(action)) {
			mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
			String initContent = extras.getString(EXTRAS_SMS_CONTENT);
			mSmsEditText.setText(initContent);
			if (isTeacher()) {
				int contactType = getSmsContactType();
				// Contact type 2 uses the adapter's shorter constructor; type 1 explicitly asks
				// for multiple choice. Both expand a group when all of it is selected and collapse
				// it otherwise.
				if (contactType == 2) {
					mAdapter = new SmsContactListAdapter(this, SmsContactListAdapter.ShowMode.All, mCheckBoxAll);
					mAdapter.setOnContactSelectedChangedListener(new SmsContactListAdapter.OnContactSelectedChangedListener() {

						public void onContactGroupSelectedChanged(boolean allSelected, int groupPosition) {
							if (allSelected) {
								mExpandListView.expandGroup(groupPosition);
							} else {
								mExpandListView.collapseGroup(groupPosition);
							}
						}
					});
				} else if (contactType == 1) {
					mAdapter = new SmsContactListAdapter(this, SmsContactListAdapter.ShowMode.All,
							SmsContactListAdapter.ChooseMode.MULTI, false, mCheckBoxAll);
					mAdapter.setOnContactSelectedChangedListener(new SmsContactListAdapter.OnContactSelectedChangedListener() {

						public void onContactGroupSelectedChanged(boolean allSelected, int groupPosition) {
							if (allSelected) {
								mExpandListView.expandGroup(groupPosition);
							} else {
								mExpandListView.collapseGroup(groupPosition);
							}
						}
					});
				}
				// Tapping the whole select-all row flips the checkbox and applies the new state to
				// every contact in the adapter.
				mCheckAllView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCheckBoxAll.setChecked(!mCheckBoxAll.isChecked());
						mAdapter.selecteAllContact(mCheckBoxAll.isChecked());
					}
				});
			} else if (isParent()) {
				// Parents use radio choice, so select-all is hidden.
				mAdapter = new SmsContactListAdapter(this, SmsContactListAdapter.ShowMode.All,
						SmsContactListAdapter.ChooseMode.RADIO, false, mCheckBoxAll);
				mCheckAllView.setVisibility(View.GONE);
			}
			mExpandListView.setAdapter(mAdapter);
		} else if (ACTION_REPLY.equals(action)) {
			mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
			mReceiverIds = extras.getString(EXTRAS_SENDER_IDS);
			mReplyedSmsId = extras.getLong(EXTRAS_SMS_ID);
			String receiverNames = extras.getString(EXTRAS_SENDER_NAMES);
			mSmsReceiversLayout.setVisibility(View.VISIBLE);
			mSmsReceiversNameView.setText(receiverNames);
			mDrawer.setVisibility(View.GONE);
			// The original inbox type is kept because sendSms may send a teacher reply under that
			// type.
			mSmsBoxType = mSmsType;
			// A teacher reply becomes type 7 and a parent reply becomes type 6; both give the
			// reply title and make isNeedSmsContact false.
			if (isTeacher()) {
				mSmsType = 7;
			} else if (isParent()) {
				mSmsType = 6;
			}

			// Replies use send mode 0, so their receivers go through mReceiverIds.
			mSendMode = 0;
		} else {
			// The method returns before setTitle because mSmsType is still 0 here and getTitleText
			// would throw on it.
			L.e(this, "unknow action" + action);
			finish();
			return;
		}
		setTitle(getTitleText());
	}

	/**
	 * Types 6 and 7 share the reply title; any other unlisted value, such as 5 or 9, throws.
	 */
	private String getTitleText() {
		String text;
		switch (mSmsType) {
		case 1:
			text = getString(R.string.job_sms);
			break;
		case 2:
			text = getString(R.string.notice);
			break;
		case 3:
			text = getString(R.string.student_comment);
			break;
		case 4:
			text = getString(R.string.exam_scores);
			break;
		case 6:
			text = getString(R.string.reply);
			break;
		case 7:
			text = getString(R.string.reply);
			break;
		case 8:
			text = getString(R.string.contact_teacher);
			break;
		case 10:
			text = getString(R.string.homework);
			break;
		default:
			throw new IllegalStateException("unknow sms type:" + mSmsType);
		}
		return text;
	}

	/**
	 * Never returns 0: type 1 gives 1; types 2, 3, 4 and 10, or any other type for a parent, give
	 * 2. For example, type 8 gives 2 for a parent and throws for a teacher.
	 */
	private int getSmsContactType() {
		int contactType = 0;
		if (mSmsType == 1) {
			contactType = 1;
		} else if (mSmsType == 3 || mSmsType == 4
				|| mSmsType == 10 || mSmsType == 2 || isParent()) {
			contactType = 2;
		} else {
			throw new IllegalStateException("unknow sms type");
		}

		return contactType;
	}

	private boolean isNeedSmsContact() {
		// Reply types skip contact loading entirely.
		return mSmsType != 6 && mSmsType != 7;
	}

	/**
	 * 本地联系人为空，需要同步
	 */
	private boolean shouldSyncSmsContact() {
		// A sync is requested only when the stored last-sync time for the matching contact kind is
		// exactly 0; any other value means the local copy is loaded.
		boolean shouldSync = false;

		int contactType = getSmsContactType();

		if (contactType == 2) {
			shouldSync = getAccount().getLastSyncHomeSmsContact() == 0;
		} else if (contactType == 1) {
			shouldSync = getAccount().getLastSyncJobSmsContact() == 0;
		}

		return shouldSync;
	}

	private void syncSmsContact() {
		mSyncTextView.setText(R.string.syncing_contact);
		mSyncProgress.setVisibility(View.VISIBLE);
		// The progress set here is reset in onUpdate's code-11 branch.
		mTaskManager.getSmsContact(getSmsContactType(), 0, 0);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			sendSms();
		}
	};

	private void sendSms() {
		String smsContent = mSmsEditText.getEditableText().toString();
		if (TextUtils.isEmpty(smsContent)) {
			UIUtilities.showToast(WriteSmsActivity.this, R.string.sms_content_null);
		} else {
			String action = getIntent().getAction();
			if (ACTION_REPLY.equals(action)) {
				if (TextUtils.isEmpty(mReceiverIds)) {
					UIUtilities.showToast(WriteSmsActivity.this, R.string.receiver_is_null);
					return;
				}
			} else if (ACTION_NEW.equals(action)) {
				// The mode is read again on every tap, so it follows the current selection in the
				// adapter. Modes other than 0 and 1 skip the receiver check.
				mSendMode = mAdapter.getSendMode();
				if (mSendMode == 0) {
					mReceiverIds = mAdapter.getSelectedContactIds();
					if (TextUtils.isEmpty(mReceiverIds)) {
						UIUtilities.showToast(WriteSmsActivity.this, R.string.please_choose_contact);
						return;
					}
				} else if (mSendMode == 1) {
					mReceivedClassIds = mAdapter.getSelectedContactIds();
					if (TextUtils.isEmpty(mReceivedClassIds)) {
						UIUtilities.showToast(WriteSmsActivity.this, R.string.please_choose_contact);
						return;
					}
				}
			}
			showDialog(SendingDialogFragment.class);
			RequestUtils.SendSmsBuilder builder = new RequestUtils.SendSmsBuilder();
			// A teacher reply to an inbox message of type 2 is sent as type 2. mSmsType keeps that
			// value for any later send.
			if (mSmsType == 7 && 2 == mSmsBoxType) {
				mSmsType = 2;
			}
			builder.setReplyedSmsId(mReplyedSmsId);
			builder.setSmsType(mSmsType);
			builder.setSendMode(mSendMode);
			builder.setSenderId(getAccount().getUserId());
			// Null ids become empty strings so the builder always gets both fields. For example, a
			// mode-1 new message sends receiverIds as "".
			if (mReceiverIds == null) {
				mReceiverIds = "";
			}
			builder.setReceiverIds(mReceiverIds);
			if (mReceivedClassIds == null) {
				mReceivedClassIds = "";
			}
			builder.setReceivedClassIds(mReceivedClassIds);
			builder.setContent(smsContent);
			// The send time is the device's current time, formatted with
			// DateUtils.FORMAT_SEND_SMS.
			builder.setSendTime(DateUtils.nowToString(DateUtils.FORMAT_SEND_SMS));
			Log.e("^^^^^^^^^^smsType^^^^^^^^^", "" + mSmsType);
			mTaskManager.sendSms(builder.build());
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			mLimitNumberView.setText(String.valueOf(mLimitNumber - s.toString().length()));
		}
	};

	public void onUpdate(int what, BaseData result, boolean successed) {
		// Code 10 closes the sending dialog before checking success. Code 11 always resets the
		// sync label and progress bar, then saves the contacts according to the current contact
		// type.
		if (what == 10) {
			dismissDialog(SendingDialogFragment.class);
			if (!successed) {
				L.e(this, "send sms fail");
				onRequestFail(result);
			} else {
				sendSmsSucced(result);
			}
		} else if (what == 11) {
			mSyncTextView.setText(R.string.sync_contact);
			mSyncProgress.setVisibility(View.GONE);
			if (!successed) {
				L.e(this, "sync sms contact fail");
				onRequestFail(result);
			} else {
				if (getSmsContactType() == 2) {
					syncHomeSmsContactsSucced(result);
				} else if (getSmsContactType() == 1) {
					syncJobSmsContactsSucced(result);
				}
			}
		}
	}

	private void sendSmsSucced(BaseData result) {
		L.d(this, "sendSmsSucced");
		// The cast assumes a successful send returns a Result. A negative isSucced only shows a
		// toast and keeps the screen open, so the message can be sent again.
		com.ralsarex.mobile72.sx.data.Result r = (com.ralsarex.mobile72.sx.data.Result) result;
		dismissDialog(SendingDialogFragment.class);
		if (r.isSucced()) {
			UIUtilities.showToast(WriteSmsActivity.this, R.string.sms_send_succed);
			finish();
		} else {
			UIUtilities.showToast(WriteSmsActivity.this, R.string.sms_send_failed);
		}
	}

	private void sendSmsFailed() {
		dismissDialog(SendingDialogFragment.class);
		UIUtilities.showToast(WriteSmsActivity.this, R.string.sms_send_failed);
	}

	private void syncHomeSmsContactsSucced(BaseData result) {
		L.d(this, "syncHomeSmsContactsSucced");
		ListSmsContact l = (ListSmsContact) result;
		// Saving happens in an AsyncTask, and its onPostExecute reloads the list from local
		// storage.
		new SaveHomeSmsContactTask(l.getSmsContact()).execute();
	}

	private void syncJobSmsContactsSucced(BaseData result) {
		L.d(this, "syncJobSmsContactsSucced");
		ListSmsContact l = (ListSmsContact) result;
		new SaveJobSmsContactTask(l.getSmsContact()).execute();

	}

	private void loadLocalContacts() {
		L.d(this, "loadLocalContacts");
		// The contact type is passed as the task's single parameter.
		new LoadContacts().execute(getSmsContactType());
	}

	private class LoadContacts extends AsyncTask<Integer, Void, List<SmsContactGroup>> {

		@Override
		protected List<SmsContactGroup> doInBackground(Integer... params) {
			// This stays the result for any type other than 1 or 2.
			List<SmsContactGroup> l = Collections.EMPTY_LIST;
			int type = params[0];
			switch (type) {
			case 1:
				l = mDataSource.getJobSmsContactGroups(getAccount().getAccountName(), false, false);
				break;
			case 2:
				l = mDataSource.getHomeSmsContactGroups(getAccount().getAccountName(), false, false);
				break;
			}
			return l;
		}

		@Override
		protected void onPostExecute(List<SmsContactGroup> result) {
			// The list is made visible only once groups are loaded. This runs on the main thread,
			// so it can touch the views and the adapter.
			mExpandListView.setVisibility(View.VISIBLE);
			mAdapter.setSmsContactGroups(result);
		}

	}

	private class SaveHomeSmsContactTask extends AsyncTask<Void, Void, Boolean> {

		private List<SmsContactGroup> groups;

		SaveHomeSmsContactTask(List<SmsContactGroup> groups) {
			this.groups = groups;
		}

		protected Boolean doInBackground(Void... params) {
			// The sync time and the mAccountManager.sync(true) call happen only when the insert
			// succeeds; the save result is returned to onPostExecute.
			boolean save = mDataSource.insertHomeSmsContact(getAccount().getAccountName(), groups);
			if (save) {
				mDataSource.updateAccountSyncHSContactTime(getAccount().getAccountName(),
						System.currentTimeMillis());
				mAccountManager.sync(true);
			}
			return save;
		}

		protected void onPostExecute(Boolean result) {
			// The list is reloaded only after a successful save, so a failed save leaves it as it
			// was.
			if (result) {
				loadLocalContacts();
			}
		}
	}

	private class SaveJobSmsContactTask extends AsyncTask<Void, Void, Boolean> {

		private List<SmsContactGroup> groups;

		SaveJobSmsContactTask(List<SmsContactGroup> groups) {
			this.groups = groups;
		}

		protected Boolean doInBackground(Void... params) {
			// Same flow as the home task, but with the job contact tables and the job sync time.
			boolean save = mDataSource.insertJobSmsContact(getAccount().getAccountName(), groups);
			if (save) {
				mDataSource.updateAccountSyncJSContactTime(getAccount().getAccountName(),
						System.currentTimeMillis());
				mAccountManager.sync(true);
			}
			return save;
		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				loadLocalContacts();
			}
		}
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {
		protected String getMessage() {
			return getString(R.string.sending);
		}

		protected void onCancel() {
			// Cancelling the dialog stops SendSmsTask through the task manager.
			mTaskManager.stopTask(SendSmsTask.class);
		}
	}
}
