/*
 * Holds the whole SQLite schema as constants: the database file name and version, and one nested
 * interface per table giving its name, its column names, its flag values, and the create, drop and
 * trigger SQL built from those names. All parts are compile-time constants, so each SQL string is
 * joined once by the compiler. Every table interface extends BaseColumns, so its _ID column is
 * "_id", used as an integer primary key with autoincrement. A trigger string names its table after
 * "on", so it can only run once that table exists; the two delete triggers also remove rows from a
 * second table.
 */
package com.ralsarex.mobile72.sx.datasource.database;

import android.provider.BaseColumns;

public interface DataSchema {

    String DATABASE_NAME = "school_hj.db ";

    /**
     * 初始版本
     */
    int DATABASE_VERSION_1 = 1;

    /**
     * 当前版本
     */
    int DATABASE_VERSION = DATABASE_VERSION_1;

    /**
     * Ends in a space so that appending a table name gives a full statement; "if exists" means
     * dropping a table that is not there raises no error.
     */
    String DROP_TABLE = "drop table if exists ";

    /**
     * One row per login account. The unique constraint on account_name makes a plain second insert
     * with the same name fail. The account_insert trigger runs before every insert and sets
     * flag_is_default from 1 to 0 on every row that has it, so after the insert only the new row
     * can be default, and only if the insert itself gives it 1. Example: rows A=1 and B=0, insert
     * C with 1: the trigger turns A into 0, then C is stored with 1. No column here has a default,
     * so a column left out of an insert is NULL.
     */
    interface AccountTable extends BaseColumns {

        String TABLE_NAME = "account";

        String ACCOUNT_NAME = "account_name";

        String ACCOUNT_PASSWORD = "account_password";

        String XXT_ACCESS_TOKEN = "xxt_access_token";

        String SQ_ACCESS_TOKEN = "sq_access_token";

        String USER_ID = "user_id";

        String USER_NAME = "user_name";

        String USER_TYPE = "user_type";

        /**
         * 是否默认启动账号
         */
        String IS_DEFAULT = "flag_is_default";

        /**
         * 非默认启动账户
         */
        int FLAG_NOT_DEFAULT_ACCOUNT = 0;

        /**
         * 默认启动账户
         */
        int FLAG_IS_DEFAULT_ACCOUNT = 1;

        /**
         * 最后登录时间
         */
        String LAST_LOGIN_DATE = "last_login_date";

        String CURRENT_CLASS_ID = "current_class_id";

        String CURRENT_CLASS_NAME = "current_class_name";

        /**
         * 最后老师班级同步时间
         */
        String LAST_SYNC_TEACHER_CLASS_DATE = "last_sync_teacher_class_date";

        /**
         * 最后同步家校短信成员时间
         */
        String LAST_SYNC_HOME_SMS_CONTACT = "last_sync_home_sms_contact";

        /**
         * 最后同步工作指令成员时间
         */
        String LAST_SYNC_JOB_SMS_CONTACT = "last_sync_job_sms_contact";

        String REMEMBER = "remember";

        /**
         * 创建 account 表
         */
        String CREATE_ACCOUNT_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement," + ACCOUNT_NAME + " text not null," + ACCOUNT_PASSWORD
                + " text," + XXT_ACCESS_TOKEN + " text," + SQ_ACCESS_TOKEN + " text," + USER_ID
                + " integer," + USER_NAME + " text," + USER_TYPE + " integer," + IS_DEFAULT
                + " integer," + LAST_LOGIN_DATE + " integer," + CURRENT_CLASS_ID + " integer,"
                + CURRENT_CLASS_NAME + " text," + LAST_SYNC_TEACHER_CLASS_DATE + " integer,"
                + LAST_SYNC_HOME_SMS_CONTACT + " integer," + LAST_SYNC_JOB_SMS_CONTACT + " integer,"
                + REMEMBER + " integer,"
                + "unique (" + ACCOUNT_NAME + "));";

        /**
         * 设置当前登录账号为默认登录帐号
         */
        String CREATE_TRIGGER_ACCOUNT_INSERT = "create trigger account_insert before insert on " + TABLE_NAME
                + " begin update " + TABLE_NAME + " set " + IS_DEFAULT + " = " + FLAG_NOT_DEFAULT_ACCOUNT
                + " where " + IS_DEFAULT + " = " + FLAG_IS_DEFAULT_ACCOUNT + "; end;";

        /**
         * 删除 account 表
         */
        String DROP_ACCOUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;

    }

    /**
     * Contact groups per account; contact_type holds TYPE_HOME or TYPE_JOB.
     */
    interface SmsContactGroupTable extends BaseColumns {

        String TABLE_NAME = "sms_contact_group";

        String ACCOUNT_NAME = "account_name";

