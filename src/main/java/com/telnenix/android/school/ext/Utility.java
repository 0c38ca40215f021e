/*
 * Builds form-encoded query strings from a Bundle and performs blocking HTTP requests that return
 * the whole response body as UTF-8 text.
 */
package com.telnenix.android.school.ext;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Utility {

	private static final int TIMEOUT = 20 * 1000;

	/** Bundle 中的参数编码为 a=1&b=2 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = params.getString(key);
				// Keys and values are UTF-8 URL-encoded, so {a: "1", b: "x y"} gives a=1&b=x+y,
				// and a null value is sent as empty. Pair order follows the Bundle's key set.
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is a charset every Java platform must support, so the checked exception is
			// only rewrapped here.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * 发送请求并返回响应内容；GET 时参数拼在地址后，POST 时以表单提交
	 */
	public static String openUrl(String method, String url, Bundle params) throws IOException {
		String query = encodeUrl(params);
		boolean post = "POST".equals(method);
		// Any method other than POST gets the query in the URL; an empty Bundle still leaves a
		// trailing ?.
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		// Any status other than 200, including other 2xx codes, ends in an IOException naming the
		// code.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				content.write(buffer, 0, len);
			}
			return content.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
