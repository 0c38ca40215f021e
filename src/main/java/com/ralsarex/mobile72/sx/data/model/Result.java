/*
 * Serializable holder for one int result code and three text fields.
 */
package com.ralsarex.mobile72.sx.data.model;

import java.io.Serializable;

public class Result implements Serializable {
	public int result;
	public String description;
	public String msg;
	public String desc;
}
