/*
 * Holds one family number entry (relation, dn and an int number) as a Serializable object. It is
 * filled from JSON by ListTeacherFamiliarityNumberResult or restored from a database blob by
 * fromCursor.
 */
package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import java.io.Serializable;

public class TeacherFamiliarityNumber implements Serializable{
	
	private static final long serialVersionUID = 3557889990667182361L;

	/**
	 * 关系
	 */
	private String relation;

	/**
	 * dn
	 */
	private String dn;
	
	/**
	 * 亲情号码
	 */
	private int number;
	
	/**
	 * Prints the three fields as label:value pairs separated by spaces, ending with a trailing
	 * space.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("relation:").append(relation).append(" ");
		sb.append("dn:").append(dn).append(" ");
		sb.append("number:").append(number).append(" ");
		return sb.toString();
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * Reads the "teacherfnum" blob column; a missing column makes getColumnIndexOrThrow throw
	 * IllegalArgumentException.
	 */
	public static TeacherFamiliarityNumber fromCursor(Cursor cursor) {
    	return (TeacherFamiliarityNumber) SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("teacherfnum")));
    }
}
