/*
 * Contract for screens that expose the current account, role checks on it and a hook for an
 * expired token.
 */
package com.ralsarex.mobile72.sx;

import com.ralsarex.mobile72.sx.data.Account;

/**
 * 界面组件（Activity与Fragment）共有的账号操作
 */
public interface ISchoolComponent {

	Account getAccount();

	String getAccountName();

	boolean isTeacher();

	boolean isParent();

	void onTokenExpires();
}
