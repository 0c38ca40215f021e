/*
 * Fills the form from the stored accounts, offers them in a popup anchored to the username field,
 * and sends the credentials with device details through the task manager. The result comes back in
 * onUpdate as code 1. On success the account row is written with the default flag and token, the
 * parent classes are stored, the account manager is resynced, and MainActivity replaces this
 * screen. Deleting an entry in the popup removes it from the database and from the adapter
 * together.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.LoginResult;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.AccountTable;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.skin.SkinManager;
import com.ralsarex.mobile72.sx.task.network.LoginTask;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.utils.Utilities;
import com.ralsarex.mobile72.sx.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 登录：成功后保存为默认账号并进入主界面，可从历史账号中选择或删除
 */
public class LoginActivity extends SchoolActivity {

	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private CheckBox mRememberCheckBox;
	private ListPopupWindow mHistoryWindow;
	private HistoryAdapter mHistoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		SkinManager.SetBackground(this, R.id.ll_login);
		mUsernameEdit = (EditText) findViewById(R.id.input_username);
		mPasswordEdit = (EditText) findViewById(R.id.input_password);
		mRememberCheckBox = (CheckBox) findViewById(R.id.remeber_password_checkbox);

		mHistoryAdapter = new HistoryAdapter(this);
		mHistoryWindow = new ListPopupWindow(this);
		mHistoryWindow.setAnchorView(mUsernameEdit);
		mHistoryWindow.setModal(true);
		mHistoryWindow.setAdapter(mHistoryAdapter);
		mHistoryWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fillAccount(mHistoryAdapter.getItem(position));
				mHistoryWindow.dismiss();
			}
		});
		findViewById(R.id.show_history_accounts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHistoryAdapter.getCount() > 0) {
					mHistoryWindow.show();
				}
			}
		});
		findViewById(R.id.reset_password_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// The last array element is taken as the most recent login, so the data source's ordering
		// decides which account is prefilled.
		Account[] accounts = mDataSource.getAccounts();
		mHistoryAdapter.addAll(Arrays.asList(accounts));
		// 默认显示最近登录的账号
		if (accounts.length > 0) {
			fillAccount(accounts[accounts.length - 1]);
		}
	}

	private void fillAccount(Account account) {
		mUsernameEdit.setText(account.getAccountName());
		// Only an account saved with remember equal to 1 prefills the password; any other value
		// empties the field and unchecks the box.
		boolean remember = account.getRemember() == 1;
		mPasswordEdit.setText(remember ? account.getAccountPassword() : "");
		mRememberCheckBox.setChecked(remember);
	}

	private void login() {
		// The name is trimmed and the password is not, so spaces typed in the password are sent as
		// they are.
		String username = mUsernameEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			UIUtilities.showToast(this, R.string.empty_username_password);
			return;
		}
		showDialog(LoginingDialogFragment.class);
		// The result arrives in onUpdate as code 1; cancelling the dialog stops LoginTask instead.
		mTaskManager.login(username, password, 0, Utilities.model(), Utilities.sdk(),
				Utilities.getIMEI(this), Utilities.formatNow(null));
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 1: 登录
		if (what == 1) {
			dismissDialog(LoginingDialogFragment.class);
			if (successed) {
				onLoginSucced((LoginResult) data);
			} else {
				onRequestFail(data);
			}
		}
	}

	private void onLoginSucced(LoginResult result) {
		// Read again from the field, not from the result, so the stored account name is the
		// trimmed text the user sent.
		String username = mUsernameEdit.getText().toString().trim();
		ContentValues values = new ContentValues();
		values.put(AccountTable.ACCOUNT_NAME, username);
		// REMEMBER, not this column, decides whether fillAccount shows the password on the next
		// visit.
		values.put(AccountTable.ACCOUNT_PASSWORD, mPasswordEdit.getText().toString());
		values.put(AccountTable.XXT_ACCESS_TOKEN, result.getAccessToken());
		values.put(AccountTable.USER_ID, result.getUserId());
		values.put(AccountTable.USER_NAME, result.getUserName());
		values.put(AccountTable.USER_TYPE, result.getUserType());
		// Marked as the default so that the sync below finds this account through
		// getDefaultAccount.
		values.put(AccountTable.IS_DEFAULT, AccountTable.FLAG_IS_DEFAULT_ACCOUNT);
		values.put(AccountTable.LAST_LOGIN_DATE, System.currentTimeMillis());
		values.put(AccountTable.CURRENT_CLASS_ID, result.getClassId());
		values.put(AccountTable.CURRENT_CLASS_NAME, result.getClassName());
		values.put(AccountTable.REMEMBER, mRememberCheckBox.isChecked() ? 1 : 0);
		mDataSource.addAccount(values);
		mDataSource.insertParentClass(username, result.getParentClass());
		// sync(false) discards any class chosen in memory, so the class from this login result
		// applies.
		mAccountManager.sync(false);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing this screen keeps Back on the main screen from returning to login.
		finish();
	}

	/** 历史账号，每项可删除 */
	private class HistoryAdapter extends ArrayAdapter<Account> {

		HistoryAdapter(Context context) {
			super(context, R.layout.account_item, R.id.account_name, new ArrayList<Account>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates account_item and fills account_name from toString; the
			// setText below overwrites that with the account name.
			View view = super.getView(position, convertView, parent);
			final Account account = getItem(position);
			((TextView) view.findViewById(R.id.account_name)).setText(account.getAccountName());
			// The listener is set again on every bind because a reused convertView may belong to
			// another position.
			view.findViewById(R.id.delete_account).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes from the database first, then from the adapter, which refreshes the
					// popup list.
					mDataSource.deleteAccount(account.getAccountName());
					remove(account);
					// Closes the popup once the last entry is gone, since the show button opens it
					// only when entries exist.
					if (getCount() == 0) {
						mHistoryWindow.dismiss();
					}
				}
			});
			return view;
		}
	}

	public static class LoginingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.logining);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(LoginTask.class);
		}
	}
}
