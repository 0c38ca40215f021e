/*
 * Stores per-account school data in SQLite: account records, parent and teacher class lists, SMS
 * messages, home and job contact groups, and serialized blobs for discussions, albums, school
 * news, familiarity numbers and point-to-point dial groups. Every table except account is keyed by
 * an account_name column, and each read filters on it. Most batch writes open a transaction on the
 * writable database, delete the rows they are about to replace and reinsert through one compiled
 * statement rebound for every row, so a failure rolls back the delete as well. Two triggers
 * cascade group deletions to their member rows, and any version change drops and rebuilds every
 * table.
 */
package com.ralsarex.mobile72.sx.datasource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.data.Discuss;
import com.ralsarex.mobile72.sx.data.LocalSmsMeta;
import com.ralsarex.mobile72.sx.data.P2pDialGroup;
import com.ralsarex.mobile72.sx.data.P2pDialUser;
import com.ralsarex.mobile72.sx.data.ParentClass;
import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.data.SmsContact;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.data.TeacherClass;
import com.ralsarex.mobile72.sx.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.sx.data.utils.CursorHelper;
import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DATABASE_NAME and DATABASE_VERSION are used unqualified with no static import, so they come from
 * the DataSchema interface implemented here.
 */
public class SchoolDB extends SQLiteOpenHelper implements DataSchema {

    /**
     * Passing a null cursor factory gives the default cursors; the database file is only opened or
     * created on the first getReadableDatabase or getWritableDatabase call.
     */
    public SchoolDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique constraint on account_name means a second plain insert of the same name
        // fails, which is why account writes go through replaceAccount.
        db.execSQL("create table account("
                + "_id integer primary key autoincrement,"
                + "account_name text not null,"
                + "account_password text,"
                + "xxt_access_token text,"
                + "sq_access_token text,"
                + "user_id integer,"
                + "user_name text,"
                + "user_type integer,"
                + "flag_is_default integer,"
                + "last_login_date integer,"
                + "current_class_id integer,"
                + "current_class_name text,"
                + "last_sync_teacher_class_date integer,"
                + "last_sync_home_sms_contact integer,"
                + "last_sync_job_sms_contact integer,"
                + "remember integer,"
                + "unique (account_name));");

        // Before each insert, every row flagged 1 is reset to 0, so a newly inserted account is
        // the only row that can carry the default flag. Plain updates do not fire this trigger, so
        // setDefaultAccount does not reset the other rows by itself.
        db.execSQL("create trigger account_insert before insert on account "
                + "begin "
                + "update account set flag_is_default = 0 where flag_is_default = 1; "
                + "end;");

        // One row per child and class pair for an account; insertParentClass fills id and name
        // from the child's id and name.
        db.execSQL("create table parent_class("
                        + "_id integer primary key autoincrement,"
                        + "account_name text," + "id integer,"
                        + "name text," + "class_id integer,"
                        + "class_name text);");
        db.execSQL("create table teacher_class("
                + "_id integer primary key autoincrement,"
                + "account_name text not null," + "class_id integer not null,"
                + "class_name text not null);");
        // sms_month is free text used together with account, box type and SMS type to select the
        // set of messages that insertSms replaces. insertSms never writes sms_flag_read or
        // sms_flag_favorite, so those columns stay NULL for rows it creates.
        db.execSQL("create table sms("
                + "_id integer primary key autoincrement,"
                + "account_name text not null," + "sms_id integer,"
                + "sms_type integer,"
                + "sms_box_type integer,"
                + "sms_content text,"
                + "sms_timestamp text,"
                + "sms_receiver_name text,"
                + "sms_sender_id integer,"
                + "sms_sender_name text,"
                + "sms_student_id integer,"
                + "sms_flag_read INTEGER,"
                + "sms_flag_favorite INTEGER,"
                + "sms_month text);");

        // contact_type separates the home list from the job list for the same account, so each can
        // be refreshed without touching the other.
        db.execSQL("create table sms_contact_group("
                + "_id integer primary key autoincrement,"
                + "account_name TEXT NOT NULL," + "id INTEGER,"
                + "name TEXT," + "member_count INTEGER," + "contact_type integer);");
        db.execSQL("CREATE TABLE sms_contact("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT," + "group_id INTEGER," + "id INTEGER,"
                + "name TEXT," + "province TEXT," + "telphone TEXT,"
                + "order_state INTEGER," + "order_desc TEXT);");
        // Deleting a group row removes contacts whose group_id equals the deleted group's id. The
        // match uses the id alone, not account_name or contact_type.
        db.execSQL("create trigger group_delete after delete on sms_contact_group "
                + "begin "
                + " delete from sms_contact where group_id=old.id; "
                + "end;");
        // The blob columns hold the bytes produced by SerializableUtils.toByteArray. Reads rebuild
        // the objects through the model classes' fromCursor methods.
        db.execSQL("create TABLE discuss(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "account_name TEXT," +
                "class_id INTEGER," +
                "discuss BLOB," +
                "forwarded_discuss BLOB);");

