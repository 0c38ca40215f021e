/*
 * Lets the user pick one picture and upload it, either as the avatar (avatar action) or into a
 * photo album. onCreate at once opens the camera (request 1) or the gallery picker (request 2).
 * onActivityResult copies the chosen image into a newly named JPEG under FileUtil.PHOTO,
 * compresses it and shows a preview. The upload button hands that file's path to the task manager.
 * onUpdate then receives the result, code 58 for the avatar and 59 for the album photo. mfilename
 * is the state that saveImage, setImageView and sendAvatar share, so an upload only makes sense
 * after a successful save.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.task.shequ.UploadAvatarTask;
import com.ralsarex.mobile72.sx.utils.BitmapUtil;
import com.ralsarex.mobile72.sx.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen for uploading one picture, either as the avatar (action
 * "com.ralsarex.mobile72.sx.photo.avatar") or into a photo album; the picture comes from the camera
 * (type 0) or the image picker (type 1).
 */
public class SendPhotoActivity extends SchoolActivity implements
		android.view.View.OnClickListener {

	static final String TAG = "SendPhotoActivity";
	private ImageView imageView;
	/**
	 * Name of the copied image inside FileUtil.PHOTO, set by saveImage and reset to null when
	 * copying fails; setImageView skips the preview while it is null.
	 */
	private String mfilename;
	private EditText editText;
	private Button change_photo_album;
	private Button upload_button;
	/**
	 * Set only by the album chooser result (request 3); while null, sendAvatar falls back to the
	 * "albumid" intent extra.
	 */
	Album album;
	private TextView photo_album_name;
	private TextView photo_album_name_label;
	private String mAlbumName;
	private Button cancle_button;
	/**
	 * Taken from the "type" extra: 0 opens the camera, 1 opens the picker, and any other value
	 * opens neither, leaving an empty preview.
	 */
	private int phototype = 0;
	private String action;
	private View mProgressBar;
	/**
	 * The camera writes its full-size output here through EXTRA_OUTPUT; onDestroy deletes it.
	 */
	protected File sdcardTempFile;
	/**
	 * Set when an upload starts and cleared in onUpdate, so repeated taps on upload send only one
	 * request until a result arrives.
	 */
	private boolean uploading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_photo);
		setTitle("上传图片");

		mProgressBar = findViewById(R.id.progress_container);
		photo_album_name = (TextView) findViewById(R.id.photo_album_name);
		editText = (EditText) findViewById(R.id.editText);
		change_photo_album = (Button) findViewById(R.id.change_photo_album);
		imageView = (ImageView) findViewById(R.id.imageView);
		upload_button = (Button) findViewById(R.id.upload_button);
		photo_album_name_label=(TextView) findViewById(R.id.photo_album_name_label);
		cancle_button=(Button) findViewById(R.id.cancle_button);
		upload_button.setOnClickListener(this);
		change_photo_album.setOnClickListener(this);
		cancle_button.setOnClickListener(this);

		// Runs before any file under FileUtil.PHOTO is created by the camera or by saveImage.
		FileUtil.checksdfilepath(FileUtil.PHOTO);

		sdcardTempFile = new File(FileUtil.PHOTO, "upload.jpg");

		Intent intent = getIntent();
		action = intent.getAction();

		phototype = intent.getIntExtra("type", 0);
		mAlbumName = intent.getStringExtra("albumname");
		
		// The camera or picker is launched straight from onCreate, so the screen first appears
		// behind it; request codes 1 and 2 are matched in onActivityResult.
		if (phototype == 0) {
			starttakepictrue();
		} else if (phototype == 1) {
			startActivityForResult(
					new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.INTERNAL_CONTENT_URI), 2);
		}
		
		if ("com.ralsarex.mobile72.sx.photo.avatar".equals(action)) {
			photo_album_name_label.setVisibility(View.INVISIBLE);
			photo_album_name.setVisibility(View.INVISIBLE);
			change_photo_album.setVisibility(View.GONE);
			editText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The capture output URI points at a file on external storage, so the camera is only started
	 * when that storage is mounted; otherwise a toast is shown and nothing is captured.
	 */
	private void starttakepictrue() {
		String status = Environment.getExternalStorageState();
		boolean sdCardExist = status.equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			Uri uri = Uri.fromFile(sdcardTempFile);
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

			startActivityForResult(imageCaptureIntent, 1);
		} else {
			Toast.makeText(SendPhotoActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		// Any non-OK result closes the whole screen, including backing out of the album chooser
		// started with request 3.
		if (resultCode != RESULT_OK) {
			finish();
		} else if (RESULT_OK == resultCode) {
			if (1 == requestCode) {
				Log.d(TAG, "take photo success");

				// The camera saved to sdcardTempFile through EXTRA_OUTPUT, so the image is read
				// from that file rather than from data.
				saveImage(Uri.fromFile(sdcardTempFile));
				setImageView();
				photo_album_name.setText(mAlbumName);
				
			} else if (2 == requestCode) {
				saveImage(data.getData());
				setImageView();
				photo_album_name.setText(mAlbumName);
			} else if (3 == requestCode) {
				album = (Album) data.getSerializableExtra("album");
				photo_album_name.setText(album.getName());
			}
			// The superclass only sees results that were OK.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Streams the image behind uri into a new file named FileUtil.getfilename() + ".jpg". It then
	 * compresses that file in place through BitmapUtil.compress, passing 120 in avatar mode and
	 * 480 otherwise.
	 */
	private void saveImage(Uri uri) {
		try {
			InputStream myInput = getContentResolver()
					.openInputStream(uri);
			mfilename = FileUtil.getfilename() + ".jpg";
			File f=new File(FileUtil.PHOTO, mfilename);
			
			FileOutputStream myOutput = new FileOutputStream(f);
			FileUtil.copy(myInput, myOutput);
			BitmapUtil.compress(f, "com.ralsarex.mobile72.sx.photo.avatar".equals(action)  ? 120 : 480, 60);
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			mfilename = null;
		} catch (IOException e) {
			mfilename = null;
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the saved file and shows ThumbnailUtils.extractThumbnail's 240x240 centre-cropped
	 * version of it.
	 */
	private void setImageView() {
		if (mfilename != null) {
			try {

				FileInputStream fis = new FileInputStream(FileUtil.PHOTO + "/"
						+ mfilename);
				imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeStream(fis), 240, 240));
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Serves both modes: avatar uploads send only the path, while album uploads also send the
	 * album id, the description text, the class id and the user name.
	 */
	private void sendAvatar() {
		mProgressBar.setVisibility(View.VISIBLE);
		if(!uploading){
			uploading = true;
			setImageView();
			if("com.ralsarex.mobile72.sx.photo.avatar".equals(action)){
				getTaskManager().uploadAvatarImage(FileUtil.PHOTO+File.separator+mfilename);
			}else{
				// 上传相册
				long aid = 0l;
				// An album chosen on this screen wins over the one passed in; with neither, the id
				// is -1.
				if(album == null) {
					aid = getIntent().getLongExtra("albumid", -1l);
				} else {
					aid = album.getAid();
				}
				Log.i("********album_id***********", aid + "");
				// The same album id string is passed for two parameters of uploadPhotoImage.
				getTaskManager().uploadPhotoImage(FileUtil.PHOTO+File.separator+mfilename, String.valueOf(aid), String.valueOf(aid), editText.getText().toString(), getAccount().getClassId()+"", getAccount().getUserName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_photo_album:
			Intent intent = new Intent(AlbumActivity.ACTION_SELECT_ALBUM);
			startActivityForResult(intent, 3);
			break;
		case R.id.upload_button:
			sendAvatar();
			break;
		case R.id.cancle_button:
			finish();
			break;
		}
	}

	/**
	 * A failed avatar upload (58) keeps the screen open so the user can retry. A failed album
	 * upload (59) closes it with RESULT_CANCELED. Success on either closes it with RESULT_OK.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		uploading = false;
		mProgressBar.setVisibility(View.GONE);
		if(what == 58) {
			if (!successed) {
				onRequestFail(data);
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			} else {
				onSuccedAvatar(data);
			}
		} else if(what == 59) {
			if (!successed) {
				onRequestFail(data);
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			} else {
				onSuccedPhoto(data);
			}
		}
	}
	
	private void onSuccedAvatar(BaseData data) {
		Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
	
	private void onSuccedPhoto(BaseData data) {
		Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the camera's temp file is removed here; the copied upload file under FileUtil.PHOTO
		// stays.
		FileUtil.deleteFile(sdcardTempFile.getAbsolutePath());
		getTaskManager().stopTask(UploadAvatarTask.class);
	}
}
