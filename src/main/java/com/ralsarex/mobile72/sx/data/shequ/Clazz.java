/*
 * Serializable class record with local and remote ids, type, name, template, display order, space
 * count and its School.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import java.io.Serializable;

public class Clazz implements Serializable {
	public long id;
	public long remote_id;
	public int type;
	public String name;
	public int template_id;
	public int display_order;
	public int available_space;
	public School school;
}
