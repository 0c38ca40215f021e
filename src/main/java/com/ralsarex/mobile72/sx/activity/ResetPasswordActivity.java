/*
 * Lets a user reset a password in two steps: first request a verification code for a username,
 * then submit that code with a new password typed twice. Each request opens its own progress
 * dialog and goes to the task manager. onUpdate closes the matching dialog by update code, 12 for
 * the code request and 13 for the reset, and routes to the success or failure handler. After a
 * code is sent, the get-code button is disabled and a Handler-driven countdown relabels it once a
 * second until it is re-enabled.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.skin.SkinManager;
import com.ralsarex.mobile72.sx.task.network.ResetPasswordTask;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.CustomDialog;

public class ResetPasswordActivity extends DecorTitleActivity {

	/**
	 * Number of seconds the get-code button stays disabled after a code is sent.
	 */
	private static final int DISABLE_TIME = 30;
	private EditText mUsernameEdit;
	private Button mGetVCodeBtn;
	private EditText mVCodeEdit;
	private EditText mFirstPwdEdit;
	private EditText mSecondPwdEdit;
	private RadioButton mTeacherRadio;
	private OnClickListener mOkClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			submit();
		}
	};
	private OnClickListener mGetVCodeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doGetVCode();

		}
	};
	/**
	 * Countdown value shared between delayedEnableBtn, which sets it, and the runnable, which
	 * shows it and decrements it on each tick.
	 */
	private int mTime;
	private Handler mHander = new Handler();
	private Runnable mDelayedBtnEnable = new Runnable() {

		@Override
		public void run() {
			// Trace with DISABLE_TIME 30: the first run shows 30 and leaves 29, and each later run
			// one second apart shows one less. The run showing 1 leaves 0, and the next run a
			// second later re-enables the button, so it stays blocked for 30 seconds.
			if (mTime == 0) {
				mGetVCodeBtn.setEnabled(true);
				mGetVCodeBtn.setText(R.string.get_varification_code);
			} else {
				mGetVCodeBtn.setText(getString(R.string.get_vocde_delayed_format,
						String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.reset_password);
		SkinManager.SetBackground(this, R.id.ll_splash);
		setTitle(R.string.reset_password);
		setRightButton(R.string.ok, mOkClickListener);
		mUsernameEdit = (EditText) findViewById(R.id.input_username);
		mGetVCodeBtn = (Button) findViewById(R.id.get_verification_code_btn);
		mGetVCodeBtn.setOnClickListener(mGetVCodeClickListener);
		mVCodeEdit = (EditText) findViewById(R.id.input_varification_code);
		mFirstPwdEdit = (EditText) findViewById(R.id.input_new_password);
		mSecondPwdEdit = (EditText) findViewById(R.id.input_conform_new_password);
		mTeacherRadio = (RadioButton) findViewById(R.id.radio_teacher);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks stops a running countdown from posting again and touching the
		// button after the activity is gone.
		mHander.removeCallbacks(mDelayedBtnEnable);
	}
	
	private void doGetVCode() {
		String username = mUsernameEdit.getEditableText().toString();
		// An empty username is refused locally with a toast, so no dialog opens and no request is
		// sent.
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
		} else {
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCode(username);
		}
	}
	
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		switch (what) {
		case 12:
			dismissDialog(LoadingDialogFragment.class);
			if (successed) {
				onGetVCodeSucced(data);
			} else {
				onGetVCodeFail(data);
			}
			break;
		case 13:
			dismissDialog(SubmitingDialogFragment.class);
			if (successed) {
				onResetPassowrdSucced(data);
			} else {
				onResetPasswordFail(data);
			}
			break;
		}
		
	}

	private void onGetVCodeSucced(BaseData data) {
		// The countdown starts before the notice dialog is shown, so the button is already locked
		// while the user reads the notice.
		delayedEnableBtn();
		new CustomDialog(this).setTitle(R.string.notice)
				.setMessage(R.string.get_vcode_succed_notice)
				.setPositiveButton(R.string.ok, null).show();
	}

	private void onGetVCodeFail(BaseData data) {
		onRequestFail(data);
	}
	
	private void delayedEnableBtn() {
		mGetVCodeBtn.setEnabled(false);
		mTime = DISABLE_TIME;
		// post rather than postDelayed makes the first label, with the full count, appear at once
		// instead of a second later.
		mHander.post(mDelayedBtnEnable);
	}
	
	/**
	 * Checks run in order and stop at the first failure: username, code, both password fields, and
	 * then that the two passwords match. Only after all pass is the dialog shown and the request
	 * sent.
	 */
	private void submit() {
		String username = mUsernameEdit.getEditableText().toString();
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
			return ;
		}
		String vcode = mVCodeEdit.getEditableText().toString();
		if (TextUtils.isEmpty(vcode)) {
			UIUtilities.showToast(this, R.string.vcode_null);
			return ;
		}
		String firstPwd = mFirstPwdEdit.getEditableText().toString();
		String secondPwd = mSecondPwdEdit.getEditableText().toString();
		if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {
			UIUtilities.showToast(this, R.string.password_null);
			return ;
		}
		if (!firstPwd.equals(secondPwd)) {
			UIUtilities.showToast(this, R.string.password_not_equal);
			return ;
		}
		int usertype = -1;
		// With the teacher radio checked the request sends user type 1, and with any other choice
		// it sends 3; the -1 initial value is always overwritten.
		if (mTeacherRadio.isChecked()) {
			usertype = 1;
		} else {
			usertype = 3;
		}
		showDialog(SubmitingDialogFragment.class);
		getTaskManager().resetPassword(username, usertype, vcode, firstPwd);
	}
	
	private void onResetPassowrdSucced(BaseData data) {
		UIUtilities.showToast(this, R.string.reset_password_succed);
	}
	
	private void onResetPasswordFail(BaseData data) {
		// Failure data is cast to RemoteErrorData, so the reset failure update must carry that
		// type; its exception message is shown when present, and otherwise a generic failure text.
		Exception exception = ((RemoteErrorData) data).getException();
		if (exception != null) {
			UIUtilities.showToast(this, exception.getMessage());
		} else {
			UIUtilities.showToast(this, R.string.reset_password_fail);
		}
	}
	
	public static class LoadingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.geting_vcode);
		}

		@Override
		protected void onCancel() {
			// Cancelling the code dialog stops every task in the manager, while the submit dialog
			// below stops only the reset task.
			mTaskManager.stopAll();
		}
	}

	public static class SubmitingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(ResetPasswordTask.class);
		}
	}
}
