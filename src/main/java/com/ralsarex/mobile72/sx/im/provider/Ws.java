package com.ralsarex.mobile72.sx.im.provider;

import android.net.Uri;

/**
 * 聊天数据的内容提供者 WsProvider 的约定：联系人、消息、按联系人的消息和会话
 */
public class Ws {

	/**
	 * Must match the authority the provider is registered under. WsProvider's URI matcher is built
	 * from it.
	 */
	public static final String AUTHORITY = "com.ralsarex.mobile72.sx.im.provider.Ws";

	/**
	 * 联系人：_id, id, name, type, status, group_id, group_name, avatar_url, account_name,
	 * contact_type（1 好友，2 同班）
	 */
	public static class ContactTable {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contacts");
	}

	/**
	 * 消息：_id, account_name, sender_id（对方的id）, body, is_inbound, type（1 文字，2 语音，
	 * 3 图片）, sent_time, received_time, outbound_status；插入时没有 account_name 的属于当前账号
	 */
	public static class MessageTable {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/messages");
		/** 后接对方的id：当前账号与他的消息，按时间先后 */
		public static final Uri CONTENT_URI_MESSAGES_BY_BUDDY_ID = Uri.parse("content://" + AUTHORITY
				+ "/messagesByBuddy");
	}

	/**
	 * 会话：当前账号与每个联系人的最后一条消息，新的在前；列 buddy_id, msg_body, msg_sent_time,
	 * msg_receive_time, msg_is_inbound, msg_type
	 */
	public static class ThreadTable {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/threads");
	}
}
