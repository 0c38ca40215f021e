/*
 * Lists the apps described in resource arrays and downloads a chosen app's file with a horizontal
 * progress dialog. onCreate builds AppInfo rows from four parallel string arrays and shows them in
 * a ListView. A row's download button starts a background thread that calls fileHelper.down_file.
 * Progress reaches the UI through mhandler, which the FileHelper is built with, as message codes:
 * 0 opens the dialog, 1 and 2 update it, and 3, 4 and MESSAGE_HTTPEXCEPTION close it with a toast.
 * The dialog field is shared state: a new download may start only while it is null or hidden.
 */
package com.ralsarex.mobile72.sx.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.sx.data.AppInfo;
import com.ralsarex.mobile72.sx.utils.FileHelper;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.L;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 移动应用
 *
 */
public class AppListActivity extends DecorTitleActivity{
	
	private ListView mList;
	private AppListAdapter mAdapter;
	/** 下载工具*/
	private FileHelper fileHelper;
	/** 进度框*/
	private ProgressDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
		mList = (ListView)findViewById(android.R.id.list);
		mAdapter = new AppListAdapter(this,getdata());
		mList.setAdapter(mAdapter);
		setTitle(R.string.app_list);
		// The helper gets mhandler here, the handler that drives the dialog; the click code below
		// reads fileHelper, so it must be set before any download starts.
		fileHelper = new FileHelper(mhandler);
	}
	
	/**
	 * Builds one AppInfo per entry by reading the name, description, url and image arrays at the
	 * same index.
	 */
	private List<AppInfo> getdata(){
		String[] app_names = getResources().getStringArray(R.array.appinfo_name);
		String[] app_des = getResources().getStringArray(R.array.appinfo_des);
		String[] app_url = getResources().getStringArray(R.array.appinfo_url);
		String[] app_img = getResources().getStringArray(R.array.appinfo_img);
		
		List<AppInfo> list = new ArrayList<AppInfo>();
		 // The loop is bounded by the name array only, so each of the other three arrays must be
		 // at least as long or indexing throws ArrayIndexOutOfBoundsException.
		 for (int i = 0; i < app_names.length; i++){
			   AppInfo appInfo = new AppInfo();
			   		appInfo.setName(app_names[i]);
					appInfo.setDescription(app_des[i]);
					appInfo.setFileurl(app_url[i]);
					appInfo.setImg(app_img[i]);
					list.add(appInfo);
           }
		return list;
		
	}

	/**
	 * Holds the list it is given rather than a copy, and falls back to an empty list on null, so
	 * getCount is 0 and no rows appear.
	 */
	private class AppListAdapter extends BaseAdapter{
		
		private LayoutInflater mLayoutInflater;
		private List<AppInfo> mData = new ArrayList<AppInfo>();
		
		public AppListAdapter(Context context, List<AppInfo> data) {
			super();
			mLayoutInflater = LayoutInflater.from(context);
			if (data == null) {
				mData = new ArrayList<AppInfo>();
			} else {
				mData = data;
			}
		}
		
		public void clear() {
			mData.clear();
			notifyDataSetChanged();
		}

		/**
		 * With append false the current rows are replaced, otherwise the new ones go on the end.
		 * Either way the list view is told to refresh.
		 */
		public void add(List<AppInfo> data, boolean append) {
			if (!append) {
				mData.clear();
			}
			mData.addAll(data);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public AppInfo getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound in full, including a new click listener, so a reused view
			// never keeps the previous app's data or download target.
			if (convertView == null)
				convertView = mLayoutInflater.inflate(R.layout.app_list_item,
						parent, false);
			AppInfo app = getItem(position);
			ImageView previewimg = (ImageView) convertView.findViewById(R.id.app_image);
			ImageUtils.displayCacheInMemImage(app.getImg(),previewimg);
			TextView name = (TextView) convertView.findViewById(R.id.app_name);
			name.setText(app.getName());
			TextView des = (TextView) convertView.findViewById(R.id.app_des);
			des.setText(app.getDescription());
			Button downloadBtn = (Button) convertView.findViewById(R.id.btn_down);	
			downloadBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 已有下载进行中时不再启动新的下载
					if (dialog == null || !dialog.isShowing()) {
						// The download runs on its own thread to keep the file transfer off the UI
						// thread. Only mhandler touches the dialog.
						new Thread() {
							public void run() {
								// The saved file is named after the app plus a dot and the
								// extension FileUtil takes from the decoded url. It goes into the
								// workspace download directory.
								String fileURL = java.net.URLDecoder.decode(app
										.getFileurl());
								L.i("***********download_fileurl**************",
										fileURL + "");
								fileHelper.down_file(
										fileURL,
										mApp.getWorkspaceDownload()
												.getAbsolutePath(),
										app.getName()
												+ "."
												+ FileUtil
														.getFileExtension(fileURL));
							};
						}.start();
						
					}

				}
			});

			return convertView;
		}
		

	}
	/** 网络异常 */
	private static final int MESSAGE_HTTPEXCEPTION = 100;
	/***********************************************************************
	 * 用于处理下载返回信息的Handler
	 **********************************************************************/
	public Handler mhandler = new Handler() {
		// Runs on the thread that created the handler, which is the activity's UI thread, so it
		// can create and update the dialog safely.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 开始下载提示启动进度框
				// Clears any stop request left by a cancelled download so the new transfer is not
				// halted at once.
				fileHelper.mIsStop = false;
				dialog = new ProgressDialog(AppListActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("正在下载");
				// Back and outside taps do not close the dialog, so the cancel button is the only
				// way to abort. That button also raises the stop flag.
				dialog.setCancelable(false);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消下载",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fileHelper.mIsStop = true;
						// Clearing the activity field, not only dismissing the dialog, lets the
						// click guard start a fresh download.
						AppListActivity.this.dialog = null;

					}
				});
				dialog.show();
				break;
			// There is no break here, so case 1 falls through into the case 2 progress update.
			case 1: // 接收到文件大小信息
				if (dialog != null) {
					dialog.isShowing();
				}
			case 2: // 接收到文件下载信息
				if (dialog != null && dialog.isShowing()) {
					// Multiplies before dividing to get a 0–100 value, e.g. 512 of 2048 gives
					// 512*100/2048 = 25.
					dialog.setProgress(fileHelper.downLoadFileSize * 100
							/ fileHelper.fileSize);
				}
				break;
			case 3: // 接收到下载完成信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// Setting the field to null after dismissing re-enables the download buttons.
					// Cases 4 and MESSAGE_HTTPEXCEPTION do the same.
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG)
						.show();
				break;
			case 4: // 下载失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(AppListActivity.this, "下载失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case MESSAGE_HTTPEXCEPTION:
				Toast.makeText(AppListActivity.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			super.handleMessage(msg);
		}
	};

}
