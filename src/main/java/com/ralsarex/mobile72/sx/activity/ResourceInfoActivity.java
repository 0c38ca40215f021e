/*
 * Shows the details of one resource, fetched by the id passed in the intent, and downloads its
 * file on request. onCreate starts the detail request and shows a progress view; onUpdate with
 * code 57 stores the returned CommonRet and fills the text views. The download button starts a
 * background thread that builds a file name from the resource name and the URL's extension. The
 * thread checks that the name stays inside the download folder and hands the work to a FileHelper
 * built with this activity's handler. That handler gets numbered messages to open, advance and
 * close a horizontal progress dialog, and the dialog's cancel button sets the helper's stop flag.
 */
package com.ralsarex.mobile72.sx.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.sx.task.shequ.GetResourcesInfoTask;
import com.ralsarex.mobile72.sx.utils.FileHelper;
import com.ralsarex.mobile72.sx.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourceInfoActivity extends SchoolActivity{

	 private View mProgressBar;
	    private TextView fileTitle;
	    private TextView resDesc;
	    private TextView resGrade;
	    private TextView resSubject;
	    private TextView resVersion;
	    private TextView resUploadtime;
	    private TextView resView;
	    private TextView resDownload;
	    private TextView resSize;
	    
		/**
		 * Read from the long extra "id" and narrowed to int; without the extra it is 0.
		 */
		private int resId;
	    /**
	     * Null until the detail request succeeds; setupViews and downFile both return early while
	     * it or its obj is null.
	     */
	    private CommonRet<ResourceInfo> info;
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
	    private FileHelper fileHelper;
	    /**
	     * Non-null only while a download dialog exists; downFile checks it so a second download is
	     * not started while one is shown, and each closing path sets it back to null.
	     */
	    private ProgressDialog dialog;
	    
	    private static final int MESSAGE_HTTPEXCEPTION = 100;
	    
		/**
		 * Runs on the main thread, so the download thread and the FileHelper given this handler
		 * send messages here instead of touching views. Message 0 opens the dialog, 1 and 2 update
		 * the progress, 3 and 4 close it with a success or failure toast, and
		 * MESSAGE_HTTPEXCEPTION closes it after a network error toast.
		 */
		public Handler mhandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 0:
	                    // Clearing the stop flag first means a cancel from an earlier download
	                    // does not stop this one.
	                    fileHelper.mIsStop = false;
	                    dialog = new ProgressDialog(ResourceInfoActivity.this);
	                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为横条
	                    dialog.setTitle("正在下载");
	                    // Not cancelable, so the only way to stop from the dialog is its cancel
	                    // button, which sets the stop flag on the shared helper.
	                    dialog.setCancelable(false);
	    				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface d, int which) {
	    						d.dismiss();
	    						fileHelper.mIsStop = true;
	    						dialog = null;
	    					}
	    				});
	    				dialog.show();
	                    break;
	                case 1:
	                    if (dialog != null) {
	                        dialog.isShowing();
	                    }
	                    // falls through to the progress update
	                case 2:
	                    if (dialog != null && dialog.isShowing()) {
	                        // The percentage is computed in integer math from the helper's
	                        // counters; for example, 512 of 2048 gives 51200 / 2048 = 25.
	                        dialog.setProgress(fileHelper.downLoadFileSize * 100 / fileHelper.fileSize);// 设置完成进度
	                    }
	                    break;
	                case 3:
	                    if (dialog != null && dialog.isShowing()) {
	                        dialog.dismiss();
	                        dialog = null;
	                    }
	                    Toast.makeText(ResourceInfoActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
	                    break;
	                case 4:
	                    if (dialog != null && dialog.isShowing()) {
	                        dialog.dismiss();
	                        dialog = null;
	                    }
	                    Toast.makeText(ResourceInfoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
	                    break;
	                case MESSAGE_HTTPEXCEPTION:
	                    Toast.makeText(ResourceInfoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
	                    if (dialog != null && dialog.isShowing()) {
	                        dialog.dismiss();
	                        dialog = null;
	                    }
	                    break;
	                default:
	                    break;
	            }
	            super.handleMessage(msg);
	        }

	    };

		private OnClickListener mOnRightClck = new OnClickListener() {		
			@Override
			public void onClick(View v) {
				downFile();
			}
		};
	    

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.resource_info_main);
	        setRightButton(R.string.download, mOnRightClck);
	        setTitle("详情");
		    mProgressBar = findViewById(R.id.progress_container);
		    resId = (int) getIntent().getLongExtra("id", 0);
		    initTextView();
		    // The helper is created with mhandler so its progress messages land in handleMessage.
		    fileHelper = new FileHelper(mhandler);
		    mProgressBar.setVisibility(View.VISIBLE);
		    doGetDetail();
	    }
	    
	    void initTextView(){
	        fileTitle = (TextView) findViewById(R.id.file_title);
	        resDesc = (TextView) findViewById(R.id.res_desc);
	        resGrade = (TextView) findViewById(R.id.res_grade);
	        resSubject = (TextView) findViewById(R.id.res_subject);
	        resVersion = (TextView) findViewById(R.id.res_version);
	        resUploadtime = (TextView) findViewById(R.id.res_uploadtime);
	        resView = (TextView) findViewById(R.id.res_view);
	        resDownload = (TextView) findViewById(R.id.res_download);
	        resSize = (TextView) findViewById(R.id.res_size);
	    	
	    }
	    
		private void setupViews() {
			// Returns before hiding the progress view, so the view stays visible until valid
			// details arrive.
			if (info == null || info.obj == null) {
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			ResourceInfo ri = info.obj;
			
			fileTitle.setText(ri.res_name);
			resDesc.setText(ri.res_info);
			resGrade.setText(ri.grade);
			resSubject.setText(ri.subject);
			resVersion.setText(ri.version);
			String time="";
			try {
				// upload_time is passed to Date as milliseconds; if formatting throws, the field
				// shows empty text.
				time = dateFormat.format(new Date(ri.upload_time));
			} catch (Exception e) {
			}
			resUploadtime.setText(time);
			// The counts are joined to an empty string to pass text, since setText with an int
			// would treat the number as a resource id.
			resView.setText(""+ri.view_count);
			resDownload.setText(""+ri.down_count);
			resSize.setText(ri.res_size);
		}
	    
		private void doGetDetail() {
			mProgressBar.setVisibility(View.VISIBLE);
			getTaskManager().getResourcesInfo(resId);
		}
	    
		
		@Override
		public void onUpdate(int what, BaseData data, boolean successed) {
			switch (what) {
			case 57:
				if (!successed) {
					onRequestFail(data);
				} else {
					onSucced(data);
				}
				break;
			}
		}
		

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the detail task together with the screen.
			getTaskManager().stopTask(GetResourcesInfoTask.class);
		}
	    
		private void onSucced(BaseData data) {
			// Unchecked cast: the success data for code 57 is taken to be a CommonRet of
			// ResourceInfo.
			info = (CommonRet<ResourceInfo>) data;
			setupViews();
		}

		private void downFile() {
			// details not loaded yet, nothing to download
			if (info == null || info.obj == null) {
				return;
			}
			// A showing dialog means a download is under way, so the click is ignored; otherwise a
			// new thread does the work off the main thread.
			if (dialog == null || !dialog.isShowing()) {
				new Thread() {
					@Override
					public void run() {
						String fileURL = URLDecoder.decode(info.obj.res_url);
						Log.i("***********download_fileurl**************", "" + fileURL);
						File downloadDir = mApp.getWorkspaceDownload();
						// The file name is the resource name plus the extension taken from the
						// decoded URL.
						String fileName = info.obj.res_name+"."+FileUtil.getFileExtension(fileURL);
						// A name that resolves outside the download folder sends message 4, so the
						// user sees the failure toast and no download starts.
						if (!isInsideFolder(downloadDir, fileName)) {
							mhandler.sendEmptyMessage(4);
							return;
						}
						fileHelper.down_file(
								fileURL,
								downloadDir.getAbsolutePath(),
								fileName);
					};
				}.start();
			}
		}

		/**
		 * Compares canonical paths, so ".." segments and symbolic links are resolved before the
		 * check; for folder /dl, "a.pdf" gives /dl/a.pdf and passes, while "../x.pdf" gives /x.pdf
		 * and fails. The separator is appended so a sibling such as /dl2 does not match the /dl
		 * prefix, and an IOException counts as outside.
		 */
		private static boolean isInsideFolder(File folder, String name) {
			try {
				String base = folder.getCanonicalPath();
				String target = new File(folder, name).getCanonicalPath();
				return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
}
