/*
 * An SMS contact built from a cursor row through CursorHelper. It has an ordered flag derived from
 * the order status and a selected flag that fromCursorHelper never sets.
 */
package com.ralsarex.mobile72.sx.data;

import com.ralsarex.mobile72.sx.data.utils.CursorHelper;

/**
 * 短信联系人
 */
public class SmsContact extends BaseData {

	private static final long serialVersionUID = -4236505447040917032L;

	/** 已订购 */
	private static final int ORDER_STATUS_ORDERED = 1;

	private long id;
	private String name;
	private String province;
	private String telphone;
	private int orderStatus;
	private String orderDes;
	/**
	 * Not read from the cursor; it starts false and changes only through setSelected.
	 */
	private boolean selected;

	/**
	 * Reads the columns id, name, province, telphone, order_state and order_desc.
	 */
	public static SmsContact fromCursorHelper(CursorHelper helper) {
		SmsContact contact = new SmsContact();
		contact.id = helper.getLong("id");
		contact.name = helper.getString("name");
		contact.province = helper.getString("province");
		contact.telphone = helper.getString("telphone");
		contact.orderStatus = helper.getInt("order_state");
		contact.orderDes = helper.getString("order_desc");
		return contact;
	}

	/**
	 * True only for status 1; for example, 0 or 2 both count as not ordered.
	 */
	public boolean isOrdered() {
		return orderStatus == ORDER_STATUS_ORDERED;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderDes() {
		return orderDes;
	}

	public void setOrderDes(String orderDes) {
		this.orderDes = orderDes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
