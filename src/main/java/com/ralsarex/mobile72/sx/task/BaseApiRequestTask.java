/*
 * Base for tasks that POST a command to the school API and turn the JSON reply into a T.
 * getHttpPost combines fixed fields with the caller's Bundle. The fixed fields are commandtype
 * from getCommandType, origin, and an encrypted extend value that holds the access token, the
 * current time and a random int. If the Bundle holds a "fileupload" image path, the body is built
 * by hand as multipart; otherwise it is a URL-encoded form. handleResponse checks the reply's
 * result code before passing the reply to onHandleResponse. The shorter constructors default to a
 * fixed endpoint and to requiring authentication.
 */
package com.ralsarex.mobile72.sx.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.exceptions.SchoolException;
import com.ralsarex.mobile72.sx.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseApiRequestTask<T> extends AbstractAsyncRequestTask<T> {

	/**
	 * Only this result code counts as success in handleResponse.
	 */
	private static final int RESULT_OK = 1;
	/**
	 * handleResponse turns this reply code into TokenExpiresException, and checks it before the
	 * generic failure.
	 */
	private static final int TOKEN_EXPIRES = -10000;

	private static final String FILE_KEY = "fileupload";

	private static final String MULTIPART_FORM_DATA = "multipart/form-data";

	/**
	 * Each multipart part starts with MP_BOUNDARY on its own line, and the body ends with
	 * END_MP_BOUNDARY.
	 */
	private static final String BOUNDARY = "7cd4a6d158c";
	private static final String MP_BOUNDARY = "--" + BOUNDARY;
	private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";

	/**
	 * Size limit passed to ImageUtils.processUploadImage, which defines its unit.
	 */
	private static final int MAX_UPLOAD_IMAGE_SIZE = 400;

	private Bundle mParams;

	public BaseApiRequestTask(Bundle params) {
		this("http://www.school-api.example:8080/xxtbus5/terminal/terminal.do", params);
	}

	public BaseApiRequestTask(boolean needAuth, Bundle params) {
		this("http://www.school-api.example:8080/xxtbus5/terminal/terminal.do", needAuth, params);
	}

	public BaseApiRequestTask(String requestUrl, Bundle params) {
		this(requestUrl, true, params);
	}

	public BaseApiRequestTask(String requestUrl, boolean needAuth, Bundle params) {
		super(requestUrl, needAuth, RequestMethod.POST);
		this.mParams = params;
	}

	/**
	 * Returns null because the constructor fixes the method as POST.
	 */
	@Override
	protected HttpGet getHttpGet() throws Exception {
		return null;
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		HttpPost httpRequest = new HttpPost(mRequestUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String commandType = getCommandType();
		// A blank command type is rejected before any request is built.
		if (commandType == null || commandType.trim().length() == 0) {
			throw new IllegalStateException("command type can't be null");
		}
		params.add(new BasicNameValuePair("commandtype",  commandType));

		String origin = SchoolApp.getInstance().getRequestParamOrigin();
		params.add(new BasicNameValuePair("origin", origin));

		StringBuilder extend = new StringBuilder();
		// Without auth, the extend value starts with the comma, as in ",time,random".
		if (mNeedAuth) {
			String auth = SchoolApp.getInstance().getXxtAccessToken();
			if (TextUtils.isEmpty(auth)) {
				throw new IllegalStateException("need an accessToken, but now is null");
			} else {
				extend.append(auth);
			}
		}
		extend.append(",").append(Utilities.formatNow(null));
		extend.append(",").append(Utilities.randomInt());
		params.add(new BasicNameValuePair("extend", SchoolApp.getInstance().encrypt(extend
				.toString())));

		if (mParams != null) {
			// The "fileupload" key switches the whole body to multipart, so every field must go in
			// as a part.
			if (mParams.containsKey(FILE_KEY)) {

				httpRequest.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary="
						+ BOUNDARY);

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				StringBuilder sb = null;
				// text param
				for (String key : mParams.keySet()) {
					if (!FILE_KEY.equals(key)) {
						sb = new StringBuilder();
						sb.append(MP_BOUNDARY).append("\r\n");
						sb.append("content-disposition: form-data; name=\"").append(key)
								.append("\"");
						sb.append("\r\n\r\n");
						sb.append(mParams.getString(key)).append("\r\n");
						os.write(sb.toString().getBytes());
					}
				}
				// The fixed commandtype, origin and extend fields are added as parts here, because
				// no URL-encoded entity is built in this branch.
				for (NameValuePair param : params) {
					sb = new StringBuilder();
					sb.append(MP_BOUNDARY).append("\r\n");
					sb.append("content-disposition: form-data; name=\"").append(param.getName())
							.append("\"");
					sb.append("\r\n\r\n");
					sb.append(param.getValue()).append("\r\n");
					os.write(sb.toString().getBytes());
				}
				// image param
				String imagePath = mParams.getString(FILE_KEY);
				String mime = "image/jpeg";
				sb = new StringBuilder();
				sb.append(MP_BOUNDARY).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(FILE_KEY)
						.append("\"; filename=\"").append((new File(imagePath)).getName())
						.append("\"\r\n");
				sb.append("Content-Type: ").append(mime).append("\r\n\r\n");
				os.write(sb.toString().getBytes());
				os.write(ImageUtils.processUploadImage(imagePath, MAX_UPLOAD_IMAGE_SIZE));
				os.write("\r\n\r\n".getBytes());
				os.write((END_MP_BOUNDARY).getBytes());
				ByteArrayEntity body = new ByteArrayEntity(os.toByteArray());
				httpRequest.setEntity(body);

			} else {
				httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

				// Bundle keys follow the fixed fields in one UTF-8 URL-encoded body.
				for (String key : mParams.keySet()) {
					params.add(new BasicNameValuePair(key, mParams.getString(key)));
				}

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpRequest.setEntity(entity);
			}
		}
		return httpRequest;
	}

	protected abstract String getCommandType();

	@Override
	protected T handleResponse(JSONObject response) throws Exception {
		// A missing "result" key makes getInt throw a JSONException.
		int result = response.getInt("result");
		if (result == TOKEN_EXPIRES) {
			throw new TokenExpiresException();
		}
		// Any code other than 1 fails with the server's "desc" text as the message.
		if (result != RESULT_OK) {
			throw new SchoolException(response.getString("desc"));
		}
		return onHandleResponse(response);
	}

	/**
	 * Called only for replies whose result is 1.
	 */
	abstract protected T onHandleResponse(JSONObject response) throws Exception;

}
