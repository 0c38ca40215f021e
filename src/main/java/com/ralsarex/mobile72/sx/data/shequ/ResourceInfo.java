/*
 * Plain record of one resource's details: ids, URL, name, type, size, info text, grade, subject,
 * version, and view and download counts.
 */
package com.ralsarex.mobile72.sx.data.shequ;

public class ResourceInfo {
	public long id;
	public long res_id;
	public String res_url;
	public String res_name;
	public String res_type;
	public String res_size;
	public String res_info;
	public String upload_time;
	public String grade;
	public String subject;
	public String version;
	public int view_count;
	public int down_count;
}
