/*
 * Plain holder for one SMS record: id, content, sender id and name, receiver, type, student id and
 * timestamp. All fields are set and read through accessors, with no parsing here.
 */
package com.ralsarex.mobile72.sx.data;

/**
 * 短信
 */
public class Sms extends BaseData {

	private static final long serialVersionUID = 2516203907470283751L;

	private long id;
	private String content;
	private long senderId;
	private String sender;
	private String receiver;
	/** 短信类型 */
	private int type;
	private long studentId;
	/**
	 * Kept as the string it was given; nothing here formats or parses it.
	 */
	private String timestamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
