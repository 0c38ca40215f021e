/*
 * Catches every exception from innerRun and stores it together with a success flag, which
 * onPostExecute reads to choose the callback.
 */
package com.ralsarex.mobile72.sx.task;

import android.os.AsyncTask;

/**
 * 后台执行 innerRun，完成后在主线程回调 onSucceed 或 onFailed；
 * syncExecute 在调用线程上同步完成同样的流程
 */
public abstract class AsyncTaskWithExecuteResult<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private Exception mException;
	private boolean mSucceed;

	protected abstract Result innerRun(Params[] params) throws Exception;

	protected void onSucceed(Result result) {
	}

	protected void onFailed(Exception e) {
	}

	@Override
	protected Result doInBackground(Params... params) {
		// Clears any error from an earlier run, so a success never reports a stale exception.
		mException = null;
		try {
			Result result = innerRun(params);
			mSucceed = true;
			return result;
		} catch (Exception e) {
			mException = e;
			mSucceed = false;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (mSucceed) {
			onSucceed(result);
		} else {
			onFailed(mException);
		}
	}

	@SuppressWarnings("unchecked")
	public Result syncExecute() {
		// Params are passed as null, so innerRun must not read them on this path; the callbacks
		// run on the calling thread.
		Result result = doInBackground((Params[]) null);
		onPostExecute(result);
		return result;
	}

	public boolean isSucceed() {
		return mSucceed;
	}
}
