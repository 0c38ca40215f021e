/*
 * Fetches the current community user from path account.userinfo and maps the whole JSON reply onto
 * a User with the inherited gson; the caller chooses the auth flag and HTTP method.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.shequ.User;

/**
 * 获取当前社区用户信息
 */
public class GetUserInfoTask extends BaseSheQuApiRequestTask<User> {

	public GetUserInfoTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "account.userinfo";
	}

	@Override
	protected User onHandleResponse(String response) throws Exception {
		return gson.fromJson(response, User.class);
	}
}
