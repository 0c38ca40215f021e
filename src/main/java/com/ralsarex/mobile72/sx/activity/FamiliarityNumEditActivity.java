/*
 * Adds or edits a teacher's familiarity number, which is a relation name and a phone number. The
 * intent action only chooses the title. Both actions prefill the fields from the "number" extra,
 * which onCreate reads without a check, so callers must always supply it. OK checks that both
 * fields are non-empty, copies them into that object, shows a sending dialog and sends the edit
 * request. onUpdate code 71 closes the dialog and hands the result to onEditSuccess. Cancelling
 * the dialog stops the edit task.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.EditFamiliarityNumTask;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

public class FamiliarityNumEditActivity extends SchoolActivity {

	public static final String ACTION_FAMILIARITYNUM_ADD = "com.ralsarex.mobile72.sx.familiaritynum.add";
	public static final String ACTION_FAMILIARITYNUM_UPDATE = "com.ralsarex.mobile72.sx.familiaritynum.update";

	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familiaritynumedit);
		action = getIntent().getAction();

		if (ACTION_FAMILIARITYNUM_ADD.equals(action))
			setTitle(R.string.add_fn);
		else
			setTitle(R.string.edit_fn);
		number = (TeacherFamiliarityNumber) getIntent().getSerializableExtra(
				"number");

		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_name.setText(number.getRelation());
		et_tel.setText(number.getDn());

		setRightButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String tel = et_tel.getText().toString();
				// If either field is empty, only a toast is shown and no request is sent.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tel)) {
					number.setRelation(name);
					number.setDn(tel);
					showDialog(SendingDialogFragment.class);
					// Add and edit send the same request, always with type 0, together with the
					// record's number.
					getTaskManager().EditFamiliarityNumRequest(0, name, tel,
							number.getNumber());
				} else {
					UIUtilities.showToast(FamiliarityNumEditActivity.this,
							"信息不完整");
				}
			}
		});

	}

	private EditText et_name;
	private EditText et_tel;
	private TeacherFamiliarityNumber number;

	@Override
	public void onUpdate(int what, BaseData data, boolean isok) {
		// The base class handles the update first, then this screen reacts to its own request
		// code.
		super.onUpdate(what, data, isok);
		switch (what) {
		// result of the familiarity number edit request
		case 71:
			dismissDialog(SendingDialogFragment.class);
			if (!isok) {
				L.e(this, "onCreateAlbumFail");
				onRequestFail(data);
			} else {
				onEditSuccess(data);
			}
			break;

		}
	}

	private void onEditSuccess(BaseData data) {
		EditFamiliarityNumResult r = (EditFamiliarityNumResult) data;
		// Only type-0 results are handled, which matches the 0 passed when the request was sent.
		if (r.edittype == 0) {
			Result result = r.result;

			// A result code of 1 returns RESULT_OK to the caller and closes the screen. Any other
			// code shows the server's summary and keeps the screen open so the user can try again.
			if (result.getResult() == 1) {
				UIUtilities.showToast(this, "提交成功!");
				setResult(RESULT_OK);
				finish();
			} else {
				UIUtilities.showToast(this, result.getSummary());
			}
		}
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			// Cancelling the progress dialog also stops the edit task, so no result arrives for
			// it.
			mTaskManager.stopTask(EditFamiliarityNumTask.class);
		}

	}

}
