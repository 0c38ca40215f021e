/*
 * Builds a progress dialog from a CustomDialog that tapping outside cannot dismiss. Title and
 * message come from overridable getters. When the fragment is cancelable, cancellation is routed
 * to a no-argument hook that subclasses override.
 */
package com.ralsarex.mobile72.sx.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralsarex.mobile72.sx.widget.CustomDialog;

public class ProgressDialogFragment extends SchoolDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog dialog = new CustomDialog(getBaseActivity());
		// The fragment hands back the Dialog wrapped by CustomDialog, so all setup on the wrapper
		// has to happen before the return.
		Dialog realDialog = dialog.getDialog();
		realDialog.setCanceledOnTouchOutside(false);
		// A non-cancelable fragment gets no cancel listener on the CustomDialog.
		if (isCancelable()) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ProgressDialogFragment.this.onCancel();
				}
			});
		}
		String title = getTitle();
		String message = getMessage();
		// A null from either getter leaves that part of the dialog layout unchanged.
		if (title != null) {
			dialog.setTitle(title);
		}
		if (message != null) {
			dialog.setProgressMessage(message);
		}
		return realDialog;
	}

	/**
	 * The default returns null, so no title is set unless a subclass overrides this.
	 */
	protected String getTitle() {
		return null;
	}

	protected String getMessage() {
		return null;
	}

	/**
	 * The fragment puts itself in as the dialog's cancel listener once the activity is created,
	 * so a cancel reaches the hook from here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onCancel();
	}

	/**
	 * This is empty by default; subclasses override it to react to a cancel.
	 */
	protected void onCancel() {

	}

}
