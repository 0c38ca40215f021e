/*
 * Logs in to the community by POSTing the given params to account.oauth with auth turned off, and
 * maps the reply onto an AccessToken.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.shequ.AccessToken;
import com.ralsarex.mobile72.sx.exceptions.SchoolException;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

/**
 * 社区登录，换取社区 access_token
 */
public class OAuthTask extends BaseSheQuApiRequestTask<AccessToken> {

	public OAuthTask(Bundle params) {
		super(false, AbstractAsyncRequestTask.RequestMethod.POST, params);
	}

	@Override
	protected String getRequestPath() {
		return "account.oauth";
	}

	@Override
	protected AccessToken onHandleResponse(String response) throws Exception {
		AccessToken token = gson.fromJson(response, AccessToken.class);
		// A reply without an access token counts as a failed login, and its desc text becomes the
		// SchoolException message.
		if (token.getAccessToken() == null) {
			throw new SchoolException(token.desc);
		}
		return token;
	}
}
