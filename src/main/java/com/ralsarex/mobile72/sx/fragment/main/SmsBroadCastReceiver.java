/*
 * Broadcast receiver that ignores the intent's contents and asks the application-wide task manager
 * to send out an avatar-changed notice. Its data-update callback does nothing.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.task.TaskManager;

public class SmsBroadCastReceiver 	extends BroadcastReceiver implements TaskManager.DataUpdateListener,Consts.DATA_TYPE {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("", "SmsBroadCastReceiver===========");
		SchoolApp mApp = SchoolApp.getInstance();
		TaskManager mTaskManager = mApp.getTaskManager();
		mTaskManager.notifyAvatarChanged();
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {

	}

}