        /**
         * Separate from the local _id; the delete trigger and SmsContactTable.GROUP_ID match on
         * this column.
         */
        String ID = "id";

        String NAME = "name";

        String MEMBER_COUNT = "member_count";

        String CONTACT_TYPE = "contact_type";

        /**
         * 家校短信
         */
        int TYPE_HOME = 1;

        /**
         * 工作指令
         */
        int TYPE_JOB = 2;

        /**
         * There is no unique constraint, so inserting the same group id twice gives two rows.
         */
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement," + ACCOUNT_NAME + " TEXT NOT NULL," + ID
                + " INTEGER," + NAME + " TEXT," + MEMBER_COUNT + " INTEGER," + CONTACT_TYPE
                + " integer);";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /**
         * Runs after each delete from this table and removes every sms_contact row whose group_id
         * equals the id (not the _id) of the deleted group, so a group's members go with it.
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger group_delete after delete on " + TABLE_NAME
                + " begin  delete from " + SmsContactTable.TABLE_NAME
                + " where " + SmsContactTable.GROUP_ID + "=old." + ID + "; end;";

    }

    /**
     * Members of the groups above; each row points to its group through group_id.
     */
    interface SmsContactTable extends BaseColumns {
        String TABLE_NAME = "sms_contact";

        String ACCOUNT_NAME = "account_name";

        /**
         * Holds the id value of a SmsContactGroupTable row, which is what the group_delete trigger
         * compares against.
         */
        String GROUP_ID = "group_id";

        String ID = "id";

        String NAME = "name";

        String PROVINCE = "province";

        String TELPHONE = "telphone";

        String ORDER_STATE = "order_state";

        String ORDER_DESC = "order_desc";

        /**
         * Unlike the group table, account_name here has no not-null rule.
         */
        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT," + GROUP_ID
                + " INTEGER," + ID + " INTEGER," + NAME + " TEXT," + PROVINCE + " TEXT," + TELPHONE
                + " TEXT," + ORDER_STATE + " INTEGER," + ORDER_DESC + " TEXT);";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;

    }

    /**
     * Stored messages per account, with read and favorite flags kept as integers.
     */
    interface SmsTable extends BaseColumns {

        String TABLE_NAME = "sms";

        String ACCOUNT_NAME = "account_name";

        String SMS_ID = "sms_id";

        String SMS_TYPE = "sms_type";

        /**
         * 收件箱
         */
        int TYPE_HS_INBOX = 1;

        /**
         * 发件箱
         */
        int TYPE_HS_OUTBOX = 2;

        /**
         * 收藏箱
         */
        int TYPE_HS_FAVBOX = 3;

        /**
         * 收件箱
         */
        int TYPE_JS_INBOX = 4;

        /**
         * 发件箱
         */
        int TYPE_JS_OUTBOX = 5;

        /**
         * 收藏箱
         */
        int TYPE_JS_FAVBOX = 6;

        /**
         * The only constant of this prefix; there is no outbox or favorites value for it.
         */
        int TYPE_PA_INBOX = 7;

        String SMS_BOX_TYPE = "sms_box_type";

        String SMS_CONTENT = "sms_content";

        /**
         * Declared as text, so sorting on this column compares strings, not numbers.
         */
        String SMS_TIMESTAMP = "sms_timestamp";

        String SMS_RECEIVER_NAME = "sms_receiver_name";

        String SMS_SENDER_ID = "sms_sender_id";

        String SMS_SENDER_NAME = "sms_sender_name";

        String SMS_STUDENT_ID = "sms_student_id";

        String SMS_FLAG_READ = "sms_flag_read";

        /**
         * Only the set value is named; the column has no default, so a row inserted without it
         * holds NULL.
         */
        int FLAG_READED = 1;

        String SMS_FLAG_FAVORITE = "sms_flag_favorite";

        int FLAG_FAVORITED = 1;

        String SMS_MONTH = "sms_month";

        /**
         * Only account_name is not null; no constraint stops the same sms_id from being stored
         * twice.
         */
        String CREATE_SMS_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement," + ACCOUNT_NAME + " text not null," + SMS_ID + " integer,"
                + SMS_TYPE + " integer," + SMS_BOX_TYPE + " integer," + SMS_CONTENT + " text,"
                + SMS_TIMESTAMP + " text," + SMS_RECEIVER_NAME + " text," + SMS_SENDER_ID + " integer,"
                + SMS_SENDER_NAME + " text," + SMS_STUDENT_ID + " integer," + SMS_FLAG_READ + " INTEGER,"
                + SMS_FLAG_FAVORITE + " INTEGER," + SMS_MONTH + " text" + ");";

        String DROP_SMS_TABLE_SQL = DROP_TABLE + TABLE_NAME;

    }

