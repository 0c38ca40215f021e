/*
 * Builds an Sms that also carries a read flag from one row read through CursorHelper, mapping each
 * sms_ column to the matching setter.
 */
package com.ralsarex.mobile72.sx.data;

import com.ralsarex.mobile72.sx.data.utils.CursorHelper;

public class LocalSmsMeta extends Sms{

	private int readFlag;

	public static LocalSmsMeta fromCursorHelper(CursorHelper helper) {
		LocalSmsMeta item = new LocalSmsMeta();
		// readFlag is assigned directly because it belongs to this subclass; every other column
		// goes through the inherited Sms setters.
		item.readFlag = helper.getInt("sms_flag_read");
		item.setId(helper.getLong("sms_id"));
		item.setContent(helper.getString("sms_content"));
		item.setReceiver(helper.getString("sms_receiver_name"));
		item.setSender(helper.getString("sms_sender_name"));
		item.setSenderId(helper.getLong("sms_sender_id"));
		item.setStudentId(helper.getLong("sms_student_id"));
		item.setTimestamp(helper.getString("sms_timestamp"));
		item.setType(helper.getInt("sms_type"));
		return item;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
