/*
 * Reads per-account chat notification switches from the private chat_notify preferences. Each
 * switch is stored under the account name, an underscore and a fixed key.
 */
package com.ralsarex.mobile72.sx.im;

import android.content.Context;

/**
 * 每个账号的聊天提醒设置：新消息、声音、震动和好友上线提醒
 */
public class ChatNotifyUtils {

	/**
	 * Example: account acc1 and key voice read acc1_voice. When the key is unset, def is returned,
	 * which is true for message, voice and vibrate and false for status.
	 */
	private static boolean get(Context context, String accountName, String key, boolean def) {
		return context.getSharedPreferences("chat_notify", Context.MODE_PRIVATE).getBoolean(
				accountName + "_" + key, def);
	}

	public static boolean messageNotifyEnable(Context context, String accountName) {
		return get(context, accountName, "message", true);
	}

	public static boolean messageVoiceEnable(Context context, String accountName) {
		return get(context, accountName, "voice", true);
	}

	public static boolean messageVibrateEnable(Context context, String accountName) {
		return get(context, accountName, "vibrate", true);
	}

	public static boolean statusNotifyEnable(Context context, String accountName) {
		return get(context, accountName, "status", false);
	}
}
