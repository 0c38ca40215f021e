/*
 * Plain record describing one stored file: ids, name, URL, size and upload time.
 */
package com.ralsarex.mobile72.sx.data.shequ;

public class DiskRet {
	public int id;
	public String file_name;
	public String file_url;
	public int file_id;
	public String file_size;
	public String upload_time;
}
