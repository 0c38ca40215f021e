/*
 * Builds the JSON string for a send action; put, json and the action key and value are inherited.
 * sendText tags the content as txt and sendPicture tags it as picture.
 */
package com.ralsarex.mobile72.sx.im.bean;

/**
 * 发给一个联系人的消息：文字或图片地址
 */
public class SendAction extends Action {

	private SendAction(long toId, String contentType, String content) {
		put(KEY_ACTION, VALUE_SEND);
		put("to", toId);
		put("content_type", contentType);
		put("content", content);
	}

	public static String sendText(long toId, String text) {
		return json(new SendAction(toId, "txt", text));
	}

	public static String sendPicture(long toId, String url) {
		return json(new SendAction(toId, "picture", url));
	}
}
