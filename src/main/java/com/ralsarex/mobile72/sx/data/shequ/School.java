/*
 * Serializable school record with local and remote ids, name, type, province and city text, and a
 * path string.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import java.io.Serializable;

public class School implements Serializable{
	public long id;
	public long remote_id;
	public String name;
	public int type;
	public String province_add;
	public String city_name;
	/** 学校path */
	public String school_path;
}
