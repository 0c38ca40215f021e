/*
 * Builds the personal-settings menu and runs each entry's action when tapped. Each row's position
 * selects a branch in onItemClick: most branches open an activity or a dialog, while the update
 * check and cache clearing run in the background. The update check is sent through the shared task
 * manager, and its answer comes back through onUpdate under request code 54, which leads to an
 * update dialog or a "latest version" toast. Cache clearing runs on an AsyncTask held in a field,
 * so only one runs at a time, and onDestroy cancels it.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.ChangePasswordActivity;
import com.ralsarex.mobile72.sx.activity.SkinManageActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.VersionInfo;
import com.ralsarex.mobile72.sx.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.utils.Utilities;
import com.ralsarex.mobile72.sx.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalSettingFragment extends MainBaseFragment {

	/**
	 * Menu positions; each value must equal the row index of the matching entry in ITEMS, because
	 * onItemClick switches on the tapped position.
	 */
	private static final int POS_CHANGE_PWD = 0;
	private static final int POS_LOGOUT = 1;
	private static final int POS_MESSAGE_ALTER = 2;
	private static final int POS_CHECK_UPDATE = 3;
	private static final int POS_ABOUT = 4;
	private static final int POS_AVATAR_SETTING = 5;
	private static final int POS_CLEAR_CACHE = 6;
	private static final int POS_CHANGE_SKIN_FUNC = 7;

	/**
	 * Each row holds a string resource and an icon resource, listed in the same order as the POS_
	 * constants above.
	 */
	private static final int[][] ITEMS = {
			{ R.string.change_password, R.drawable.ic_change_pwd },
			{ R.string.logout, R.drawable.ic_logout },
			{ R.string.message_alter, R.drawable.ic_msg_alter },
			{ R.string.check_update, R.drawable.ic_check_update },
			{ R.string.about, R.drawable.ic_about },
			{ R.string.avatar_setting, R.drawable.ic_avatar_setting },
			{ R.string.clear_cache, R.drawable.ic_clear_cache },
			{R.string.change_skin_func, R.drawable.ic_skin},};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getAdapter().loadItems(toList(ITEMS));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case POS_CHANGE_PWD:// 修改密码
			sendToChangePwdActivity();
			break;
		case POS_LOGOUT:// 退出登录
			dialogLogout();
			break;
		case POS_CHECK_UPDATE:// 检查更新
			checkUpdate();
			break;
		case POS_ABOUT:// 关于
			dialogAbout();
			break;
		case POS_AVATAR_SETTING:// 头像设置
			sendToAvatarSettingActivity();
			break;
		case POS_MESSAGE_ALTER:// 消息提醒
			// The stored rate type is read fresh before each dialog, both to preselect the current
			// choice and to be compared against on OK.
			message_rate_type = SmsCountUtils.getinstance(getApplicationContext())
			.getRateType(getAccountName());
			dialogMessageAlter();
			break;
		case POS_CLEAR_CACHE:// 清除缓存
			clearCache();
			break;
		case POS_CHANGE_SKIN_FUNC:
			changeSkinFunc();
			break;
		}
	}
	
	private void dialogAbout() {

		// If the package lookup fails, name stays empty and the message ends with a bare "v".
		String name = "";
		PackageManager pm = getSchoolActivity().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(getSchoolActivity().getPackageName(), 0);
			name = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		name = "陕西掌上E校客户端 v"+name;
		
		new CustomDialog(getSchoolActivity()).setTitle(R.string.about)
		.setMessage(name)
		.setPositiveButton(R.string.ok, null).show();
	}

	private void showChoseImageDialog() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSchoolActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.takePhoto_method));
		new AlertDialog.Builder(getSchoolActivity())
					.setTitle(R.string.takePhoto)
					.setAdapter(adapter, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both choices start the same action; the list has 0 album and 1 camera,
							// while "type" takes 0 for the camera and 1 for the album.
							Intent chooseImage = new Intent(
									"com.ralsarex.mobile72.sx.photo.avatar");
							chooseImage.putExtra("type", which == 0 ? 1 : 0);
							switch (which) {
							case 0:// 选择相册图片
							case 1:// 拍照
								// Request code 2; the result arrives in onActivityResult below,
								// which forwards it to the host activity.
								startActivityForResult(chooseImage, 2);
								break;
							default:
								break;
							}
						}
					}).create().show();
	}

	private void sendToAvatarSettingActivity() {
		showChoseImageDialog();
	}

	private void sendToChangePwdActivity() {
		startActivity(new Intent(getSchoolActivity(), ChangePasswordActivity.class));
	}
	
	private void changeSkinFunc() {
		startActivity(new Intent(getSchoolActivity(), SkinManageActivity.class));
	}
	private void checkUpdate() {
		// 检查版本更新
		UIUtilities.showToast(getSchoolActivity(), R.string.verisonupdate_now);
		// The toast only says the check has started; the answer arrives asynchronously in
		// onUpdate.
		mTaskManager.checkVersionInfo(Utilities.getClientInfo(getActivity()));
	}
	
	/**
	 * Holds the latest cache-clearing task so that a second tap cannot start a parallel run and so
	 * that onDestroy can cancel it.
	 */
	private clearCacheTask mclearCacheTask;
	private void clearCache(){
		// 清除缓存
		if(mclearCacheTask==null || (mclearCacheTask!=null && mclearCacheTask.getStatus()== Status.FINISHED)){
			UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_now);
			mclearCacheTask = new clearCacheTask();
			mclearCacheTask.execute();
		}
	}
	
	private void dialogLogout() {
		new CustomDialog(getSchoolActivity())
			.setTitle(R.string.logout)
			.setMessage(R.string.be_sure_logout)
			.setPositiveButton(R.string.ok, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSchoolApp.logout(getSchoolActivity());
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}
	
	private int message_rate_type;
	/**
	 * The dialog's preselected index and the saved value share one scale: the index in
	 * R.array.alarm is stored directly as the rate type.
	 */
	private void dialogMessageAlter() {
		final CustomDialog customDialog = new CustomDialog(getSchoolActivity());
		customDialog
		.setTitle(R.string.choose_alter)
		.setSingleChoiceItems(R.array.alarm, message_rate_type, null)
		.setPositiveButton(R.string.ok, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int position = customDialog.getSingleChoicePosition();
				// Storage and the alarm are updated only when the choice differs from the value
				// read before the dialog opened, so pressing OK without a change writes nothing.
				if(position != message_rate_type) {
					SmsCountUtils.getinstance(getApplicationContext()).setRateType(getAccountName(), position);
					AppNewMsgAlarm.updateAlarm(getApplicationContext(), getAccountName());
				}
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.cancel, null)
		.show();
	}
	

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		// 54: 检查版本更新
		if (what == 54) {
			if (successed) {
				onCheckUpdateSuccessed(date);
			} else {
				onRequestFail(date);
			}
		}
	}

	// 检查版本更新返回结果
	private void onCheckUpdateSuccessed(final BaseData data) {
		final VersionInfo info = (VersionInfo) data;
		if (info.isUpdate()) {// 判断是否检测到新版本
			if (info.isForce()) {// 判断是否为强制更新
				// A forced update cannot be dismissed: the user must either open the update URL or
				// stop the app through mSchoolApp.stopself.
				new CustomDialog(getSchoolActivity())
						.setTitle(R.string.verisonupdate)
						.setCancelable(false)
						.setMessage(
								getResources().getString(
										R.string.verisonupdate_force)
										+ "\n\t" + info.getDescription())
						.setPositiveButton(R.string.verisonupdate_ok,
								new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										update(info.getUrl());
									}
								})
						.setNegativeButton(R.string.verisonupdate_exit,
								new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mSchoolApp
												.stopself(getSchoolActivity());
									}
								}).show();
			} else {
				new CustomDialog(getSchoolActivity())
						.setTitle(R.string.verisonupdate)
						.setMessage(
								getResources().getString(
										R.string.verisonupdate_wanted)
										+ "\n\t" + info.getDescription())
						.setPositiveButton(R.string.verisonupdate_ok,
								new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										update(info.getUrl());
									}
								})
						.setNegativeButton(R.string.cancel, null).show();
			}
		} else {
			UIUtilities.showToast(getSchoolActivity(),
					R.string.verisonupdate_versionisnewset);
		}
	}

	// 更新
	private int update(String url) {
		int res = -1;
		try {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			res = 0;
		} catch (Exception e) {
			UIUtilities.showToast(getSchoolActivity(),
					R.string.verisonupdate_urlerror);
		}
		return res;
	}
	
	private class clearCacheTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// The local data and the SMS counters are cleared only for the current account, while
			// the image loader's memory and disc caches are cleared in full.
			mDataSource.deleteDataByAccountName(getAccountName());
			SmsCountUtils.getinstance(getApplicationContext())
			.clearCache(getAccountName());
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			return null;
		}
		
		/**
		 * Runs only when the task was not cancelled; after cancel(true) in onDestroy, AsyncTask
		 * skips this method.
		 */
		protected void onPostExecute(Void result) {
			UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_finished);
		};
	}


	@Override
	public void onDestroy() {
		// The running work is interrupted so that it does not outlive the fragment.
		if(mclearCacheTask!=null && mclearCacheTask.getStatus()!= Status.FINISHED){
			mclearCacheTask.cancel(true);
		}
		super.onDestroy();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to the host activity, and a short toast then shows the raw result
		// code.
		getSchoolActivity().onActivityResult(requestCode, resultCode, data);
		Toast.makeText(getSchoolActivity(), "resultCode:"+resultCode, Toast.LENGTH_SHORT).show();
	}
}
