/*
 * Contact group read from a cursor row with its id, name and member count. The member list and
 * selected flag are not loaded by fromCursorHelper and stay null and false until set.
 */
package com.ralsarex.mobile72.sx.data;

import com.ralsarex.mobile72.sx.data.utils.CursorHelper;

import java.util.List;

/**
 * 短信联系人分组
 */
public class SmsContactGroup extends BaseData {

	private static final long serialVersionUID = 4305637431553046458L;

	private long id;
	private String name;
	/**
	 * Taken from the member_count column, separately from the size of the contact list.
	 */
	private int memberNum;
	/**
	 * Null until setContact is called.
	 */
	private List<SmsContact> contact;
	private boolean selected;

	public static SmsContactGroup fromCursorHelper(CursorHelper helper) {
		SmsContactGroup group = new SmsContactGroup();
		group.id = helper.getLong("id");
		group.name = helper.getString("name");
		group.memberNum = helper.getInt("member_count");
		return group;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public List<SmsContact> getContact() {
		return contact;
	}

	public void setContact(List<SmsContact> contact) {
		this.contact = contact;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
