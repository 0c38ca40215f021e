/*
 * A background service that, on each start, asks the shared TaskManager for the current account's
 * SMS count for the current month. It registers itself as a data listener in onCreate and
 * unregisters in onDestroy, so onUpdate receives TaskManager results only while the service
 * exists.
 */
package com.ralsarex.mobile72.sx.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;

import java.util.Calendar;

public class PullService extends Service implements TaskManager.DataUpdateListener,Consts.DATA_TYPE{

	SchoolApp mApp;
	protected TaskManager mTaskManager;

	@Override
	public void onCreate() {
		super.onCreate();
		L.d(this, "onCreate");
		mApp = SchoolApp.getInstance();
		mTaskManager = mApp.getTaskManager();
		mTaskManager.registerDataListener(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on every start request, not only the first.
		getsmscount();
	}

	/**
	 * Any exception while reading the account or queuing the request is caught, and no request is
	 * made.
	 */
	private void getsmscount() {
		try {
			Account account = mApp.getAccountManager().getAccount();
			mTaskManager.getsmsCount(account.getUserType(),
					SmsCountUtils.getinstance(getApplication()),
					account.getAccountName(),
					DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTaskManager.unregisterDataListener(this);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 60: sms count request
		if (what == 60) {
			L.d(this, "GET_SMS_COUNT");
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is used only by being started.
		return null;
	}
}
