/*
 * Holds the community access token and its desc text; getAccessToken returns the token field as
 * is.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import com.ralsarex.mobile72.sx.data.BaseData;

/**
 * 社区登录凭证
 */
public class AccessToken extends BaseData {

	private static final long serialVersionUID = 1L;

	public String access_token;
	public String desc;

	public String getAccessToken() {
		return access_token;
	}
}