    /**
     * Holds account names only; without a unique constraint the same name can be stored more than
     * once.
     */
    interface HistoryAccountTable extends BaseColumns {
        String TABLE_NAME = "historyaccounts";
        String ACCOUNT_NAME = "account_name";

        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT" + ");";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Children and their classes per account.
     */
    interface ParentClassTable extends BaseColumns {

        String TABLE_NAME = "parent_class";

        String ACCOUNT_NAME = "account_name";

        /**
         * The constant is named CHILD_ID but the column itself is "id"; likewise CHILD_NAME is
         * "name".
         */
        String CHILD_ID = "id";

        String CHILD_NAME = "name";

        String CLASS_ID = "class_id";

        String CLASS_NAME = "class_name";

        String CREATE_PARENT_CLASS_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text," + CHILD_ID + " integer,"
                + CHILD_NAME + " text," + CLASS_ID + " integer,"
                + CLASS_NAME + " text);";

        /**
         * Despite its name, this drops the parent_class table.
         */
        String DROP_CHILDREN_CLASS_TABLE_SQL = DROP_TABLE + TABLE_NAME;

    }

    interface TeacherClassTable extends BaseColumns {

        String TABLE_NAME = "teacher_class";

        String ACCOUNT_NAME = "account_name";

        String CLASS_ID = "class_id";

        String CLASS_NAME = "class_name";

        /**
         * All three data columns are not null, so an insert that omits any of them fails.
         */
        String CREATE_TEACHER_CLASS_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " integer primary key autoincrement,"
                + ACCOUNT_NAME + " text not null," + CLASS_ID + " integer not null,"
                + CLASS_NAME + " text not null);";

        String DROP_TEACHER_CLASS_TABLE_SQL = DROP_TABLE + TABLE_NAME;

    }

    /**
     * Class discussion content is stored as BLOB columns per account and class; the schema does
     * not fix how those bytes are encoded.
     */
    interface DiscussTable extends BaseColumns {
        String TABLE_NAME = "discuss";
        String ACCOUNT_NAME = "account_name";
        String DISCUSS = "discuss";
        String CLASS_ID = "class_id";
        String FORWARDED_DISCUSS = "forwarded_discuss";
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT,"
                + CLASS_ID + " INTEGER," + DISCUSS + " BLOB," + FORWARDED_DISCUSS + " BLOB);";
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Album data per account and class, kept as one BLOB per row.
     */
    interface AlbumTable extends BaseColumns {
        String TABLE_NAME = "album";
        String ACCOUNT_NAME = "account_name";

        String ALBUM = "album";
        String CLASS_ID = "class_id";
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT,"
                + CLASS_ID + " INTEGER," + ALBUM + " BLOB);";
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * School news per account, kept as one BLOB per row.
     */
    interface SchoolNewsTable extends BaseColumns {
        String TABLE_NAME = "schoolnews";
        String ACCOUNT_NAME = "account_name";
        String SCHOOL_NEWS = "school_news";
        String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT,"
                + SCHOOL_NEWS + " BLOB);";
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Groups whose whole content sits in a BLOB, with id as the key for the delete trigger.
     */
    interface P2pDialGroupTable extends BaseColumns {
        String TABLE_NAME = "p2pdialgroup";
        String ACCOUNT_NAME = "account_name";
        String ID = "id";
        String P2PDIALGROUP = "P2pDialGroup";
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT,"
                + ID + " INTEGER," + P2PDIALGROUP + " BLOB);";
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        /**
         * Same pattern as group_delete: each delete here removes the p2pdialuser rows whose
         * group_id equals the deleted row's id.
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger p2pgroup_delete after delete on " + TABLE_NAME
                + " begin  delete from " + P2pDialUserTable.TABLE_NAME
                + " where " + P2pDialUserTable.GROUP_ID + "=old." + ID + "; end;";
    }

    /**
     * Rows linked to a P2pDialGroupTable row through group_id, with their content in a BLOB.
     */
    interface P2pDialUserTable extends BaseColumns {
        String TABLE_NAME = "p2pdialuser";
        String ACCOUNT_NAME = "account_name";
        String P2PDIALUSER = "P2pDialUser";
        String GROUP_ID = "group_id";
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT,"
                + GROUP_ID + " INTEGER," + P2PDIALUSER + " BLOB);";
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Per-account rows keyed by an integer number with a BLOB of content.
     */
    interface TeacherFNumTable extends BaseColumns {
        String TABLE_NAME = "teacherfnum";
        String ACCOUNT_NAME = "account_name";
        String TEACHERFNUM = "teacherfnum";
        String NUMBER = "number";
        String CREATE_TABLE_SQL = "create TABLE " + TABLE_NAME + "(" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + ACCOUNT_NAME + " TEXT,"
                + NUMBER + " INTEGER," + TEACHERFNUM + " BLOB);";
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

}
