/*
 * Builds the parameter Bundles that the app's network tasks send, through static factories plus a
 * chained builder for outgoing messages. Every value goes in with putString, so numeric ids, types
 * and flags pass through String.valueOf first, and key spellings must match exactly what the
 * server reads. Each factory is stateless and returns a new Bundle on every call. The inbox,
 * outbox and favourites factories all route through createParams, which fixes the page size at 25
 * and varies only the query type. A few values are changed on the way in: the login password goes
 * through Utilities.md5 and the reset password through SchoolApp's encrypt.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;
import android.util.Log;

import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.utils.Utilities;

/**
 * Holds only static factories and a nested builder; nothing here keeps state between calls.
 */
public class RequestUtils {

	/**
	 * The password is stored only as the output of Utilities.md5, never in the form passed in, and
	 * classId becomes its decimal string. The device fields go in unchanged, so a null phoneModel
	 * or imieNumber yields a key mapped to null rather than a missing key.
	 */
	public static Bundle createLoginParams(String userName, String password, long classId, String phoneModel, String phoneOS, String imieNumber, String login_key) {
		Bundle params=new Bundle();
		params.putString("username", userName);
		params.putString("password", Utilities.md5(password));
		params.putString("classid", String.valueOf(classId));
		params.putString("login_imei", imieNumber);
		params.putString("login_key", login_key);
		params.putString("phone_model", phoneModel);
		params.putString("phone_system", phoneOS);
		return params;
	}


	/**
	 * A fixed query of type "2" and grouptype "1", the same keys createGetSmsContactParams sets
	 * but with no groupid entry.
	 */
	public static Bundle createGetTeacherClassParams() {
		Bundle bundle = new Bundle();
		bundle.putString("type", String.valueOf(2));
		bundle.putString("grouptype", String.valueOf(1));
		return bundle;
	}
	
	public static Bundle createGetSmsContactParams(int type, int groupType, long groupId) {
		Bundle bundle = new Bundle();
		bundle.putString("type", String.valueOf(type));
		bundle.putString("grouptype", String.valueOf(groupType));
		bundle.putString("groupid", String.valueOf(groupId));
		return bundle;
	}
	
	/**
	 * Shared builder behind every inbox, outbox and favourites factory below. A null keyString
	 * becomes an empty string, but month is stored as given, null included, and each call writes
	 * the query type to the info log. Example: queryType 3, pageSize 25, messageId 42, keyString
	 * null gives query_type "3", page_size "25", msgid "42", keystring "".
	 */
	public static Bundle createParams(int queryType, String month, int pageSize, long messageId, String keyString) {
		Bundle params = new Bundle();
		params.putString("query_type", String.valueOf(queryType));
		params.putString("month", month);
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("msgid", String.valueOf(messageId));
		params.putString("keystring", keyString == null ? "" : keyString);
		Log.i("*****************************************querytype***", String.valueOf(queryType));
		return params;
	}
	
