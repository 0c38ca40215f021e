/*
 * Base activity for the app. onCreate takes the shared data source, task manager and account
 * manager from the application singleton and registers this activity as a data listener, and
 * onDestroy unregisters it, so subclasses receive request results through onUpdate while they are
 * alive. Each lifecycle callback is logged, and resume and pause are also reported to the
 * analytics agent. onRequestFail sends a failed request to a toast or to the overridable server
 * and school exception hooks. The dialog helpers create fragments by reflection and tag each one
 * with its class's simple name, which is how dismissDialog finds them later.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.ralsarex.mobile72.sx.AccountManager;
import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.datasource.DataSource;
import com.ralsarex.mobile72.sx.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.sx.exceptions.SchoolException;
import com.ralsarex.mobile72.sx.exceptions.ServerException;
import com.ralsarex.mobile72.sx.fragment.dialog.SchoolDialogFragment;
import com.ralsarex.mobile72.sx.task.TaskManager;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.umeng.analytics.MobclickAgent;

/**
 * 尽最大能力为Activity添加默认的功能
 * 方便所有的Activity快捷的调用
 */
public class BaseActivity extends FragmentActivity implements TaskManager.DataUpdateListener, Consts.DATA_TYPE {

	/**
	 * These fields are filled in onCreate from the application and stay null until super.onCreate
	 * runs, so subclasses must not read them before that.
	 */
	protected DataSource mDataSource;
	protected TaskManager mTaskManager;
	protected SchoolApp mApp;
	protected AccountManager mAccountManager;

	protected void Ld(String message) {
		L.d(this, message);
	}
	
	protected void Lw(String message) {
		L.w(this, message);
	}

	protected void Le(String message) {
		L.e(this, message);
	}

	protected void Le(Exception e) {
		L.e(this, e);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(this, "onCreate()");
		// mApp must be assigned first because the next three fields are read from it.
		mApp = SchoolApp.getInstance();
		mDataSource = mApp.getDataSource();
		mTaskManager = mApp.getTaskManager();
		mAccountManager = mApp.getAccountManager();
		// This registration is paired with unregisterDataListener in onDestroy.
		mTaskManager.registerDataListener(this);		
	}
	
	public boolean isNetworkAvailable() {
		return mApp.isNetworkAvailable();
	}
	
	public DataSource getDataSource() {
		return mDataSource;
	}
	
	public TaskManager getTaskManager() {
		return mTaskManager;
	}
	
	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.d(this, "onStart()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		L.d(this, "onResume()");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.d(this, "onPause()");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.d(this, "onStop()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d(this, "onDestroy()");
		mTaskManager.unregisterDataListener(this);
	}


	/**
	 * 公众请求回调，子类重写，实现业务 
	 * @param what
	 * @param data
	 * @param isCache
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean isCache) {
	}
	
	/** How to handle error */
	protected void onRequestFail(BaseData data){
		// The data is assumed to be a RemoteErrorData; any other BaseData type throws
		// ClassCastException here.
		RemoteErrorData error = (RemoteErrorData) data;
		Exception e = error.getException();
		// The instanceof checks run in order, so a ServerException goes to onServerException even
		// if it is also a SchoolException. An exception matching none of the three types produces
		// no message.
		if (e instanceof NetworkNotAvaiableException) {
			UIUtilities.showToast(this,R.string.network_not_avaiable);
		} else if (e instanceof ServerException) {
			onServerException((ServerException) e);
		} else if (e instanceof SchoolException) {
			onSchoolException((SchoolException) e);
		}
	}
	
	/** onServerException*/
	protected void onServerException(ServerException e){
		// The exception is logged before the generic server-error toast is shown, and a subclass
		// that overrides this method replaces both steps.
		L.e(this, e);
		UIUtilities.showToast(this,R.string.server_error);
	}
	
	/** onSchoolException */
	protected void onSchoolException(SchoolException e){
		// The toast shows the exception's own description text instead of a fixed string resource.
		UIUtilities.showToast(this, e.getDesc());
	}
	
	
	/**
	 * 隐藏一个的输入法
	 * @param windowToken
	 */
	public void hideKeyboard(IBinder windowToken){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags of 0 hide the keyboard even if it was shown explicitly.
		imm.hideSoftInputFromWindow(windowToken, 0);
	}
	
	/**
	 * 显示对话框，这个对话框的构造方法必须是无参数的
	 * @param clazz
	 * @return T
	 */
	public <T extends DialogFragment> T showDialog(Class<T> clazz){
		// A null bundle leaves the dialog without arguments.
		return showDialog(clazz, null);
	}
	
	/**
	 * 显示对话框
	 * @param clazz
	 * @param bundle
	 */
	@SuppressWarnings("unchecked")
	public <T extends DialogFragment> T showDialog(Class<T> clazz, Bundle bundle){
	    T dialog = null;
		try {
			// newInstance needs a public no-argument constructor. If there is none, the exception
			// is logged and null is returned.
			dialog = clazz.newInstance();
			dialog.setArguments(bundle);
			// The simple class name becomes the fragment tag that dismissDialog searches for. show
			// uses a normal commit, so calling it after the state is saved throws, and the catch
			// turns that into a logged error and a null result.
			dialog.show(getSupportFragmentManager(), clazz.getSimpleName());
		} catch (Exception e) {
			L.e(this, e);
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * 关闭展示的对话框
	 * @param clazz
	 */
	public <T extends SchoolDialogFragment> void dismissDialog(
			Class<T> clazz) {
		// The fragment is found by the same simple-name tag used when it was shown. If several
		// dialogs of one class are open, only the one the manager returns for that tag is
		// dismissed.
		SchoolDialogFragment fg = (SchoolDialogFragment) getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
		if (fg != null) {
			try {
				// Exceptions from dismiss are logged instead of reaching the caller.
				fg.dismiss();
			} catch (Exception e) {
				L.e(this, e);
			}
		}
	}

	/**
	 * 显示一个可以不用关心是否保存状态的对话框
	 * @param clazz
	 * @param bundle
	 */
	@SuppressWarnings("unchecked")
	public <T extends DialogFragment> T showDialogAllowingStateLoss(Class<T> clazz, Bundle bundle){
		T dialog = null;
		try {
			dialog = clazz.newInstance();
			dialog.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();					
			// The dialog is added through a manual transaction instead of show so that
			// commitAllowingStateLoss can be used, and this dialog may be missing if the
			// activity's state is later restored.
			ft.add(dialog, clazz.getSimpleName());
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			L.e(this, e);
			dialog = null;
		}
		return dialog;
	}
 
}
