/*
 * Facade over a single SchoolDB instance, built from the stored Context during construction and
 * reused by every call. Each public method forwards to SchoolDB methods keyed by account name, so
 * callers never hold the database themselves. A few methods choose between two queries by a flag
 * or fix the message box type before forwarding. deleteDataByAccountName runs a fixed sequence of
 * per-table deletes for one account. Every value a method returns comes straight from SchoolDB, so
 * its meaning is defined there.
 */
package com.ralsarex.mobile72.sx.datasource;

import android.content.ContentValues;
import android.content.Context;

import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.data.Discuss;
import com.ralsarex.mobile72.sx.data.LocalSmsMeta;
import com.ralsarex.mobile72.sx.data.P2pDialGroup;
import com.ralsarex.mobile72.sx.data.ParentClass;
import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.data.TeacherClass;
import com.ralsarex.mobile72.sx.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.SmsTable;
import com.ralsarex.mobile72.sx.datasource.database.SchoolDB;

import java.util.List;

public class DataSource {
	/**
	 * Context handed to SchoolDB when it is first built; nothing reassigns it afterwards.
	 */
	private Context mAppContext;
	private SchoolDB mSchoolDb;

	public DataSource(Context app) {
		mAppContext = app;
		// Creates the SchoolDB here, so later getDb calls only return the existing instance.
		getDb();
	}

	/**
	 * Builds the database only while the field is null; from then on every caller shares the same
	 * instance.
	 */
	private SchoolDB getDb() {
		if (mSchoolDb == null)
			mSchoolDb = new SchoolDB(mAppContext);
		return mSchoolDb;
	}

	public long addAccount(ContentValues values) {
		// Delegates to SchoolDB.replaceAccount and returns its long result unchanged.
		return getDb().replaceAccount(values);
	}
	
	public void updateAccountSheQuAccessToken(String accountName, String accessToken){
		getDb().updateSheQuAccessToken(accountName, accessToken);
	}

	/**
	 * 获取默认账号
	 */
	public Account getDefaultAccount() {
		// What comes back when no default account exists is decided by SchoolDB.getDefaultAccount.
		return getDb().getDefaultAccount();
	}

	/** 保存老师班级数据 */
	public boolean insertTeacherClass(String accountName, List<TeacherClass> classData) {
		return getDb().insertTeacherClass(accountName, classData);
	}

	/** 保存家长班级数据 */
	public void insertParentClass(String accountName,
			List<ParentClass> classData) {
		// Unlike insertTeacherClass, this method returns no result from SchoolDB.
		getDb().insertParentClass(accountName, classData);
	}

	/** 获取账号列表 */
	public Account[] getAccounts() {
		return getDb().getAccounts();
	}

	/** 设置默认账号 */
	public int setDefaultAccount(String accountName, boolean isDefault) {
		// accountName and isDefault pass through unchanged, and the int result is returned as is.
		return getDb().setDefaultAccount(accountName, isDefault);
	}

	public int clearDefaultAccount() {
		// Takes no account name, unlike setDefaultAccount.
		return getDb().clearDefaultAccount();
	}

	/** 删除账号信息 */
	public int deleteAccount(String accountName) {
		return getDb().deleteAccount(accountName);
	}

	/**
	 * This and the two sync-time methods below differ only in which SchoolDB update they call;
	 * each returns its int result unchanged.
	 */
	public int updateAccountSyncTeacherClassTime(String accountName, long time) {
		return getDb().updateAccountSyncTeacherClassTime(accountName, time);
	}
	
	public int updateAccountSyncHSContactTime(String accountName, long time) {
		return getDb().updateAccountSyncHSContactTime(accountName, time);
	}
	
	public int updateAccountSyncJSContactTime(String accountName, long time) {
		return getDb().updateAccountSyncJSContactTime(accountName, time);
	}

	/** 保存亲情智讯联系人 */
	public boolean insertHomeSmsContact(String accountName,
			List<SmsContactGroup> contactList) {
		return getDb().insertHomeSmsContact(accountName, contactList);
	}

	public List<SmsContactGroup> getHomeSmsContactGroups(String accountName,
			boolean withContacts, boolean isExcludeNoTel) {
		// isExcludeNoTel chooses the WithTel query; withContacts passes through unchanged to
		// whichever query runs.
		return isExcludeNoTel ? getDb().getHomeSmsContactGroupsWithTel(
				accountName, withContacts) : getDb().getHomeSmsContactGroups(
				accountName, withContacts);
	}

	public boolean insertJobSmsContact(String accountName,
			List<SmsContactGroup> groups) {
		return getDb().insertJobSmsContact(accountName, groups);
	}

	public List<SmsContactGroup> getJobSmsContactGroups(String accountName,
			boolean withContacts, boolean isExcludeNoTel) {
		// Same selection as the home contact getter, applied to the job contact queries.
		return isExcludeNoTel ? getDb().getJobSmsContactGroupsWithTel(
				accountName, withContacts) : getDb().getJobSmsContactGroups(
				accountName, withContacts);
	}

