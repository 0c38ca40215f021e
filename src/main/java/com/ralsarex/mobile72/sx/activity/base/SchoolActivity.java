/*
 * Title activity that adds account queries and token-expiry handling. Every activity it starts is
 * launched for a result, so a child that finishes with RESULT_TOKEN_EXPIRES passes that code up
 * the back stack to the task root. The task root then shows a relogin dialog that logs the user
 * out. Failed requests carrying a TokenExpiresException go down the same path.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralsarex.mobile72.sx.ISchoolComponent;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.sx.skin.SkinListener;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.CustomDialog;

public class SchoolActivity extends DecorTitleActivity implements SkinListener, ISchoolComponent {

	public static final int REQUEST_FIRST_USER = 1;
	/**
	 * This value is one above RESULT_FIRST_USER, so it does not clash with the standard result
	 * codes.
	 */
	public static final int RESULT_TOKEN_EXPIRES = RESULT_FIRST_USER + 1;

    @Override
	public void startActivity(Intent intent) {
		// Each startActivity goes through startActivityForResult so that onActivityResult can see
		// a token-expiry result from the child.
		super.startActivityForResult(intent, REQUEST_FIRST_USER);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d(this, "onActivityResult:" + requestCode
				+ " result:" + resultCode + " data:" + data);
		if (requestCode == REQUEST_FIRST_USER && resultCode == RESULT_TOKEN_EXPIRES) {
			if (!isTaskRoot()) {
				// The isFinishing check stops an activity that is already finishing from setting
				// its result again.
				if (!isFinishing()) {
					setResult(RESULT_TOKEN_EXPIRES); //传递给上层
					finish();
				}
			} else {
				onTokenExpires();
			}
		}
	}

	@Override
	public void onTokenExpires() {
		L.w(this, "TokenExpiresException");
    	if (!isTaskRoot()) {
			setResult(RESULT_TOKEN_EXPIRES); //传递给上层
			finish();
    	} else {
    		// The dialog cannot be cancelled, so its only button is the relogin action.
    		new CustomDialog(this)
    		.setTitle(R.string.user_token_expires)
    		.setMessage(R.string.user_token_expires_please_relogin)
    		.setCancelable(false)
    		.setCanceledOnTouchOutside(false)
    		.setPositiveButton(R.string.relogin, 
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						mApp.logout(SchoolActivity.this);
    					}
    		})
    		.show();
    	}
	}

    @Override
    protected void onRequestFail(BaseData data){
		// The base handling (toasts) runs first, and then token expiry is checked.
		super.onRequestFail(data);
		RemoteErrorData error = (RemoteErrorData) data;
		Exception e = error.getException();
    	if (e instanceof TokenExpiresException) {
    		onTokenExpires();
    	} 
    }
    
	@Override
	public Account getAccount() {
		Account account = getAccountManager().getAccount();
		if(account == null){
			// Account queries throw when no account is loaded instead of returning defaults.
			throw new IllegalStateException("account is null");
		}
		return account;
	}
	
	@Override
	public boolean isTeacher() {
		// User type 1 counts as teacher and 3 as parent; any other value is neither.
		return getAccount().getUserType() == 1;
	}
	
	@Override
	public boolean isParent() {
		return getAccount().getUserType() == 3;
	}

	@Override
	public String getAccountName() {
		return getAccount().getAccountName();
	}


}
