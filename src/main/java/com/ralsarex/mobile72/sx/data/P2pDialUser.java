/*
 * Holds one dial-group member (student, parent, relation, order status and description, and phone
 * number) as a Serializable object. It is built from JSON by fromJsonObject or restored from a
 * database blob by fromCursor. P2pDialGroup.fromJsonObject calls fromJsonObject once for each
 * entry of its member array.
 */
package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class P2pDialUser implements Serializable{

	private static final long serialVersionUID = 110088999066717878L;

	/**
	 * relation
	 */
	private String relation;

	/**
	 * parent
	 */
	private String parent;
	
	/**
	 * A boxed Long. fromJsonObject never leaves it null, because optLong returns 0 when "id" is
	 * absent, but an instance made with new keeps null until setId is called.
	 */
	private Long id;
	private String studentname;
	private int order_status;
	private String order_des;
	private String tel;
	
	
	
	/**
	 * Never throws, because every field is read with an opt getter: absent keys give empty strings
	 * or 0 rather than a JSONException.
	 */
	public static P2pDialUser fromJsonObject(JSONObject json) {
		P2pDialUser pc = new P2pDialUser();
		pc.setId(json.optLong("id"));
		pc.setStudentname(json.optString("studentname"));
		pc.setParent(json.optString("parent"));
		pc.setOrder_status(json.optInt("order_status"));
		pc.setRelation(json.optString("relation"));
		pc.setOrder_des(json.optString("order_des"));
		pc.setTel(json.optString("tel"));
		return pc;
	}
	
	/**
	 * Leaves out tel; each field is followed by a single space, so the string ends with a trailing
	 * space.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("relation:").append(relation).append(" ");
		sb.append("order_des:").append(order_des).append(" ");
		sb.append("parent:").append(parent).append(" ");
		sb.append("studentname:").append(studentname).append(" ");
		sb.append("id:").append(id).append(" ");
		sb.append("order_status:").append(order_status).append(" ");
		return sb.toString();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_des() {
		return order_des;
	}

	public void setOrder_des(String order_des) {
		this.order_des = order_des;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
	
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
	
	 public static P2pDialUser fromCursor(Cursor cursor) {
	    	return (P2pDialUser) SerializableUtils.formBytes(cursor.getBlob(cursor
					.getColumnIndexOrThrow("P2pDialUser")));
	    }
		
}
