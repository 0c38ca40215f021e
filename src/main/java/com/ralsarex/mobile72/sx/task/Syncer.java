/*
 * An async task whose hooks are all empty: innerRun and syncExecute return null, and onSucceed and
 * onFailed do nothing.
 */
package com.ralsarex.mobile72.sx.task;

import com.ralsarex.mobile72.sx.data.ProgressData;

public class Syncer extends AsyncTaskWithExecuteResult<Void, ProgressData, Boolean>{

	@Override
	protected Boolean innerRun(Void[] params) throws Exception {
		return null;
	}

	@Override
	protected void onSucceed(Boolean result) {}

	@Override
	protected void onFailed(Exception e) {}

	@Override
	public Boolean syncExecute() {
		return null;
	}
}
