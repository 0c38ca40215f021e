/*
 * Holds a user's account record: login name and password, user id, name and type, two access
 * tokens, the currently selected class, the class lists, and timestamps of the last login and
 * syncs. fromCursor fills every field except the two class arrays, which stay null until their
 * setters run. Other code, such as the class switcher, reads and changes the current class through
 * the getters and setters. toString writes every field into one string.
 */
package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.data.utils.CursorHelper;

/**
 * 用户
 */
public class Account extends BaseData {

	/**
	 * Kept fixed so that serialized Account objects still match this class for as long as the
	 * value is unchanged.
	 */
	private static final long serialVersionUID = -2245077908630633334L;

	/**
	 * Reads each column by name through CursorHelper. Column names differ from field names: for
	 * example, current_class_id fills classId and last_login_date fills lastLoginTime.
	 */
	public static Account fromCursor(Cursor cursor) {
		CursorHelper helper = new CursorHelper(cursor);
		Account accountMeta = new Account();
		accountMeta.accountName = helper.getString("account_name");
		accountMeta.accountPassword = helper.getString("account_password");
		accountMeta.userId = helper.getLong("user_id");
		accountMeta.userName = helper.getString("user_name");
		accountMeta.userType = helper.getInt("user_type");
		accountMeta.xxtAccessToken = helper.getString("xxt_access_token");
		accountMeta.sqAccessToken = helper.getString("sq_access_token");
		accountMeta.classId = helper.getLong("current_class_id");
		accountMeta.className = helper.getString("current_class_name");
		accountMeta.lastLoginTime = helper.getLong("last_login_date");
		accountMeta.lastSyncTeacherClass = helper.getLong("last_sync_teacher_class_date");
		accountMeta.lastSyncHomeSmsContact = helper.getLong("last_sync_home_sms_contact");
		accountMeta.lastSyncJobSmsContact = helper.getLong("last_sync_job_sms_contact");
		accountMeta.remember = helper.getInt("remember");
		return accountMeta;
	}

	/**
	 * 账号
	 */
	private String accountName;

	/**
	 * 密码
	 */
	private String accountPassword;

	/**
	 * 勾选记住密码
	 */
	private int remember;

	/**
	 * 用户id
	 */
	private long userId;

	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 用户类型
	 */
	private int userType;

	/**
	 * 当前选中班级id
	 */
	private long classId;

	/**
	 * 当前选中班级名
	 */
	private String className;

	/**
	 * 校讯通token
	 */
	private String xxtAccessToken;

	/**
	 * 社区token
	 */
	private String sqAccessToken;
	

	/**
	 * 家长班级列表
	 */
	private ParentClass[] parentClass;

	/**
	 * 老师班级列表
	 */
	private TeacherClass[] teacherClass;

	/**
	 * This field and the three sync fields below are longs read from the last_login_date,
	 * last_sync_teacher_class_date, last_sync_home_sms_contact and last_sync_job_sms_contact
	 * columns.
	 */
	private long lastLoginTime;

	private long lastSyncTeacherClass;

	private long lastSyncHomeSmsContact;

	private long lastSyncJobSmsContact;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("accountName:").append(accountName).append(" ");
		sb.append("accountPassword:").append(accountPassword).append(" ");
		sb.append("id:").append(userId).append(" ");
		sb.append("name:").append(userName).append(" ");
		sb.append("type:").append(userType).append(" ");
		sb.append("className:").append(className).append(" ");
		sb.append("classId:").append(classId).append(" ");
		sb.append("xxtAccessToken").append(xxtAccessToken).append(" ");
		sb.append("sqAccessToken").append(sqAccessToken).append(" ");
		sb.append("lastLoginTime:").append(lastLoginTime).append(" ");
		sb.append("lastSyncTeacherClass:").append(lastSyncTeacherClass).append(" ");
		sb.append("lastSyncHomeSmsContact:").append(lastSyncHomeSmsContact).append(" ");
		sb.append("lastSyncJobSmsContact:").append(lastSyncJobSmsContact).append(" ");
		// A period ends the scalar fields, and the class lists follow directly after it with no
		// separator.
		sb.append("remember").append(remember).append(".");
		// The flag puts a comma before every entry except the first, so two parent classes print
		// as parentClass:[{a},{b}]. It is reset before the teacher list. A null array is left out
		// entirely.
		boolean first = true;
		if (parentClass != null) {
			sb.append("parentClass:[");
			for (ParentClass pc : parentClass) {
				if (first)
					first = false;
				else
					sb.append(",");
				sb.append("{").append(pc.toString()).append("}");
			}
			sb.append("]");
		}
		if (teacherClass != null) {
			sb.append("teacherClass:[");
			first = true;
			for (TeacherClass tc : teacherClass) {
				if (first)
					first = false;
				else
					sb.append(",");
				sb.append("{").append(tc.toString()).append("}");
			}
			sb.append("]");
		}
		return sb.toString();
	}

	public int getRemember() {
		return remember;
	}

	public void setRemember(int remember) {
		this.remember = remember;
	}

	public String getAccountPassword() {
		return accountPassword;
	}

	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getClassId() {
		return classId;
	}

	/**
	 * The class popup's switchClass sets this together with the class name when the user picks a
	 * different class.
	 */
	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getXxtAccessToken() {
		return xxtAccessToken;
	}

	public void setXxtAccessToken(String accessToken) {
		this.xxtAccessToken = accessToken;
	}

	public String getSqAccessToken() {
		return sqAccessToken;
	}

	public void setSqAccessToken(String sqAccessToken) {
		this.sqAccessToken = sqAccessToken;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * Returns the stored array itself. It is null for an Account built by fromCursor until
	 * setParentClass is called.
	 */
	public ParentClass[] getParentClass() {
		return parentClass;
	}

	public void setParentClass(ParentClass[] parentClass) {
		this.parentClass = parentClass;
	}

	/**
	 * Same as getParentClass; the class popup adds this list to its adapter when the user is a
	 * teacher.
	 */
	public TeacherClass[] getTeacherClass() {
		return teacherClass;
	}

	public void setTeacherClass(TeacherClass[] teacherClass) {
		this.teacherClass = teacherClass;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public long getLastSyncTeacherClass() {
		return lastSyncTeacherClass;
	}

	public void setLastSyncTeacherClass(long lastSyncTeacherClass) {
		this.lastSyncTeacherClass = lastSyncTeacherClass;
	}

	public long getLastSyncHomeSmsContact() {
		return lastSyncHomeSmsContact;
	}

	public void setLastSyncHomeSmsContact(long lastSyncHomeSmsContact) {
		this.lastSyncHomeSmsContact = lastSyncHomeSmsContact;
	}

	public long getLastSyncJobSmsContact() {
		return lastSyncJobSmsContact;
	}

	public void setLastSyncJobSmsContact(long lastSyncJobSmsContact) {
		this.lastSyncJobSmsContact = lastSyncJobSmsContact;
	}
}
