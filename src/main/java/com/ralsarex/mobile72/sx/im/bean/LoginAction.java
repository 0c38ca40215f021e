/*
 * Builds a login message carrying the login action, the access token and a fixed client marker.
 */
package com.ralsarex.mobile72.sx.im.bean;

public class LoginAction extends Action {

	public LoginAction(String accessToken) {
		put(Action.KEY_ACTION, Action.VALUE_LOGIN);
		put("token", accessToken);
		put("from", "android");
	}
}
