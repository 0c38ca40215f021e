/*
 * Schedules or cancels a repeating wakeup alarm that starts PullService, with the interval taken
 * from the account's stored rate type.
 */
package com.ralsarex.mobile72.sx.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.task.PullService;

public class AppNewMsgAlarm implements Consts.RATE_SMSCOUNT_NOTICE {

	public static final int REQ_CODE = 100;

	/**
	 * One minute in milliseconds, used as the unit for the intervals below.
	 */
	private static long MIN = 60 * 1000l;

	public static void updateAlarm(Context context, String accountname) {
		int type = SmsCountUtils.getinstance(context.getApplicationContext())
				.getRateType(accountname);
		long millis;
		// Rate type 0 gives 5 minutes, 1 gives 30 and 2 gives 10. Any other value, including 3
		// (what getRateType returns when nothing is stored), gives -1, which cancels the alarm.
		switch (type) {
		case 0:
			millis = 5 * MIN;
			break;
		case 1:
			millis = 30 * MIN;
			break;
		case 2:
			millis = 10 * MIN;
			break;

		default:
			millis = -1;
			break;
		}
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent pintent = new Intent(context, PullService.class);
		// Both methods build the PendingIntent from the same service intent and REQ_CODE, so
		// cancel matches the alarm set here.
		PendingIntent pi = PendingIntent.getService(context, REQ_CODE, pintent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (millis != -1) {
			// The first trigger is the current time, so a pull starts at once and then repeats
			// every millis.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					millis, pi);
		} else {
			am.cancel(pi);
		}

	}

	public static void stopAlarm(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent pintent = new Intent(context, PullService.class);
		PendingIntent pi = PendingIntent.getService(context, REQ_CODE, pintent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

}
