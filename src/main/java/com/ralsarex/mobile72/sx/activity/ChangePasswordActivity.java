/*
 * Lets the user change their password from a form with the old password and the new one typed
 * twice. The right title button calls submit, which validates the fields, shows a progress dialog,
 * and hands the encrypted old and new passwords to the task manager. The result comes back through
 * onUpdate, which closes the dialog and reports success or failure.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

public class ChangePasswordActivity extends SchoolActivity {
	
	private EditText mOldPwdEdit;
	private EditText mFirstPwdEdit;
	private EditText mSecondPwdEdit;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.change_password);
		setTitle(R.string.change_password);
		setRightButton(R.string.ok, mOkClickListener);
		mOldPwdEdit = (EditText) findViewById(R.id.input_old_pwd);
		mFirstPwdEdit = (EditText)findViewById(R.id.input_first_pwd);
		mSecondPwdEdit = (EditText)findViewById(R.id.input_second_pwd);
		// Enter (IME_NULL) or Done on the last field only hides the keyboard and consumes the
		// event; it does not submit.
		mSecondPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard(mSecondPwdEdit.getWindowToken());
					handled = true;
				}
				return handled;
			}
		});
	}
	
	private View.OnClickListener mOkClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			submit();
		}
	};
	
	/**
	 * Checks in order: the old password is non-empty, both new fields are non-empty, then the two
	 * match. Only the first failure is toasted, and no request is sent unless all checks pass.
	 */
	private void submit(){
		String oldPwd = mOldPwdEdit.getEditableText().toString();
		if(TextUtils.isEmpty(oldPwd))
			UIUtilities.showToast(this, R.string.old_password_null);
		else{
			String firstPwd = mFirstPwdEdit.getEditableText().toString();
			String secondPwd = mSecondPwdEdit.getEditableText().toString();
			if(TextUtils.isEmpty(firstPwd)||TextUtils.isEmpty(secondPwd))
				UIUtilities.showToast(this, R.string.password_null);
			else if(!firstPwd.equals(secondPwd))
				UIUtilities.showToast(this, R.string.password_not_equal);
			else{
				// The dialog is shown before the request so it is up when onUpdate dismisses it.
				showDialog(SubmitingDialgFragment.class);
				try {
					// Both the old and new passwords go through SchoolApp's encrypt before they
					// are sent.
					getTaskManager().updatePassword(SchoolApp.getInstance().encrypt(oldPwd), SchoolApp.getInstance().encrypt(firstPwd));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Reacts only to result code 14; other codes fall through the switch unhandled.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		switch (what) {
		case 14: {
			dismissDialog(SubmitingDialgFragment.class);
			if (successed) {
				onSucced();
			}else {
				onRequestFail(data);
			}
		}	
		}
	}
	
	private void onSucced(){
		Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Progress dialog shown during submission. Cancelling it stops any running UpdatePasswordTask
	 * through the task manager.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(UpdatePasswordTask.class);
		}
		
	}

}