	public boolean insertSms(String accountName, int boxType, int smsType,
			String siblingId, List<Sms> smsList, boolean isHeader) {
		// All six arguments, including boxType and isHeader, pass to SchoolDB unchanged.
		return getDb().insertSms(accountName, boxType, smsType, siblingId,
				smsList, isHeader);
	}

	public List<LocalSmsMeta> getHomeInboxSms(String accountName,
			String siblingId, int smsType) {
		// Fixes the box type to SmsTable.TYPE_HS_INBOX and otherwise behaves like getSms.
		return getDb().getSms(accountName, SmsTable.TYPE_HS_INBOX, siblingId,
				smsType);
	}

	public List<LocalSmsMeta> getHomeOutboxSms(String accountName,
			String siblingId, int smsType) {
		// Fixes the box type to SmsTable.TYPE_HS_OUTBOX.
		return getDb().getSms(accountName, SmsTable.TYPE_HS_OUTBOX,
				siblingId, smsType);
	}
	
	public List<LocalSmsMeta> getPAInboxSms(String accountName, String siblingId, int smsType) {
		// Fixes the box type to SmsTable.TYPE_PA_INBOX.
		return getDb().getSms(accountName, SmsTable.TYPE_PA_INBOX, siblingId, smsType);
	}

	/** 获取短信数据 */
	public List<LocalSmsMeta> getSms(String accountName, int smsBoxType,
			String siblingId, int smsType) {
		// General form of the three box getters above; here the caller supplies the box type.
		return getDb().getSms(accountName, smsBoxType, siblingId, smsType);
	}

	/** 保存班级留言数据 */
	public boolean insertDiscusses(String accountName, long classId,
			List<Discuss> dataList, boolean append) {
		// append passes to SchoolDB unchanged.
		return getDb().insertDiscusses(accountName, classId, dataList, append);
	}

	/** 获取班级留言数据 */
	public List<Discuss> getDiscusses(String accountName, long classId) {
		return getDb().getDiscusses(accountName, classId);
	}

	/** 保存班级相册数据 */
	public boolean insertAlbums(String accountName, long classId,
			List<Album> dataList, boolean isHeader) {
		// Delegates to SchoolDB.insertAlbumes with all arguments unchanged.
		return getDb().insertAlbumes(accountName, classId, dataList, isHeader);
	}

	/** 获取班级相册数据 */
	public List<Album> getAlbums(String accountName, long classId) {
		return getDb().getAlbumes(accountName, classId);
	}

	public boolean insertSchoolNews(String accountName,
			List<SchoolNews> dataList, boolean isHeader) {
		// isHeader passes to SchoolDB unchanged.
		return getDb().insertSchoolNews(accountName, dataList, isHeader);
	}

	public List<SchoolNews> getSchoolNews(String accountName) {
		return getDb().getSchoolNews(accountName);
	}

	public boolean insertTeacherFamiliarityNumbers(String accountName,
			List<TeacherFamiliarityNumber> fmlNumList) {
		return getDb().insertTeacherFamiliarityNumbers(accountName, fmlNumList);
	}

	public List<TeacherFamiliarityNumber> getTeacherFamiliarityNumbers(
			String accountName) {
		return getDb().getTeacherFamiliarityNumbers(accountName);
	}

	public int deleteTeacherFamiliarityNumbers(String accountName,
			TeacherFamiliarityNumber fmlNum) {
		// Removes the one given entry through the two-argument SchoolDB overload;
		// deleteDataByAccountName uses the one-argument overload.
		return getDb().deleteTeacherFamiliarityNumber(accountName, fmlNum);
	}

	public boolean insertP2pDialGroups(String accountName,
			List<P2pDialGroup> p2pDialGroups) {
		// Forwards the whole list to SchoolDB.insertP2pDialGroup.
		return getDb().insertP2pDialGroup(accountName, p2pDialGroups);
	}
	
	public boolean insertP2pDialUser(String accountName,
			List<P2pDialGroup> p2pDialGroups) {
		// Takes the same group list type as insertP2pDialGroups but forwards it to
		// insertP2pDialUser.
		return getDb().insertP2pDialUser(accountName, p2pDialGroups);
	}

	public List<P2pDialGroup> getP2pDialGroups(String accountName) {
		// Always passes false as the second SchoolDB argument; callers of this facade cannot
		// change it.
		return getDb().getP2pDialGroups(accountName, false);
	}
	/**根据accountName清除数据库有关的所有内容*/
	public void deleteDataByAccountName(String accountName) {
		// Runs eleven SchoolDB deletes in this order and discards their results; deleteAccount is
		// not among them, so removing the account record needs a separate deleteAccount call.
		getDb().deleteAlbum(accountName);
		getDb().deleteDiscuss(accountName);
		getDb().deleteParentClass(accountName);
		getDb().deleteSms(accountName);
		getDb().deleteSmsContact(accountName);
		getDb().deleteSmsContactGroup(accountName);
		getDb().deleteTeacherClass(accountName);
		getDb().deleteSchoolNews(accountName);
		getDb().deleteTeacherFamiliarityNumber(accountName);
		getDb().deleteP2pDialGroup(accountName);
		getDb().deleteP2pDialUser(accountName);
	}
	
	
}
