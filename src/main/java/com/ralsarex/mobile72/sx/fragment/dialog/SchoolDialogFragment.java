/*
 * Base class for the app's dialog fragments. It grabs the app singleton and its task manager when
 * each instance is created. Dialog, inflater and cursor requests are forwarded to the hosting
 * activity.
 */
package com.ralsarex.mobile72.sx.fragment.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.BaseActivity;
import com.ralsarex.mobile72.sx.task.TaskManager;

public class SchoolDialogFragment extends DialogFragment {
	/**
	 * These are set during field initialization, so SchoolApp.getInstance() must already be usable
	 * when a fragment is constructed.
	 */
	protected SchoolApp mSchoolApp = SchoolApp.getInstance();
	protected TaskManager mTaskManager = mSchoolApp.getTaskManager();

	/**
	 * Dismissal is by fragment class; the activity decides which shown dialog that matches.
	 */
	protected <T extends SchoolDialogFragment> void dismissDialog(Class<T> clss) {
		getBaseActivity().dismissDialog(clss);
	}

	protected LayoutInflater getInflater() {
		return LayoutInflater.from(getBaseActivity());
	}

	protected BaseActivity getBaseActivity() {
		// The cast requires the host to be a BaseActivity. getActivity() is null while detached,
		// so the helpers here only work while the fragment is attached.
		return (BaseActivity) getActivity();
	}

	protected <T extends DialogFragment> void showDialog(Class<T> clss) {
		getBaseActivity().showDialog(clss);
	}

	protected <T extends DialogFragment> void showDialog(Class<T> clss, Bundle args) {
		getBaseActivity().showDialog(clss, args);
	}

	protected void startManagingCursor(Cursor curosr) {
		getBaseActivity().startManagingCursor(curosr);
	}
}
