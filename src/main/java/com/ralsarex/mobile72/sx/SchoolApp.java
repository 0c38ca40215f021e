/*
 * Application singleton that builds the shared data source, task manager and account manager in
 * onCreate and exposes them to screens through getInstance. The account manager's cached account
 * feeds both access-token getters. The topic API client reads its host, token, secret and origin
 * through callbacks, so each call sees whichever account is cached at that moment. serverUrl
 * rewrites the fixed hosts when a system property is set. logout stops background work before it
 * clears the stored default account and returns to the login screen.
 */
package com.ralsarex.mobile72.sx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;

import com.ralsarex.mobile72.sx.activity.LoginActivity;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.datasource.DataSource;
import com.ralsarex.mobile72.sx.im.service.ChatService;
import com.ralsarex.mobile72.sx.task.TaskManager;
import com.ralsarex.mobile72.sx.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.L;
import com.telnenix.android.school.ext.SchoolApiExt;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SchoolApp extends Application {

	/** 协议加密密钥，服务器用同一密钥解密 */
	private static final byte[] PROTOCOL_KEY = "xxt-mobile72-key".getBytes();

	/** 请求来源：android客户端 */
	private static final String REQUEST_ORIGIN = "a01";

	private static final String PREF = "school_setting";

	/**
	 * Assigned in onCreate, so getInstance returns null before the application object has been
	 * created.
	 */
	private static SchoolApp sInstance;

	/** 话题接口 */
	public static SchoolApiExt mXxtApisExt;

	private DataSource mDataSource;
	private TaskManager mTaskManager;
	private AccountManager mAccountManager;
	private boolean mIsCwap;

	public static SchoolApp getInstance() {
		return sInstance;
	}

	/**
	 * The one place that reads the server setting: the system property school.server.host, when
	 * set, replaces the host of the code's fixed addresses; ports and paths stay.
	 */
	public static String serverUrl(String url) {
		// Example: with the property set to h, each occurrence of either fixed host in the url
		// becomes h, and the scheme, port and path stay as they were.
		String host = System.getProperty("school.server.host");
		// A null url passes through unchanged, and so does any url when the property is unset.
		if (host == null || url == null) {
			return url;
		}
		return url.replace("www.school-api.example", host).replace("203.0.113.10", host);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance already returns this object while the constructors below
		// run.
		sInstance = this;
		mDataSource = new DataSource(this);
		mTaskManager = new TaskManager();
		// Created after the data source because its constructor loads the default account from it
		// straight away.
		mAccountManager = new AccountManager(mDataSource);
		ImageUtils.init(this);
		try {
			// Each Config method is a callback, so getAccessToken reflects the account cached at
			// call time and returns null after logout.
			mXxtApisExt = new SchoolApiExt(this, new SchoolApiExt.Config() {
				@Override
				public String getHost() {
					return serverUrl("http://www.school-api.example:8080/xxtext/");
				}

				@Override
				public String getAccessToken() {
					return getXxtAccessToken();
				}

				@Override
				public String getSecretKey() {
					return new String(PROTOCOL_KEY);
				}

				@Override
				public String getOrigin() {
					return REQUEST_ORIGIN;
				}

				@Override
				public boolean isDebugable() {
					return true;
				}
			});
		} catch (Exception e) {
			L.e(this, e);
		}
	}

	public DataSource getDataSource() {
		return mDataSource;
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	public NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		// A null NetworkInfo, meaning no active network, counts as unavailable.
		return info != null && info.isConnected();
	}

	public void setIsCwap(boolean isCwap) {
		mIsCwap = isCwap;
	}

	public String getRequestParamOrigin() {
		return REQUEST_ORIGIN;
	}

	public String getXxtAccessToken() {
		Account account = mAccountManager.getAccount();
		// Null when no account is signed in; the same holds for getSQAccessToken.
		return account == null ? null : account.getXxtAccessToken();
	}

	public String getSQAccessToken() {
		Account account = mAccountManager.getAccount();
		return account == null ? null : account.getSqAccessToken();
	}

	/**
	 * 协议加密：AES 后 Base64，服务器用同一密钥解密
	 */
	public String encrypt(String text) throws Exception {
		// The output is AES with PKCS5 padding over the UTF-8 bytes, then Base64 without line
		// breaks; for example a 5-byte text pads to one 16-byte block, which encodes as 24
		// characters.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PROTOCOL_KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** 下载文件存放目录 */
	public File getWorkspaceDownload() {
		// Falls back to an internal download folder when getExternalFilesDir returns null because
		// external storage is unavailable; mkdirs does nothing when the folder already exists.
		File root = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File dir = root != null ? root : new File(getFilesDir(), "download");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 退出登录：清除默认账号，停止任务和新消息提醒，回到登录界面
	 */
	public void logout(Activity activity) {
		// Background work stops first. The default account is then cleared in storage and the
		// cache resynced, so getAccount returns null before the login screen opens.
		mTaskManager.stopAll();
		AppNewMsgAlarm.stopAlarm(this);
		stopService(new Intent(this, ChatService.class));
		// the community user the sign-in gate stored
		deleteFile("user");
		mDataSource.clearDefaultAccount();
		mAccountManager.sync(false);
		Intent intent = new Intent(activity, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back from the
		// login screen cannot reach signed-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/** 退出程序 */
	public void stopself(Activity activity) {
		mTaskManager.stopAll();
		// finishAffinity closes this activity and the ones below it in the task that share its
		// affinity; the process itself keeps running.
		activity.finishAffinity();
	}

	public void setShowWarning(boolean show) {
		SharedPreferences sp = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// commit writes the preference synchronously on the calling thread.
		sp.edit().putBoolean("show_warning", show).commit();
	}
}
