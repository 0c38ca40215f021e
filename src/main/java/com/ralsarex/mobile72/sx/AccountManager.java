/*
 * Holds the default account read from the data source and hands it out under the instance lock;
 * the constructor loads it once and sync reloads it later.
 */
package com.ralsarex.mobile72.sx;

import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.datasource.DataSource;

/**
 * 当前账号：缓存数据库中的默认账号
 */
public class AccountManager {

	private DataSource mDataSource;
	private Account mAccount;

	public AccountManager(DataSource dataSource) {
		mDataSource = dataSource;
		sync(false);
	}

	/** 当前默认账号，未登录时为null */
	public synchronized Account getAccount() {
		return mAccount;
	}

	/**
	 * 从数据库重新读取默认账号
	 * @param keepClass 保留内存中已选的班级
	 */
	public synchronized void sync(boolean keepClass) {
		Account old = mAccount;
		mAccount = mDataSource.getDefaultAccount();
		// Without this copy the reload would replace the class chosen in memory with the stored
		// one; it is carried over only when both accounts exist and share an account name.
		if (keepClass && old != null && mAccount != null
				&& old.getAccountName().equals(mAccount.getAccountName())) {
			mAccount.setClassId(old.getClassId());
			mAccount.setClassName(old.getClassName());
		}
	}
}
