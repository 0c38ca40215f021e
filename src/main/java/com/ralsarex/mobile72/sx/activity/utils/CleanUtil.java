/*
 * Cancels an AsyncTask, interrupting it if it is running, but only when the task exists and hasn't
 * finished. A null task counts as finished, so cancelTask returns false for it.
 */
package com.ralsarex.mobile72.sx.activity.utils;

import android.os.AsyncTask;

public class CleanUtil {

	/**
	 * 取消AsyncTask
	 */
	public static boolean cancelTask(AsyncTask<?, ?, ?> task) {
		return !isAsynctaskFinished(task) ? task.cancel(true) : false;
	}

	/**
	 * AsyncTask是否完成
	 */
	public static boolean isAsynctaskFinished(AsyncTask<?, ?, ?> task) {
		return task == null || AsyncTask.Status.FINISHED == task.getStatus();
	}

}
