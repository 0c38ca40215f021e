/*
 * Plain record with a resource id, a name and a type string.
 */
package com.ralsarex.mobile72.sx.data.shequ;

public class Resource {
	public int res_id;
	public String res_name;
	public String res_type;
}
