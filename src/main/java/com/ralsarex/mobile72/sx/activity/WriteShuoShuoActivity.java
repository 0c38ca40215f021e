/*
 * Lets the user write a short post, insert faces into it and send it. onCreate sets up the editor,
 * the face panel toggle and a countdown of remaining characters. The send button rejects empty
 * text, shows SendingDialogFragment and passes the text to the task manager's writeShuoShuo.
 * onUpdate closes that dialog and either hands the result to onRequestFail or shows a toast and
 * finishes. onDestroy and the dialog's cancel both stop background tasks through the task manager.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.adapter.FaceListAdapter;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.sx.task.shequ.ShuoShuoAddTask;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.FacePanelView;

public class WriteShuoShuoActivity extends SchoolActivity {

	private EditText mContentEdit;

	private static final String EXTRAS_CONTENT = "extras_content";
	
	private ImageButton mInsertFaceView;
	
	private View mFacePanel;
	
	private TextView mLimitNumberView;
	
	/**
	 * Read once in onCreate from a resource integer; the counter shows this value minus the
	 * current text length.
	 */
	private int mLimitNumber;

	/**
	 * Passing a null content still creates the extras bundle, so onCreate continues past its
	 * extras check and the editor starts empty.
	 */
	public static Intent getIntent(Context context, String content) {
		Intent intent = new Intent(context, WriteShuoShuoActivity.class);
		intent.putExtra(EXTRAS_CONTENT, content);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_discuss);
		mLimitNumber = getResources().getInteger(R.integer.sms_content_limit_number);
		mLimitNumberView = (TextView) findViewById(R.id.textView_limit_number);
		mLimitNumberView.setText(String.valueOf(mLimitNumber));
		setTitle(R.string.write_shuoshuo);
		setRightButton(R.string.send, new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		// With no extras the screen finishes here, and mContentEdit and mFacePanel are never
		// looked up.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			L.e(this, "extras is null");
			finish();
		} else {

			mFacePanel = findViewById(R.id.face_panel);
			mContentEdit = (EditText) findViewById(R.id.input_content);
			mContentEdit.setText(getIntent().getStringExtra(EXTRAS_CONTENT));
			// Tapping the text field hides the face panel if it is open.
			mContentEdit.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					hideFacePanel();
				}
				
			});
			// The watcher is attached after the initial setText, so the counter starts at the full
			// limit even when text was passed in, and updates on the next edit.
			mContentEdit.addTextChangedListener(mTextWatcher);
			
			mInsertFaceView = (ImageButton) findViewById(R.id.insert_face_image_btn);
			mInsertFaceView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleFacePanel();
				} 
			});
			// Each face chosen in the installed panel is routed to insertFace.
			FaceUtils.install(this, new FacePanelView.OnFaceClickListener(){

				public void onFaceClick(FaceListAdapter.Face face) {
					insertFace(face);
				}
				
			});
		}
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// Example: with a limit of 140 and 12 characters typed, 128 is shown; past the limit
			// the number goes negative.
			mLimitNumberView.setText(String.valueOf(mLimitNumber - s.toString().length()));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both task types are stopped when the screen is destroyed, whichever is running.
		getTaskManager().stopTask(UploadDiscussImageTask.class);
		getTaskManager().stopTask(ShuoShuoAddTask.class);
	}
	
	
	private void toggleFacePanel() {
		if(mFacePanel.getVisibility() == View.VISIBLE) {
			mFacePanel.setVisibility(View.GONE);
		}else {
			mFacePanel.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideFacePanel() {
		if(mFacePanel.getVisibility() == View.VISIBLE) {
			mFacePanel.setVisibility(View.GONE);
		}
	}
	
	private void insertFace(FaceListAdapter.Face face) {
		// The face is appended at the end of the text, not at the cursor, in the form returned by
		// FaceUtils.replaceFace.
		mContentEdit.append(FaceUtils.replaceFace(this, face.text));
	}
	
	private void send() {
		String content = mContentEdit.getEditableText().toString();
		// Only a zero-length text is rejected; text made only of spaces is sent.
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(WriteShuoShuoActivity.this, R.string.conent_null);
		} else {
			showDialog(SendingDialogFragment.class);
			getTaskManager().writeShuoShuo(content);
		}
	}
	
	public void onUpdate(int what, BaseData baseData, boolean isSuccess) {
		// Only code 67 is handled, and the dialog is closed before branching, so it goes away on
		// both success and failure.
		switch (what) {
		case 67:
			dismissDialog(SendingDialogFragment.class);
			if (!isSuccess) {
				onRequestFail(baseData);
			} else {
				onSucced();
			}
			break;
		}
	}

	private void onSucced() {
		UIUtilities.showToast(WriteShuoShuoActivity.this, R.string.write_discuss_succed);
		finish();
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {
		protected String getMessage() {
			return getString(R.string.sending);
		}

		/**
		 * Cancelling the dialog stops only ShuoShuoAddTask.
		 */
		protected void onCancel() {
			mTaskManager.stopTask(ShuoShuoAddTask.class);
		}
	}
}
