/*
 * Base for API calls: subclasses give the HTTP method, token need and parameters, which getParams
 * fills into one reused Bundle on every call.
 */
package com.telnenix.android.school.ext;

import android.os.Bundle;

public abstract class Request {

	protected String androidSendOrigin = "a01";

	private String url;

	private Bundle params = new Bundle();

	public abstract boolean needToken();

	public abstract String getMethod();

	public abstract void prepareParams(Bundle params);

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public final Bundle getParams() {
		prepareParams(params);
		return params;
	}
}
