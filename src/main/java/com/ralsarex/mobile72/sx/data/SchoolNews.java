/*
 * Holds one news item: id, title and time, plus content, image URL and author from the detail
 * reply. It is parsed from JSON or restored from a serialised database blob. fromJsonObject
 * handles a list entry with only the summary fields, while fromDetailJsonObject reads the
 * "msglist" array of a detail reply.
 */
package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻
 */
public class SchoolNews extends BaseData {

	private static final long serialVersionUID = 4853922838201367871L;

	private String content;

	private String imageUrl;

	private String author;
	/**
	 * id
	 */
	private long id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 时间
	 */
	private String time;

	/**
	 * 解析json
	 *
	 * @param json
	 */
	public static SchoolNews fromJsonObject(JSONObject json) throws JSONException {
		// Leaves content, imageUrl and author null; only the detail parser sets them.
		SchoolNews snew = new SchoolNews();
		snew.setId(json.getLong("news_id"));
		snew.setTitle(json.getString("news_name"));
		snew.setTime(json.getString("insert_time"));
		return snew;
	}

	public static SchoolNews fromDetailJsonObject(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("msglist");
		int size = jsonArray.length();
		// An empty array is turned into a JSONException, so callers never receive a null item from
		// this method.
		if (size <= 0) {
			throw new JSONException("size=0");
		}
		SchoolNews snew = null;
		// Each pass replaces snew, so with three entries the returned item is the one built from
		// the third. Earlier entries only have their keys checked, because a missing key still
		// throws.
		for (int i = 0; i < size; i++) {
			snew = new SchoolNews();
			JSONObject j = jsonArray.getJSONObject(i);
			snew.setId(j.getLong("news_id"));
			snew.setTitle(j.getString("news_name"));
			snew.setTime(j.getString("insert_time"));
			snew.setContent(j.getString("news_content"));
			snew.setImageUrl(j.getString("image_url"));
			snew.setAuthor(j.getString("user_name"));
		}
		return snew;
	}
	
	/**
	 * Reads the "school_news" blob column and casts whatever SerializableUtils.formBytes returns;
	 * a missing column throws IllegalArgumentException.
	 */
	public static SchoolNews fromCursor(Cursor cursor) {
    	return (SchoolNews) SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("school_news")));
    }

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
