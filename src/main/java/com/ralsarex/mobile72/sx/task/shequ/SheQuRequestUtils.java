/*
 * Builds the form parameters for OAuthTask: username, password, and the user type sent as a
 * decimal string.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

public class SheQuRequestUtils {

	public static Bundle createOAuthParams(String username, String password, int userType) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("usertype", String.valueOf(userType));
		return bundle;
	}
}