        db.execSQL("create table album("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT," + "class_id INTEGER,"
                + "album BLOB);");
        db.execSQL("create table schoolnews("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT," + "school_news BLOB);");
        // number is kept in its own column beside the blob so deleteTeacherFamiliarityNumber can
        // match on it in SQL without decoding the blob.
        db.execSQL("create TABLE teacherfnum("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT," + "number INTEGER,"
                + "teacherfnum BLOB);");
        db.execSQL("create TABLE p2pdialgroup("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT," + "id INTEGER,"
                + "P2pDialGroup BLOB);");
        db.execSQL("create TABLE p2pdialuser("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT," + "group_id INTEGER,"
                + "P2pDialUser BLOB);");
        // This cascade works the same way as group_delete: users are matched to the deleted group
        // by group_id only.
        db.execSQL("create trigger p2pgroup_delete after delete on p2pdialgroup "
                + "begin "
                + " delete from p2pdialuser where group_id=old.id; "
                + "end;");
    }

    /**
     * Any version change drops every table, including account and its stored passwords and tokens,
     * and then recreates an empty schema, so no cached data survives an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteAllTable(db);
        onCreate(db);
    }

    /**
     * DROP TABLE IF EXISTS lets this run on a schema where some tables were never created.
     * Dropping a table also removes the triggers attached to it.
     */
    private void deleteAllTableExceptAccount(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS parent_class");
        db.execSQL("DROP TABLE IF EXISTS teacher_class");
        db.execSQL("DROP TABLE IF EXISTS sms");
        db.execSQL("DROP TABLE IF EXISTS sms_contact_group");
        db.execSQL("DROP TABLE IF EXISTS sms_contact");
        db.execSQL("DROP TABLE IF EXISTS discuss");
        db.execSQL("DROP TABLE IF EXISTS album");
        db.execSQL("DROP TABLE IF EXISTS schoolnews");
        db.execSQL("DROP TABLE IF EXISTS teacherfnum");
        db.execSQL("DROP TABLE IF EXISTS p2pdialgroup");
        db.execSQL("DROP TABLE IF EXISTS p2pdialuser");
    }

    /**
     * The account table is dropped first and then the rest. Within this class only onUpgrade calls
     * this method.
     */
    private void deleteAllTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS account");
        deleteAllTableExceptAccount(db);
    }

    /**
     * These three wrappers let callers group several calls into one transaction. Android SQLite
     * transactions nest: the wrapped insert, update and delete calls below join an outer
     * transaction, and if any level ends without setTransactionSuccessful the whole outer
     * transaction rolls back.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Returns the number of rows changed. On an exception the stack trace is printed, 0 is
     * returned and the transaction is rolled back, because setTransactionSuccessful was never
     * reached.
     */
    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            beginTransaction();
            result = getWritableDatabase().update(table, values, whereClause, whereArgs);
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * SQLiteDatabase.insert reports a constraint failure by returning -1 instead of throwing. A -1
     * is therefore committed as a successful transaction, while 0 means an exception was caught
     * and the transaction was rolled back.
     */
    protected long insert(String table, ContentValues values) {
        long result = 0;
        try {
            beginTransaction();
            result = getWritableDatabase().insert(table, null, values);
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * No transaction is opened here. The caller owns the returned cursor and must close it.
     */
    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    /**
     * Returns the count of deleted rows, or 0 after a caught exception, in which case nothing is
     * deleted.
     */
    protected int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            beginTransaction();
            result = getWritableDatabase().delete(table, whereClause, whereArgs);
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return result;
    }

    /**
     * Unlike the other account writes, this goes through DBUtils on the writable database rather
     * than through the local insert and update wrappers.
     */
    public long replaceAccount(ContentValues cv) {
        return DBUtils.replaceValues(getWritableDatabase(), "account", cv);
    }

    /**
     * Only this account's row is changed. To keep a single default, call clearDefaultAccount
     * first; otherwise two rows can end up flagged and getDefaultAccount then returns null.
     */
    public int setDefaultAccount(String account, boolean isDefault) {
        int intIsDefault = isDefault ? AccountTable.FLAG_IS_DEFAULT_ACCOUNT
                : AccountTable.FLAG_NOT_DEFAULT_ACCOUNT;
        ContentValues cv = new ContentValues();
        cv.put("flag_is_default", intIsDefault);
        return update("account", cv, "account_name=?", new String[] { account });
    }

    /**
     * A null where clause makes the update apply to every account row.
     */
    public int clearDefaultAccount() {
        ContentValues cv = new ContentValues();
        cv.put("flag_is_default", AccountTable.FLAG_NOT_DEFAULT_ACCOUNT);
        return update("account", cv, null, null);
    }

    /**
     * This calls the database directly instead of the update wrapper, so an exception reaches the
     * caller and the changed-row count is discarded.
     */
    public void updateSheQuAccessToken(String account, String accessToken) {
        ContentValues cv = new ContentValues();
        cv.put("sq_access_token", accessToken);
        getWritableDatabase().update("account", cv, "account_name=?", new String[] { account });
    }

    public int updateAccountSyncTeacherClassTime(String account, long time) {
        return updateAccountSyncTime(account, "last_sync_teacher_class_date", time);
    }

    public int updateAccountSyncHSContactTime(String account, long time) {
        return updateAccountSyncTime(account, "last_sync_home_sms_contact", time);
    }

    public int updateAccountSyncJSContactTime(String account, long time) {
        return updateAccountSyncTime(account, "last_sync_job_sms_contact", time);
    }

    /**
     * syncWhat is used as the ContentValues key, so it must name an existing account column; the
     * three public callers pass the three last_sync columns. Returns 0 when no row has that
     * account name.
     */
    private int updateAccountSyncTime(String account, String syncWhat, long time) {
        ContentValues cv = new ContentValues();
        cv.put(syncWhat, time);
        return update("account", cv, "account_name=?", new String[] { account });
    }

    /**
     * Only the account row is removed. Rows in the other tables for that name stay until the
     * matching delete methods in the deletion section are called.
     */
    public int deleteAccount(String account) {
        return delete("account", "account_name=?", new String[] { account });
    }

    /**
     * Cursor columns are read by position, so indexes 0 to 2 must stay in the same order as the
     * projection. On an empty table count is 0: moveToFirst returns false, the loop never runs,
     * and an empty array is returned.
     */
    public Account[] getAccounts() {
        Cursor cursor = getReadableDatabase().query("account",
                new String[] { "account_name", "account_password", "remember" },
                null, null, null, null, null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        Account[] accounts = new Account[count];
        for (int i = 0; i < count; i++) {
            accounts[i] = new Account();
            accounts[i].setAccountName(cursor.getString(0));
            accounts[i].setAccountPassword(cursor.getString(1));
            accounts[i].setRemember(cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();

        return accounts;
    }

    /**
     * A default account is returned only when exactly one row has the flag set. Both zero and
     * several flagged rows yield null, so callers must handle null.
     */
    public Account getDefaultAccount() {
        Account account = null;
        Cursor cursor = getReadableDatabase().query("account",
                null, "flag_is_default = ?",
                new String[]{String.valueOf(AccountTable.FLAG_IS_DEFAULT_ACCOUNT)}, null, null, null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        if (count == 1) {
            // The cursor is already on its single row after moveToFirst. The teacher and parent
            // class arrays are loaded with separate queries before the cursor is closed.
            account = Account.fromCursor(cursor);
            String name = account.getAccountName();
            account.setTeacherClass(getTeacherClass(name));
            account.setParentClass(getParentClass(name));
            cursor.close();
        } else {
            cursor.close();
        }

        return account;
    }

    /**
     * Position 0 is the child id and position 1 is the child name, matching the projection order.
     * An unknown account yields an empty array, not null.
     */
    public ParentClass[] getParentClass(String account) {
        Cursor cursor = getReadableDatabase().query("parent_class",
                new String[]{"id", "name", "class_id", "class_name"},
                "account_name = ?", new String[]{account}, null, null,
                null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        ParentClass[] pcs = new ParentClass[count];
        for (int i = 0; i < count; i++) {
            pcs[i] = new ParentClass();
            pcs[i].setChildId(cursor.getLong(0));
            pcs[i].setChildName(cursor.getString(1));
            pcs[i].setClassId(cursor.getLong(2));
            pcs[i].setClassName(cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();
        return pcs;
    }

    public TeacherClass[] getTeacherClass(String account) {
        Cursor cursor = getReadableDatabase().query("teacher_class",
                new String[] { "class_id", "class_name" },
                "account_name = ?", new String[] { account }, null, null,
                null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        TeacherClass[] tcs = new TeacherClass[count];
        for (int i = 0; i < count; i++) {
            tcs[i] = new TeacherClass();
            tcs[i].setId(cursor.getLong(0));
            tcs[i].setName(cursor.getString(1));
            cursor.moveToNext();

        }
        cursor.close();
        return tcs;
    }

    /**
     * Replaces the account's parent classes as a whole. bindString throws IllegalArgumentException
     * on a null value, so one entry with a null name rolls back the delete and all inserts and
     * keeps the old rows; nothing is reported to the caller.
     */
    public void insertParentClass(String account, List<ParentClass> clsses) {
        try {
            beginTransaction();
            getWritableDatabase().delete("parent_class", "account_name=?", new String[]{account});
            String SQL = "insert into parent_class"
                    + "(account_name,id,name,class_id,class_name) values (?,?,?,?,?)";
            // The statement is compiled once and rebound on each pass. Every placeholder is
            // rebound for each row, so no value carries over from the previous row.
            SQLiteStatement insert = getWritableDatabase().compileStatement(SQL);
            for (int i = 0, count = clsses.size(); i < count; i++) {
                ParentClass pc = clsses.get(i);
                insert.bindString(1, account);
                insert.bindLong(2, pc.getChildId());
                insert.bindString(3, pc.getChildName());
                insert.bindLong(4, pc.getClassId());
                insert.bindString(5, pc.getClassName());
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
    }

    /**
     * Same replace pattern as insertParentClass, but the result is reported: true after commit,
     * and false after a SQL error or a null class name, with the old rows kept.
     */
    public boolean insertTeacherClass(String account, List<TeacherClass> clsses) {
        try {
            beginTransaction();
            getWritableDatabase().delete("teacher_class", "account_name=?", new String[]{account});
            String SQL = "insert into teacher_class(account_name,"
                    + "class_id,class_name"
                    + ") values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(SQL);
            for (int i = 0, count = clsses.size(); i < count; i++) {
                TeacherClass tc = clsses.get(i);
                int index = 1;
                insert.bindString(index++, account);
                insert.bindLong(index++, tc.getId());
                insert.bindString(index++, tc.getName());
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
    }

    public boolean insertHomeSmsContact(String account, List<SmsContactGroup> groupList) {
        return insertSmsContact(account, SmsContactGroupTable.TYPE_HOME, groupList);
    }

    public boolean insertJobSmsContact(String account, List<SmsContactGroup> groupList) {
        return insertSmsContact(account, SmsContactGroupTable.TYPE_JOB, groupList);
    }

    /**
     * Deleting this account's groups of the given type fires group_delete, which removes their
     * contacts, so contacts need no separate delete. A group whose contact list is null throws
     * NullPointerException, which is not caught here; endTransaction still rolls back and the
     * exception reaches the caller.
     */
    private boolean insertSmsContact(String account, int type, List<SmsContactGroup> groupList) {
        String groupSql = "insert into sms_contact_group"
                + "(account_name,id,name,member_count,contact_type) values (?,?,?,?,?)";
        String memberSql = "insert into sms_contact"
                + "(account_name,group_id,id,name,province,telphone,order_state,order_desc) values (?,?,?,?,?,?,?,?)";
        try {
            beginTransaction();
            getWritableDatabase().delete("sms_contact_group", "account_name=? and contact_type = ?",
                    new String[]{account, String.valueOf(type)});
            // Two statements are compiled before the loop so that each group row and its contact
            // rows are written in the same pass.
            SQLiteStatement groupStatement = getWritableDatabase().compileStatement(groupSql);
            SQLiteStatement memberStatement = getWritableDatabase().compileStatement(memberSql);
            for (int i = 0, groupNum = groupList.size(); i < groupNum; i++) {
                SmsContactGroup group = groupList.get(i);
                int index = 1;
                groupStatement.bindString(index++, account);
                groupStatement.bindLong(index++, group.getId());
                groupStatement.bindString(index++, group.getName());
                // member_count stores the group's own getMemberNum value, not the size of its
                // contact list, so the two can differ.
                groupStatement.bindLong(index++, group.getMemberNum());
                groupStatement.bindLong(index++, type);
                groupStatement.execute();
                List<SmsContact> contactList = group.getContact();
                for (int j = 0, contactNum = contactList.size(); j < contactNum; j++) {
                    SmsContact contact = contactList.get(j);
                    index = 1;
                    memberStatement.bindString(index++, account);
                    // Contacts are linked to the group's server id, not to the autoincrement _id,
                    // which is also the key the cascade trigger matches on.
                    memberStatement.bindLong(index++, group.getId());
                    memberStatement.bindLong(index++, contact.getId());
                    memberStatement.bindString(index++, contact.getName());
                    memberStatement.bindString(index++, contact.getProvince());
                    memberStatement.bindString(index++, contact.getTelphone());
                    memberStatement.bindLong(index++, contact.getOrderStatus());
                    memberStatement.bindString(index++, contact.getOrderDes());
                    memberStatement.execute();
                }
            }
            groupStatement.close();
            memberStatement.close();
            setTransactionSuccessful();
            return true;
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
    }

    public List<SmsContactGroup> getHomeSmsContactGroups(String account, boolean onlyGroup) {
        return getSmsContactGroups(account, SmsContactGroupTable.TYPE_HOME, onlyGroup);
    }

    public List<SmsContactGroup> getJobSmsContactGroups(String account, boolean onlyGroup) {
        return getSmsContactGroups(account, SmsContactGroupTable.TYPE_JOB, onlyGroup);
    }

    /**
     * Rows with the same group id are collapsed and only the first is kept; for example, ids 5, 5,
     * 7 give two groups. When onlyGroup is false, contacts are fetched before the duplicate check,
     * so a dropped duplicate still costs one contact query.
     */
    private List<SmsContactGroup> getSmsContactGroups(String account,
                                                      int type, boolean onlyGroup) {
        Cursor cursor = query("sms_contact_group", null, "account_name=? and contact_type = ?",
                new String[]{account,String.valueOf(type)}, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i < rowNums; i++) {
            SmsContactGroup group = SmsContactGroup.fromCursorHelper(new CursorHelper(
                    cursor));
            if (!onlyGroup) {
                group.setContact(getSmsContactsByGroup(account, group.getId()));
            }
            //去掉重复的组
            if (!set.contains(group.getId())) {
                groups.add(group);
                set.add(group.getId());
            }
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * Contacts are deduplicated by name alone, keeping the first row for each name, so two
     * different contacts with the same name return as one. A HashMap accepts a null key, so at
     * most one contact with a null name is kept.
     */
    private List<SmsContact> getSmsContactsByGroup(String account, long groupId) {
        Cursor cursor = query("sms_contact", null, "account_name=? and group_id=?",
                new String[]{account, String.valueOf(groupId)}, null, null, null,
                null);

        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        //去掉重复记录
        HashMap<String, String> map = new HashMap<String, String>();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(
                    cursor));
            if (!map.containsKey(sms.getName())) {
                map.put(sms.getName(), sms.getName());
                contacts.add(sms);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    public List<SmsContactGroup> getHomeSmsContactGroupsWithTel(String account,
                                                                boolean onlyGroup) {
        return getSmsContactGroupsWithTel(account, SmsContactGroupTable.TYPE_HOME, onlyGroup);
    }

    public List<SmsContactGroup> getJobSmsContactGroupsWithTel(String account,
                                                               boolean onlyGroup) {
        return getSmsContactGroupsWithTel(account, SmsContactGroupTable.TYPE_JOB, onlyGroup);
    }

    /**
     * A group is listed only if it has at least one contact with a usable phone number. The
     * contact query runs even when onlyGroup is true, because it decides visibility; the list is
     * simply not attached in that case.
     */
    private List<SmsContactGroup> getSmsContactGroupsWithTel(String account, int type,
                                                             boolean onlyGroup) {
        Cursor cursor = query("sms_contact_group", null, "account_name=? and contact_type = ? ",
                new String[]{account, String.valueOf(type)}, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i < rowNums; i++) {
            SmsContactGroup group = SmsContactGroup.fromCursorHelper(new CursorHelper(
                    cursor));
            List<SmsContact> cs = getSmsContactsWithTelAndAccountNameByGroup(
                    group.getId(),
                    account);
            // 如果是空的子项，该项就不再显示
            if (cs.size() > 0) {
                if (!onlyGroup) {
                    group.setContact(cs);
                }
                //去掉重复的组
                if (!set.contains(group.getId())) {
                    groups.add(group);
                    set.add(group.getId());
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * The three arguments line up with the first three placeholders: group id, the literal text
     * "null", then the account. This drops both SQL NULL phone numbers and the stored string
     * "null", but an empty string still passes.
     */
    private List<SmsContact> getSmsContactsWithTelAndAccountNameByGroup(
            long groupId, String account) {
        Cursor cursor = query("sms_contact", null,
                "group_id=? and telphone!=? and account_name=? and telphone is not null",
                new String[]{String.valueOf(groupId),
                        "null", account}, null, null, null, null);
        //去掉重复名字的子项
        HashMap<String, String> map = new HashMap<String, String>();
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            SmsContact sms = SmsContact.fromCursorHelper(new CursorHelper(
                    cursor));
            if (!map.containsKey(sms.getName())) {
                map.put(sms.getName(), sms.getName());
                contacts.add(sms);
            }

            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    /**
     * The where arguments follow the clause order (account, month, SMS type, box type), which
     * differs from the parameter order. Called inside insertSms, this delete joins that method's
     * transaction.
     */
    public int clearSms(String account, int boxType, String month, int smsType) {
        return getWritableDatabase()
                .delete("sms",
                        "account_name=? AND sms_month=? AND sms_type=? AND sms_box_type=?",
                        new String[]{account, month,
                                String.valueOf(smsType),
                                String.valueOf(boxType)});
    }

    /**
     * With append false, the messages for this account, box, month and type are replaced; with
     * append true, they are added alongside the existing ones. Any exception, including a null
     * content or timestamp rejected by bindString, rolls back the clear too and returns false.
     */
    public boolean insertSms(String account, int boxType, int smsType,
                             String month, List<Sms> smsList, boolean append) {
        String sql = "insert into sms"
                + "(account_name,sms_box_type,sms_month,sms_id,sms_content,"
                + "sms_type,sms_timestamp,sms_student_id,sms_receiver_name"
                + ",sms_sender_id,sms_sender_name) values (?,?,?,?,?,?,?,?,?,?,?)";
        try {
            beginTransaction();
            if (!append) {
                clearSms(account, boxType, month, smsType);
            }
            SQLiteStatement state = getWritableDatabase().compileStatement(sql);
            for (int i = 0, count = smsList.size(); i < count; i++) {
                Sms sms = smsList.get(i);
                int index = 1;
                state.bindString(index++, account);
                state.bindLong(index++, boxType);
                state.bindString(index++, month);
                state.bindLong(index++, sms.getId());
                state.bindString(index++, sms.getContent());
                state.bindLong(index++, smsType);
                state.bindString(index++, sms.getTimestamp());
                state.bindLong(index++, sms.getStudentId());
                // Receiver and sender are bound as empty strings when null, because bindString
                // rejects null and would abort the whole batch.
                state.bindString(index++, sms.getReceiver() == null ? "" : sms.getReceiver());
                state.bindLong(index++, sms.getSenderId());
                state.bindString(index++, sms.getSender() == null ? "" : sms.getSender());
                state.execute();
            }
            state.close();
            setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * Arguments are appended in the same order as the placeholders they fill.
     */
    public List<LocalSmsMeta> getSms(String account, int boxType,
                                     String month, int smsType) {
        StringBuilder where = new StringBuilder();
        String[] whereArgs = {account, month, String.valueOf(boxType)};
        where.append("account_name=? AND sms_month=? AND sms_box_type=?");

        // -1 means all sms types
        if (smsType != -1) {
            where.append(" AND sms_type=?");

            // Java arrays cannot grow, so the arguments are copied into an array one longer. For
            // smsType 2 the result is {account, month, boxType, "2"}, matching the extra sms_type
            // placeholder.
            String[] temp = whereArgs;
            whereArgs = new String[whereArgs.length + 1];
            System.arraycopy(temp, 0, whereArgs, 0, temp.length);
            whereArgs[whereArgs.length - 1] = String.valueOf(smsType);
        }

        Cursor cursor = query("sms", null, where.toString(),
                whereArgs, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<LocalSmsMeta> list = new ArrayList<LocalSmsMeta>(rowNums);

        for (int i = 0; i < rowNums; i++) {
            LocalSmsMeta sms = LocalSmsMeta.fromCursorHelper(new CursorHelper(
                    cursor));
            list.add(sms);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Fixes the box type to SmsTable.TYPE_PA_INBOX; smsType can still be -1 to include every type.
     */
    public List<LocalSmsMeta> getPAInboxSms(String account, String month,
                                            int smsType) {
        return getSms(account, SmsTable.TYPE_PA_INBOX, month, smsType);
    }

    /**
     * Each Discuss is stored as one blob, and its forwarded discussion is serialized separately
     * into forwarded_discuss. All exceptions are caught, so a serialization error also rolls back
     * the optional delete and returns false.
     */
    public boolean insertDiscusses(String account, long classId, List<Discuss> discusses,
                                   boolean append) {
        try {
            beginTransaction();
            if (!append) {
                getWritableDatabase().delete("discuss", "account_name=? AND class_id=?",
                        new String[]{account, String.valueOf(classId)});
            }
            String sql = "insert into discuss"
                    + "(account_name,class_id,discuss,forwarded_discuss) values (?,?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);

            for (int i = 0; i < discusses.size(); i++) {
                Discuss d = discusses.get(i);
                int index = 1;
                insert.bindString(index++, account);
                insert.bindLong(index++, classId);
                insert.bindBlob(index++, SerializableUtils.toByteArray(d));
                insert.bindBlob(index++,SerializableUtils.toByteArray(d.getForwardedDiscuss()));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * Rows for which Discuss.fromCursor returns null are skipped, so the list can be shorter than
     * the row count.
     */
    public List<Discuss> getDiscusses(String account, long classId) {
        Cursor cursor = query("discuss", null, "account_name=? AND class_id=?",
                new String[]{account, String.valueOf(classId)}, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<Discuss> discusses = new ArrayList<Discuss>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            Discuss d = Discuss.fromCursor(cursor);
            if (d != null) {
                discusses.add(d);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return discusses;
    }

    /**
     * Same pattern as insertDiscusses, scoped to account and class; append false first clears that
     * class's albums.
     */
    public boolean insertAlbumes(String account, long classId,
                                 List<Album> albums, boolean append) {
        try {
            beginTransaction();
            if (!append) {
                getWritableDatabase().delete("album",
                        "account_name=? AND class_id=?",
                        new String[]{account, String.valueOf(classId)});
            }
            String sql = "insert into album"
                    + "(account_name,class_id,album) values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            for (int i = 0; i < albums.size(); i++) {
                int index = 1;
                Album t = albums.get(i);
                insert.bindString(index++, account);
                insert.bindLong(index++, classId);
                insert.bindBlob(index++, SerializableUtils.toByteArray(t));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * This read uses the writable database, which returns the same data as the readable one.
     * Results of Album.fromCursor are added without a null check, unlike getDiscusses.
     */
    public List<Album> getAlbumes(String account, long classId) {
        Cursor cursor = getWritableDatabase().query("album", null,
                "account_name=? AND class_id=?",
                new String[]{account, String.valueOf(classId)}, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<Album> albums = new ArrayList<Album>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            Album s = Album.fromCursor(cursor);
            albums.add(s);
            cursor.moveToNext();
        }
        cursor.close();
        return albums;
    }

    /**
     * Only SQLException is caught. Any other runtime exception propagates after endTransaction in
     * the finally block rolls the batch back.
     */
    public boolean insertSchoolNews(String account, List<SchoolNews> news,
                                    boolean append) {
        try {
            beginTransaction();
            if (!append) {
                getWritableDatabase().delete("schoolnews",
                        "account_name=?", new String[]{account});
            }
            String sql = "insert into schoolnews(account_name,"
                    + "school_news) values (?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            for (int i = 0; i < news.size(); i++) {
                int index = 1;
                insert.bindString(index++, account);
                insert.bindBlob(index++, SerializableUtils.toByteArray(news.get(i)));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * News rows come back in the order the query returns them; no order by clause is given.
     */
    public List<SchoolNews> getSchoolNews(String account) {
        Cursor cursor = getReadableDatabase().query("schoolnews", null,
                "account_name=?", new String[]{account}, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<SchoolNews> news = new ArrayList<SchoolNews>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            SchoolNews n = SchoolNews.fromCursor(cursor);
            news.add(n);
            cursor.moveToNext();
        }
        cursor.close();
        return news;
    }

    /**
     * There is no append flag: every call deletes all of the account's numbers before inserting
     * the new list, and an empty list leaves none.
     */
    public boolean insertTeacherFamiliarityNumbers(String account,
                                                   List<TeacherFamiliarityNumber> t) {
        try {
            beginTransaction();
            getWritableDatabase().delete("teacherfnum",
                    "account_name=?", new String[]{account});
            String sql = "insert into teacherfnum"
                    + "(account_name,number,teacherfnum"
                    + ") values (?,?,?)";
            SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
            for (int i = 0; i < t.size(); i++) {
                int index = 1;
                insert.bindString(index++, account);
                insert.bindLong(index++, t.get(i).getNumber());
                insert.bindBlob(index++, SerializableUtils.toByteArray(t.get(i)));
                insert.execute();
            }
            insert.close();
            setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * A null argument deletes every familiarity number for the account; otherwise only rows whose
     * number column equals t.getNumber() are deleted. For example, number 3 gives the where
     * arguments {account, "3"}. No transaction wrapper is used, so errors reach the caller.
     */
    public int deleteTeacherFamiliarityNumber(String account, TeacherFamiliarityNumber t) {
        String[] whereArgs = t == null ? new String[]{account}
                : new String[]{account, String.valueOf(t.getNumber())};
        return getWritableDatabase().delete("teacherfnum",
                t == null ? "account_name=?" : "account_name=? AND number=?", whereArgs);
    }

    /**
     * Each row is rebuilt by TeacherFamiliarityNumber.fromCursor from the current cursor row; the
     * local list name does not reflect its content.
     */
    public List<TeacherFamiliarityNumber> getTeacherFamiliarityNumbers(
            String account) {
        Cursor cursor = getReadableDatabase().query(
                "teacherfnum", null, "account_name=?",
                new String[]{account}, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<TeacherFamiliarityNumber> news = new ArrayList<TeacherFamiliarityNumber>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            TeacherFamiliarityNumber n = TeacherFamiliarityNumber
                    .fromCursor(cursor);
            news.add(n);
            cursor.moveToNext();
        }
        cursor.close();
        return news;
    }

    /**
     * Deleting the account's groups fires p2pgroup_delete, which removes their users before both
     * are reinserted. Groups whose getList returns null are stored with no user rows.
     */
    public boolean insertP2pDialGroup(String account, List<P2pDialGroup> groupList) {
        String groupSql = "insert into p2pdialgroup"
                + "(account_name,id,P2pDialGroup) values (?,?,?)";
        String memberSql = "insert into p2pdialuser"
                + "(account_name,group_id,P2pDialUser) values (?,?,?)";
        try {
            beginTransaction();
            getWritableDatabase().delete("p2pdialgroup", "account_name=?", new String[]{account});
            SQLiteStatement groupStatement = getWritableDatabase().compileStatement(groupSql);
            SQLiteStatement memberStatement = getWritableDatabase().compileStatement(memberSql);
            for (int i = 0, groupNum = groupList.size(); i < groupNum; i++) {
                P2pDialGroup group = groupList.get(i);
                int index = 1;
                groupStatement.bindString(index++, account);
                groupStatement.bindLong(index++, group.getGroup_id());
                groupStatement.bindBlob(index++, SerializableUtils.toByteArray(group));
                groupStatement.execute();
                List<P2pDialUser> contactList = group.getList();
                if (contactList != null) {
                    for (int j = 0, contactNum = contactList.size(); j < contactNum; j++) {
                        P2pDialUser contact = contactList.get(j);
                        index = 1;
                        memberStatement.bindString(index++, account);
                        memberStatement.bindLong(index++, group.getGroup_id());
                        memberStatement.bindBlob(index++, SerializableUtils.toByteArray(contact));
                        memberStatement.execute();
                    }
                }
            }
            groupStatement.close();
            memberStatement.close();
            setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * Only the first group in the list is used; any others are ignored. An empty list returns
     * false without touching the database. Only that group's users are replaced; its group row is
     * left as it is.
     */
    public boolean insertP2pDialUser(String account, List<P2pDialGroup> groupList) {
        if (groupList.size() <= 0) {
            return false;
        }
        P2pDialGroup group = groupList.get(0);

        String memberSql = "insert into p2pdialuser"
                + "(account_name,group_id,P2pDialUser) values (?,?,?)";
        try {
            beginTransaction();
            //删除该组已存在的用户记录
            getWritableDatabase().delete("p2pdialuser", "account_name=? AND group_id=?",
                    new String[]{account, String.valueOf(group.getGroup_id())});
            SQLiteStatement memberStatement = getWritableDatabase().compileStatement(memberSql);

            List<P2pDialUser> contactList = group.getList();
            if (contactList != null) {
                for (int j = 0, contactNum = contactList.size(); j < contactNum; j++) {
                    P2pDialUser contact = contactList.get(j);
                    int index = 1;
                    memberStatement.bindString(index++, account);
                    memberStatement.bindLong(index++, group.getGroup_id());
                    memberStatement.bindBlob(index++, SerializableUtils.toByteArray(contact));
                    memberStatement.execute();
                }
            }

            memberStatement.close();
            setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return false;
    }

    /**
     * Unlike the SMS contact groups, rows here are not deduplicated by id. When onlyGroup is
     * false, each group's users come from one extra query per group.
     */
    public List<P2pDialGroup> getP2pDialGroups(String account, boolean onlyGroup) {
        Cursor cursor = query("p2pdialgroup", null, "account_name=?",
                new String[]{account}, null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<P2pDialGroup> groups = new ArrayList<P2pDialGroup>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            P2pDialGroup group = P2pDialGroup.fromCursor(cursor);
            if (!onlyGroup) {
                group.setList(getP2pDialUsersByGroupId(account, group.getGroup_id()));
            }
            groups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * Users are matched on the group's server id and account; an unknown group returns an empty
     * list.
     */
    private List<P2pDialUser> getP2pDialUsersByGroupId(String account, long groupId) {
        Cursor cursor = query("p2pdialuser", null,
                "account_name=? AND group_id=?", new String[]{account,
                        String.valueOf(groupId)},
                null, null, null, null);
        int rowNums = cursor.getCount();
        cursor.moveToFirst();
        List<P2pDialUser> contacts = new ArrayList<P2pDialUser>(rowNums);
        for (int i = 0; i < rowNums; i++) {
            P2pDialUser contact = P2pDialUser.fromCursor(cursor);
            contacts.add(contact);
            cursor.moveToNext();
        }
        cursor.close();
        return contacts;
    }

    //===========================删除数据区域=========================
    public int deleteParentClass(String account) {
        // Each delete in this section runs in its own wrapped transaction. Callers that clear
        // several tables can enclose the calls in beginTransaction, setTransactionSuccessful and
        // endTransaction so that all of them commit or roll back together.
        return delete("parent_class", "account_name=?", new String[]{account});
    }

    public int deleteTeacherClass(String account) {
        return delete("teacher_class", "account_name=?", new String[]{account});
    }

    public int deleteSms(String account) {
        return delete("sms", "account_name=?", new String[]{account});
    }

    /**
     * group_delete also removes contacts whose group_id matches each deleted group, so this can
     * remove contact rows beyond those that deleteSmsContact would.
     */
    public int deleteSmsContactGroup(String account) {
        return delete("sms_contact_group", "account_name=?", new String[]{account});
    }

    /**
     * Deletes contacts directly by account and leaves the group rows in place.
     */
    public int deleteSmsContact(String account) {
        return delete("sms_contact", "account_name=?", new String[]{account});
    }

    public int deleteDiscuss(String account) {
        return delete("discuss", "account_name=?", new String[]{account});
    }

    public int deleteAlbum(String account) {
        return delete("album", "account_name=?", new String[]{account});
    }

    public int deleteSchoolNews(String account) {
        return delete("schoolnews", "account_name=?", new String[]{account});
    }

    public int deleteTeacherFamiliarityNumber(String account) {
        return delete("teacherfnum", "account_name=?", new String[]{account});
    }

    /**
     * p2pgroup_delete also removes user rows whose group_id matches each deleted group.
     */
    public int deleteP2pDialGroup(String account) {
        return delete("p2pdialgroup", "account_name=?", new String[]{account});
    }

    /**
     * Removes the account's dial users directly and leaves their group rows in place.
     */
    public int deleteP2pDialUser(String account) {
        return delete("p2pdialuser", "account_name=?", new String[]{account});
    }
}
