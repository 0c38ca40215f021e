/*
 * Base for community API calls. The URL is the server base plus a path, and the parameters come
 * from a Bundle, with access_token first when auth is needed. GET sends the parameters as a UTF-8
 * query string. POST sends them as a form body, or as a multipart body when a file parameter names
 * an existing file. The raw reply text goes to the subclass's onHandleResponse.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 社区接口请求：http://203.0.113.10/api/{path}，参数带 access_token，
 * 参数 pic 或 fileupload 为本地文件时以 multipart 上传
 */
public abstract class BaseSheQuApiRequestTask<T> extends AbstractAsyncRequestTask<T> {

	private static final String BASE_URL = "http://203.0.113.10/api/";

	private static final String[] FILE_KEYS = { "pic", "fileupload" };

	protected Gson gson = new Gson();

	private Bundle mParams;

	public BaseSheQuApiRequestTask(Bundle params, RequestMethod method) {
		// Short form: authenticated, with the path taken from getRequestPath.
		this(true, method, params);
	}

	public BaseSheQuApiRequestTask(boolean needAuth, RequestMethod method, Bundle params) {
		this(null, needAuth, method, params);
	}

	public BaseSheQuApiRequestTask(String path, boolean needAuth, RequestMethod method, Bundle params) {
		super(BASE_URL, needAuth, method);
		// With path null, getRequestPath runs inside this constructor, before subclass fields are
		// set, so it must not depend on them.
		mRequestUrl += path == null ? getRequestPath() : path;
		mParams = params;
	}

	protected abstract String getRequestPath();

	protected abstract T onHandleResponse(String response) throws Exception;

	@Override
	protected T handleResponse(String content) throws Exception {
		// Overrides the default JSON parsing, so the subclass receives the body text unparsed.
		return onHandleResponse(content);
	}

	@Override
	protected T handleResponse(JSONObject response) throws Exception {
		return onHandleResponse(response.toString());
	}

	private List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (mNeedAuth) {
			params.add(new BasicNameValuePair("access_token", SchoolApp.getInstance()
					.getSQAccessToken()));
		}
		if (mParams != null) {
			for (String key : mParams.keySet()) {
				// getString yields null for values that are not strings, so only string parameters
				// carry a value.
				params.add(new BasicNameValuePair(key, mParams.getString(key)));
			}
		}
		return params;
	}

	private String getFileKey() {
		// pic is checked before fileupload; only the first one that names an existing file is
		// uploaded, and the other is sent as text.
		for (String key : FILE_KEYS) {
			if (mParams != null && mParams.getString(key) != null
					&& new File(mParams.getString(key)).isFile()) {
				return key;
			}
		}
		return null;
	}

	@Override
	protected HttpGet getHttpGet() throws Exception {
		return new HttpGet(mRequestUrl + "?" + URLEncodedUtils.format(getParams(), "UTF-8"));
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		HttpPost post = new HttpPost(mRequestUrl);
		String fileKey = getFileKey();
		if (fileKey == null) {
			post.setEntity(new UrlEncodedFormEntity(getParams(), "UTF-8"));
			return post;
		}
		Charset utf8 = Charset.forName("UTF-8");
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
		for (NameValuePair param : getParams()) {
			if (param.getName().equals(fileKey)) {
				entity.addPart(fileKey, new FileBody(new File(param.getValue())));
			} else {
				// String.valueOf turns a null value into the text null.
				entity.addPart(param.getName(), new StringBody(String.valueOf(param.getValue()), utf8));
			}
		}
		post.setEntity(entity);
		return post;
	}
}
