/*
 * Base class for requests that use POST and, unless overridden, need a token.
 */
package com.telnenix.android.school.ext.request;

import com.telnenix.android.school.ext.Request;

public abstract class PostRequest extends Request {

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public boolean needToken() {
		return true;
	}

}
