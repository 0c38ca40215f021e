/*
 * Streams a URL resolved through SchoolApp.serverUrl into dir/fileName. The total and received
 * sizes are kept in public fields, and progress codes are posted to the Handler; mIsStop is
 * volatile so another thread can stop the loop.
 */
package com.ralsarex.mobile72.sx.utils;

import android.os.Handler;

import com.ralsarex.mobile72.sx.SchoolApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件，进度通过 Handler 消息通知：0 开始，1 得到文件大小，2 进度，3 完成，4 失败，
 * 100 网络异常。同一 FileHelper 的下载依次进行，新的一次等上一次（包括已取消的）结束后才开始
 */
public class FileHelper {

	private static final int MESSAGE_HTTPEXCEPTION = 100;

	private Handler mHandler;

	/** 文件大小 */
	public int fileSize;

	/** 已下载大小 */
	public int downLoadFileSize;

	/** 置为 true 时停止下载 */
	public volatile boolean mIsStop;

	public FileHelper(Handler handler) {
		mHandler = handler;
	}

	public synchronized void down_file(String url, String dir, String fileName) {
		// 上一次已经结束，取消标志只属于这一次
		mIsStop = false;
		mHandler.sendEmptyMessage(0);
		File file = new File(dir, fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SchoolApp.serverUrl(url)).openConnection();
			InputStream in = conn.getInputStream();
			// getContentLength gives -1 when the server sends no length, and the final check then
			// treats any end of stream as complete.
			fileSize = conn.getContentLength();
			downLoadFileSize = 0;
			mHandler.sendEmptyMessage(1);
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// The stop flag is checked before each read, so cancelling ends the copy within
				// one 8 KB block.
				while (!mIsStop && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downLoadFileSize += len;
					// One message is sent per block; receivers read fileSize and downLoadFileSize
					// directly from this object.
					mHandler.sendEmptyMessage(2);
				}
			} finally {
				out.close();
				in.close();
			}
			if (mIsStop) {
				// A cancelled download leaves no partial file and sends no finishing message.
				file.delete();
			} else {
				// Example: if 10000 bytes were announced but 8192 arrived, the code is 4.
				mHandler.sendEmptyMessage(downLoadFileSize == fileSize || fileSize < 0 ? 3 : 4);
			}
		} catch (IOException e) {
			// Network or file errors delete the partial file before reporting.
			file.delete();
			mHandler.sendEmptyMessage(MESSAGE_HTTPEXCEPTION);
		}
	}
}
