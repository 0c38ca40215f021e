/*
 * Forwards a class discussion with text, optional face symbols and an optional picked image. send
 * checks the text, shows a sending dialog, and then either writes right away or uploads the image
 * first. onUpdate chains the two steps: reply 46 (upload) passes the server's extras into
 * writeDiscuss as the picture name, and reply 45 (write) ends the flow with a toast and finish.
 * Both tasks are stopped in onDestroy.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.data.adapter.FaceListAdapter;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.sx.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.FacePanelView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 转发一条班级讨论，可以附一张图片：先上传图片（discusspic），再发表（adddiscuss）
 */
public class WriteDiscussActivity extends SchoolActivity {

	private static final String EXTRAS_DISCUSS_ID = "extras_discuss_id";
	private static final String EXTRAS_CLASS_ID = "extras_class_id";
	private static final int REQUEST_PICK = 1;

	/**
	 * The discussion being forwarded; 0 if the intent has no such extra.
	 */
	private long mDiscussId;
	private long mClassId;
	private EditText mContentEdit;
	private ImageView mPreview;
	/**
	 * Path of the local copy of the picked image; null means the post is sent without a picture.
	 */
	private String mImagePath;

	public static Intent getIntent(Context from, long discussId, long classId) {
		Intent intent = new Intent(from, WriteDiscussActivity.class);
		intent.putExtra(EXTRAS_DISCUSS_ID, discussId);
		intent.putExtra(EXTRAS_CLASS_ID, classId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_discuss);
		setTitle(R.string.forward);
		mDiscussId = getIntent().getLongExtra(EXTRAS_DISCUSS_ID, 0);
		mClassId = getIntent().getLongExtra(EXTRAS_CLASS_ID, 0);
		mContentEdit = (EditText) findViewById(R.id.input_content);
		mPreview = (ImageView) findViewById(R.id.preview_image);
		final View facePanel = findViewById(R.id.face_panel);
		findViewById(R.id.insert_face_image_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the face panel between visible and gone.
				facePanel.setVisibility(facePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		FaceUtils.install(this, new FacePanelView.OnFaceClickListener() {
			public void onFaceClick(FaceListAdapter.Face face) {
				// Appends the face text, after FaceUtils.replaceFace, to the end of the input, not
				// at the cursor.
				mContentEdit.append(FaceUtils.replaceFace(WriteDiscussActivity.this, face.text));
			}
		});
		View photoButton = findViewById(R.id.insert_photo_image_btn);
		photoButton.setVisibility(View.VISIBLE);
		photoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picks from the internal image store; the result comes back in onActivityResult
				// with REQUEST_PICK.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.INTERNAL_CONTENT_URI), REQUEST_PICK);
			}
		});
		setRightButton(R.string.send, new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			try {
				FileUtil.checksdfilepath(FileUtil.PHOTO);
				File file = new File(FileUtil.PHOTO, FileUtil.getfilename() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				FileUtil.copy(getContentResolver().openInputStream(data.getData()), out);
				// Set only after the copy succeeds, so a failed pick keeps any image chosen
				// earlier.
				mImagePath = file.getPath();
				mPreview.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
				mPreview.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				UIUtilities.showToast(this, R.string.send_photo_fail);
			}
		}
	}

	private void send() {
		String content = mContentEdit.getEditableText().toString();
		// Empty text blocks sending, even when an image is attached.
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		// The dialog stays up across both requests, and it is dismissed on any failure or when the
		// write reply arrives.
		showDialog(SendingDialogFragment.class);
		if (mImagePath == null) {
			writeDiscuss(null);
		} else {
			getTaskManager().uploadDiscussImage(mImagePath, mClassId);
		}
	}

	private void writeDiscuss(String picName) {
		// The content is read again at write time, so after an upload the text sent is whatever
		// the field holds when the upload reply arrives.
		getTaskManager().writeDiscuss(mContentEdit.getEditableText().toString(), mClassId, picName,
				mDiscussId, getAccount().getUserName());
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 46 is the image upload reply; on success its extras become the picName for the write
		// request.
		if (what == 46) {
			if (!successed) {
				dismissDialog(SendingDialogFragment.class);
				onRequestFail(data);
			} else {
				writeDiscuss(((Result) data).getExtras());
			}
		} else if (what == 45) {
			// 45 is the write reply; the dialog closes on either outcome.
			dismissDialog(SendingDialogFragment.class);
			if (!successed) {
				onRequestFail(data);
			} else {
				UIUtilities.showToast(this, R.string.write_discuss_succed);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both tasks, so no reply arrives after the screen is gone.
		getTaskManager().stopTask(UploadDiscussImageTask.class);
		getTaskManager().stopTask(WriteDiscussTask.class);
	}

	/**
	 * Progress dialog shown while sending; cancelling it stops only WriteDiscussTask, not
	 * UploadDiscussImageTask.
	 */
	public static class SendingDialogFragment extends ProgressDialogFragment {
		protected String getMessage() {
			return getString(R.string.sending);
		}

		protected void onCancel() {
			mTaskManager.stopTask(WriteDiscussTask.class);
		}
	}
}
