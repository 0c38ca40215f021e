/*
 * Callback invoked with a clicked view and a User.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.view.View;

import com.ralsarex.mobile72.sx.data.shequ.User;

public interface OnUserProfileImageClick {
	void onClick(View v, User user);
}
