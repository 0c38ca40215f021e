/*
 * Runs one HTTP request on a background thread and turns the reply into a result. innerRun checks
 * the network, asks the subclass for a GET or a POST, rejects any status other than 200, and
 * passes the body as UTF-8 text to handleResponse. When a RequestManager manages the task, the
 * task removes itself from it on completion or cancellation.
 */
package com.ralsarex.mobile72.sx.task;

import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.sx.exceptions.ServerException;
import com.ralsarex.mobile72.sx.utils.HttpExecuter;
import com.ralsarex.mobile72.sx.utils.L;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 一次 HTTP 请求：子类给出请求和对返回 JSON 的解析
 */
public abstract class AbstractAsyncRequestTask<T> extends AsyncTaskWithExecuteResult<Void, Void, T>
		implements IManageableTask {

	public enum RequestMethod {
		GET, POST
	}

	protected String mRequestUrl;
	protected boolean mNeedAuth;
	protected RequestMethod mRequestMethod;
	private RequestManager mRequestManager;

	public AbstractAsyncRequestTask(String requestUrl, boolean needAuth, RequestMethod method) {
		// The URL is rewritten by SchoolApp.serverUrl once, here; subclasses append their paths to
		// the stored result.
		mRequestUrl = SchoolApp.serverUrl(requestUrl);
		mNeedAuth = needAuth;
		mRequestMethod = method;
	}

	protected abstract HttpGet getHttpGet() throws Exception;

	protected abstract HttpPost getHttpPost() throws Exception;

	protected abstract T handleResponse(JSONObject response) throws Exception;

	/** 返回内容的解析，默认按 JSON 对象 */
	protected T handleResponse(String content) throws Exception {
		return handleResponse(new JSONObject(content));
	}

	@Override
	protected T innerRun(Void[] params) throws Exception {
		if (!SchoolApp.getInstance().isNetworkAvailable()) {
			throw new NetworkNotAvaiableException();
		}
		// Only the builder for the chosen method is called: with POST, getHttpGet never runs, and
		// a null returned from getHttpGet also falls through to getHttpPost.
		HttpGet get = mRequestMethod == RequestMethod.GET ? getHttpGet() : null;
		HttpPost post = get == null ? getHttpPost() : null;
		int status;
		String content;
		try {
			HttpResponse response = get != null ? HttpExecuter.executeGet(get) : HttpExecuter
					.executePost(post);
			status = response.getStatusLine().getStatusCode();
			content = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// 中断（如任务被取消）时放弃这个连接，否则它不会回到连接池
			(get != null ? get : post).abort();
			throw e;
		}
		// Any status other than 200, e.g. 404, ends the task with ServerException before the body
		// is parsed.
		if (status != HttpStatus.SC_OK) {
			throw new ServerException(status);
		}
		L.d(this, mRequestUrl + " -> " + content);
		return handleResponse(content);
	}

	@Override
	protected void onPostExecute(T result) {
		// Removes itself from the manager before super dispatches to onSucceed or onFailed.
		finished();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		finished();
	}

	private void finished() {
		if (mRequestManager != null) {
			mRequestManager.removeTask(this);
		}
	}

	@Override
	public void setRequestManager(RequestManager manager) {
		mRequestManager = manager;
	}

	@Override
	public boolean stop(boolean mayInterruptIfRunning) {
		return cancel(mayInterruptIfRunning);
	}
}
