/*
 * Adds a single progress dialog, built in onCreate, and a task field that onStop cancels through
 * CleanUtil. The inner submitTask shows that dialog before it runs and dismisses it afterwards. A
 * result of 1 shows a success message and finishes the activity; any other non-null result shows
 * that result's description.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.ralsarex.mobile72.sx.activity.utils.AlertUtil;
import com.ralsarex.mobile72.sx.activity.utils.CleanUtil;
import com.ralsarex.mobile72.sx.data.model.Result;

public class BasetaskActivity extends BaseActivity {
	
	protected ProgressDialog mProgressDialog;
	/**
	 * Subclasses store the running task here so that onStop can cancel it. Tasks not stored in
	 * this field keep running.
	 */
	protected AsyncTask<?, ?, ?> task;
	
	/**
	 * create Dialog
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initprogressdialog();
	}
	
	/**
	 * init Dialog
	 */
	protected void initprogressdialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onStop() {
		CleanUtil.cancelTask(task);
		super.onStop();
	}
	
	/**
	 * show Progress
	 */
	public void showProgressDialog(){
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.show();
	}
	
	/**
	 * hide Progress
	 */
	public void hideProgressDialog(){
		// The null check lets this method be called before onCreate has built the dialog.
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		
	}
	/**
	 * submit task that shows progress and reports the result
	 */
	public abstract class submitTask extends AsyncTask<Void, Void, com.ralsarex.mobile72.sx.data.model.Result> {

		@Override
		protected Result doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Result result) {
			mProgressDialog.dismiss();
			if (result != null) {
				// A result code of 1 shows the success text and closes the activity. A null result
				// shows nothing, but the dialog has already been dismissed.
				if (result.result == 1) {
					AlertUtil.showText(BasetaskActivity.this, "发送成功!");
					finish();
				} else {
					AlertUtil.showText(BasetaskActivity.this, result.desc);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// A task cancelled in onStop gets no onPostExecute, so the dialog is dismissed here.
			mProgressDialog.dismiss();
			super.onCancelled();
		}
		
	}

}