	/**
	 * The inbox factories fix page_size at 25 and use query types 1 through 7 in declaration
	 * order; only this group reaches type 7.
	 */
	public static Bundle createJSInboxParams(String month, long messageId, String keyString) {
		return createParams(1, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSInboxParams(String month, long messageId, String keyString) {
		return createParams(2, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSNoticeInboxParams(String month, long messageId, String keyString) {
		return createParams(3, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSCommentInboxParams(String month, long messageId, String keyString) {
		return createParams(4, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSGradeInboxParams(String month, long messageId, String keyString) {
		return createParams(5, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSHomeWrokInboxParams(String month, long messageId, String keyString) {
		return createParams(6, month, 25, messageId, keyString);
	}
	
	/**
	 * 平安校园
	 */
	public static Bundle createPingAnInboxParams(String month, long messageId, String keyString) {
		return createParams(7, month, 25, messageId, keyString);
	}
	
	/**
	 * Outbox factories reuse query types 1 to 6 with the same page size, so createJSOutboxParams
	 * and createJSInboxParams given equal arguments build identical bundles; nothing in the bundle
	 * tells the boxes apart.
	 */
	public static Bundle createJSOutboxParams(String month, long messageId, String keyString) {
		return createParams(1, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSOutboxParams(String month, long messageId, String keyString) {
		return createParams(2, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSNoticeOutboxParams(String month, long messageId, String keyString) {
		return createParams(3, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSCommentOutboxParams(String month, long messageId, String keyString) {
		return createParams(4, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSGradeOutboxParams(String month, long messageId, String keyString) {
		return createParams(5, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSHomeWrokOutboxParams(String month, long messageId, String keyString) {
		return createParams(6, month, 25, messageId, keyString);
	}
	
	/**
	 * Favourites cover only query types 1 and 2 and, like the outbox, match the inbox bundles for
	 * those types.
	 */
	public static Bundle createJSFavboxParams(String month, long messageId, String keyString) {
		return createParams(1, month, 25, messageId, keyString);
	}
	
	public static Bundle createHSFavboxParams(String month, long messageId, String keyString) {
		return createParams(2, month, 25, messageId, keyString);
	}
	
	public static Bundle createVCodeParams(String username) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("msgtype", String.valueOf(11));
		return bundle;
	}
	
	/**
	 * The new password is stored as the output of SchoolApp's encrypt. If encrypt throws, the
	 * stack trace is printed and the bundle comes back with no newpassword key at all, still
	 * holding username, usertype and dentify.
	 */
	public static Bundle createResetPwdParams(String username, int usertype, String dentify, String newpassword) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("usertype", String.valueOf(usertype));
		bundle.putString("dentify", dentify);
		try {
			bundle.putString("newpassword", SchoolApp.getInstance().encrypt(newpassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * Both passwords are stored exactly as passed in.
	 */
	public static Bundle createUpdatePwdParams(String original_pwd, String new_pwd) {
		Bundle bundle = new Bundle();
		bundle.putString("original_pwd", original_pwd);
		bundle.putString("new_pwd", new_pwd);
		return bundle;
	}
	
	/**
	 * Copies the message fields into underscore keys such as msg_id and send_id, not the msgid
	 * spelling used elsewhere. A null sms throws NullPointerException at the first getter, and the
	 * message type is also written to the info log.
	 */
	public static Bundle createFavoriteSmsParams(Sms sms) {
		Bundle bundle = new Bundle();
		bundle.putString("msg_id", String.valueOf(sms.getId()));
		bundle.putString("msg_type", String.valueOf(sms.getType()));
		bundle.putString("send_id", String.valueOf(sms.getSenderId()));
		bundle.putString("send_name", sms.getSender());
		bundle.putString("send_content", sms.getContent());
		bundle.putString("send_date", sms.getTimestamp());
		bundle.putString("student_id", String.valueOf(sms.getStudentId()));
		Log.i("*************msg_type****************",String.valueOf(sms.getType()));
		return bundle;
	}
	
	public static Bundle createUnFavoriteSmsParams(long msgId) {
		Bundle bundle = new Bundle();
		bundle.putString("msg_id", String.valueOf(msgId));
		return bundle;
	}
	
	/**
	 * Parameter names and keys cross over: msgid is sent as clazz_id and msgLastid as msgid.
	 * Example: (10, 55, 20) gives clazz_id "10", msgid "55", page_size "20".
	 */
	public static Bundle createGetDiscussListParams(long msgid, long msgLastid, int size) {
		Bundle bundle = new Bundle();
		bundle.putString("msgid", String.valueOf(msgLastid));
		bundle.putString("page_size", String.valueOf(size));
		bundle.putString("clazz_id", String.valueOf(msgid));
		return bundle;
	}
	
	public static Bundle createGetAlbumsParams(long login_id, int page) {
		Bundle bundle = new Bundle();
		bundle.putString("page", String.valueOf(page));
		bundle.putString("uid", String.valueOf(login_id));
		return bundle;
	}
	
	/**
	 * pids is always an empty string; the other three keys come from the arguments.
	 */
	public static Bundle createGetAlbumImagesParams(long login_id, long aid, int page) {
		Bundle bundle = new Bundle();
		bundle.putString("aid", String.valueOf(aid));
		bundle.putString("page", String.valueOf(page));
		bundle.putString("uid", String.valueOf(login_id));
		bundle.putString("pids", "");
		return bundle;
	}
	
	public static Bundle createGetImageCommentsParams(long photo_id, long login_id, int page) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", String.valueOf(login_id));
		bundle.putString("photo_id", String.valueOf(photo_id));
		bundle.putString("page", String.valueOf(page));
		return bundle;
	}
	
	public static Bundle createAddImageCommentParams(long photo_id, String content, long login_id) {
		Bundle bundle = new Bundle();
		bundle.putString("photo_id", String.valueOf(photo_id));
		bundle.putString("content", content);
		bundle.putString("uid", String.valueOf(login_id));
		return bundle;
	}
	
	public static Bundle createGetDiscussDetailParams(long discuss_id) {
		Bundle bundle = new Bundle();
		bundle.putString("discuss_id", String.valueOf(discuss_id));
		return bundle;
	}
	
	/**
	 * Here msgid goes under the id key and msgLastid under msgid, with size as page_size.
	 */
	public static Bundle createGetDiscussComments(long msgid, long msgLastid, int size) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(msgid));
		bundle.putString("msgid", String.valueOf(msgLastid));
		bundle.putString("page_size", String.valueOf(size));
		return bundle;
	}
	
	/**
	 * userId is stored under username and groupId under clazz_id. sendorigin is the fixed text
	 * "a01", which the discussion write, discussion image upload and photo upload builders also
	 * set.
	 */
	public static Bundle createAddDiscussComment(long msgid, String content, String userId, long groupId, int forwardflag) {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("forwardflag", String.valueOf(forwardflag));
		bundle.putString("id", String.valueOf(msgid));
		bundle.putString("username", userId);
		bundle.putString("clazz_id", String.valueOf(groupId));
		bundle.putString("sendorigin", "a01");
		return bundle;
	}
	
	/**
	 * A null picpath is replaced by an empty string, so the key always holds text.
	 */
	public static Bundle createWriteDiscussParams(String content, long clazz_id, String picpath, long o_id, String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("clazz_id", String.valueOf(clazz_id));
		bundle.putString("picpath", picpath == null ? "" : picpath);
		bundle.putString("o_id", String.valueOf(o_id));
		bundle.putString("username", userId);
		bundle.putString("sendorigin", "a01");
		return bundle;
	}
	
	public static Bundle createUploadDiscussImageParams(String fileupload, long clazz_id) {
		Bundle bundle = new Bundle();
		bundle.putString("fileupload", fileupload);
		bundle.putString("clazz_id", String.valueOf(clazz_id));
		bundle.putString("sendorigin", "a01");
		return bundle;
	}
	
	/**
	 * Bundle keys are case sensitive: User_id and Clazz_id start with capitals while news_id does
	 * not, and the detail builder below uses News_id, so each spelling must be kept as it is.
	 */
	public static Bundle createGetSchoolNewsParams(long userid, long clazz_id, long news_id, int size) {
		Bundle bundle = new Bundle();
		bundle.putString("User_id", String.valueOf(userid));
		bundle.putString("Clazz_id", String.valueOf(clazz_id));
		bundle.putString("news_id", String.valueOf(news_id));
		bundle.putString("page_size", String.valueOf(size));
		return bundle;
	}
	
	public static Bundle createGetSchoolNewsDetailParams(long userid, long news_id) {
		Bundle bundle = new Bundle();
		bundle.putString("User_id", String.valueOf(userid));
		bundle.putString("News_id", String.valueOf(news_id));
		return bundle;
	}
	
	/**
	 * The login_id string goes under username, not under the uid key that the album and comment
	 * builders use.
	 */
	public static Bundle createAddAlbumParams(String name, long clazz_id, String login_id) {
		Bundle bundle = new Bundle();
		bundle.putString("username", login_id);
		bundle.putString("clazz_id", String.valueOf(clazz_id));
		bundle.putString("album_name", name);
		return bundle;
	}
	
	public static Bundle createCheckUpdateParams(String clientinfo) {
		Bundle bundle = new Bundle();
		bundle.putString("clientinfo", clientinfo);
		return bundle;
	}
	
	public static Bundle createGetSchoolTimeTableParams(long clazz_id, String date) {
		Bundle bundle = new Bundle();
		bundle.putString("clazz_id", String.valueOf(clazz_id));
		bundle.putString("date", date);
		return bundle;
	}
	
	public static Bundle createGetNetDiskListParams(String folder_id, String file_id) {
		Bundle bundle = new Bundle();
		bundle.putString("folder_id", folder_id);
		bundle.putString("file_id", file_id);
		return bundle;
	}
	
	/**
	 * school_id is sent under type_id. Unlike createParams, a null keyString is stored as null
	 * rather than replaced with an empty string.
	 */
	public static Bundle createGetResourcesListParams(int school_id, String subject_id,int tag,String keyString,long last_id) {
		Bundle bundle = new Bundle();
		bundle.putString("type_id", String.valueOf(school_id));
		bundle.putString("subject_id", subject_id);
		bundle.putString("tag", String.valueOf(tag));
		bundle.putString("keystring", keyString);
		bundle.putString("last_id", String.valueOf(last_id));
		return bundle;
	}
	
	public static Bundle createGetResourcesInfoParams(long res_id) {
		Bundle bundle = new Bundle();
		bundle.putString("res_id", String.valueOf(res_id));
		return bundle;
	}
	
	/**
	 * Builds the same single-entry bundle as createUploadAvatarParams, with the path under pic.
	 */
	public static Bundle getUserInfo(String Path) {
		Bundle bundle = new Bundle();
		bundle.putString("pic", Path);
		return bundle;
	}
	
	public static Bundle createUploadAvatarParams(String Path) {
		Bundle bundle = new Bundle();
		bundle.putString("pic", Path);
		return bundle;
	}
	
	/**
	 * Every value arrives as a string and goes in unchanged except caption, which gets a trailing
	 * space: "Trip" becomes "Trip " and a null caption becomes the text "null ".
	 */
	public static Bundle createUploadPhotoParams(String path, String album_id, String aid, String caption, String clazz_id, String username) {
		Bundle bundle = new Bundle();
		bundle.putString("pic", path);
		bundle.putString("album_id", album_id);
		bundle.putString("aid", aid);
		bundle.putString("caption", caption + " ");
		bundle.putString("clazz_id", clazz_id);
		bundle.putString("username", username);
		bundle.putString("sendorigin", "a01");
		return bundle;
	}
	
	public static Bundle createGetShuoShuoListParams(long login_id, int page, int count) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", String.valueOf(login_id));
		bundle.putString("page", String.valueOf(page));
		bundle.putString("count", String.valueOf(count));
		return bundle;
	}
	
	/**
	 * String.valueOf turns a null content into the four-character text "null" rather than a null
	 * entry.
	 */
	public static Bundle createAddShuoShuoParams(String content) {
		Bundle bundle = new Bundle();
		bundle.putString("content", String.valueOf(content));
		return bundle;
	}
	
	/**
	 * Both comment builders for this feature send appid as the fixed number 9002.
	 */
	public static Bundle createGetShuoShuoComments(long shuoshuo_id, int page) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(shuoshuo_id));
		bundle.putString("page", String.valueOf(page));
		bundle.putString("appid", String.valueOf(9002));
		return bundle;
	}
	
	public static Bundle createAddShuoShuoAddComment(long login_id, long shuoshuo_id, String content) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(shuoshuo_id));
		bundle.putString("content", content);
		bundle.putString("uid", String.valueOf(login_id));
		bundle.putString("appid", String.valueOf(9002));
		return bundle;
	}
	
	/**
	 * Returns a fresh empty Bundle, as createFamiliarityNumberParams also does.
	 */
	public static Bundle createQueryFamiliarityNumberParams() {
		Bundle bundle = new Bundle();
		return bundle;
	}
	
	
	
	
	public static Bundle createTeacherp2pDialParams(int type,String tel,long studentid){
		Bundle bundle=new Bundle();
		bundle.putString("type", String.valueOf(type));
		bundle.putString("tel", tel);
		bundle.putString("studentid", String.valueOf(studentid));
		return bundle;
	}
	
	/**
	 * type is sent under grouptype, and a groupid of -1 leaves the groupid key out. Example: (1,
	 * -1) yields only grouptype "1", while (1, 7) yields grouptype "1" and groupid "7".
	 */
	public static Bundle  createGetP2pDialGroupsParams(int type,long groupid){
		Bundle bundle=new Bundle();
		bundle.putString("grouptype", String.valueOf(type));
		if(groupid!=-1){
			bundle.putString("groupid", String.valueOf(groupid));
		}
		return bundle;
	}
	
//	家校号码簿-----------------------------------------
	public static Bundle createFamiliarityNumberParams(){
		Bundle bundle=new Bundle();
		return bundle;
	}
	
	/**
	 * gridImage is sent under the position key.
	 */
	public static Bundle createEditFamiliarityNumberParams(int type, String gridName, String gridTel, int gridImage){
		Bundle bundle=new Bundle();
		bundle.putString("type", String.valueOf(type));
		bundle.putString("name", gridName);
		bundle.putString("tel", gridTel);
		bundle.putString("position", String.valueOf(gridImage));
		return bundle;
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Collects the fields of an outgoing message through chained setters, each returning this, and
	 * turns them into a Bundle in build. Fields that are never set keep Java defaults: 0 for the
	 * numbers and null for the strings.
	 */
	public static class SendSmsBuilder {
		
		private int smsType;
		private long senderId;
		private int sendMode;
		private String receiverIds;
		private String receivedClassIds;
		/**
		 * Id of the message being replied to; it stays 0 when never set and is sent as msgid.
		 */
		private long replyedSmsId;
		private String sendTime;
		private String content;
		
		public SendSmsBuilder() {
			super();
		}
		
		public SendSmsBuilder setSmsType(int smsType) {
			this.smsType = smsType;
			return this;
		}

		public SendSmsBuilder setSenderId(long senderId) {
			this.senderId = senderId;
			return this;
		}

		public SendSmsBuilder setSendMode(int sendMode) {
			this.sendMode = sendMode;
			return this;
		}

		public SendSmsBuilder setReceiverIds(String receiverIds) {
			this.receiverIds = receiverIds;
			return this;
		}

		public SendSmsBuilder setReceivedClassIds(String receivedClassIds) {
			this.receivedClassIds = receivedClassIds;
			return this;
		}

		public SendSmsBuilder setReplyedSmsId(long replyedSmsId) {
			this.replyedSmsId = replyedSmsId;
			return this;
		}

		public SendSmsBuilder setSendTime(String sendTime) {
			this.sendTime = sendTime;
			return this;
		}

		public SendSmsBuilder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * Each call makes a new Bundle from the current fields, so the builder can be changed and
		 * built again. The two id-list strings pass through String.valueOf, so an unset list
		 * arrives as the text "null", whereas unset sendTime and content are stored as null
		 * values.
		 */
		public Bundle build() {
			Bundle params = new Bundle();
			params.putString("msgtype", String.valueOf(smsType));
			params.putString("sendid", String.valueOf(senderId));
			params.putString("sendmode", String.valueOf(sendMode));
			params.putString("recivclassid", String.valueOf(receivedClassIds));
			params.putString("recivid", String.valueOf(receiverIds));
			params.putString("msgid", String.valueOf(replyedSmsId));
			params.putString("sendtime", sendTime);
			params.putString("messagecontent", content);
			
			return params;
		}
	}
	

}
