/*
 * Parses the msglist array of a JSON response into SchoolNews items and records how many there
 * are.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校新闻列表
 */
public class ListSchoolNewResult extends BaseData {

	private static final long serialVersionUID = 1099884431819251403L;

	/**
	 * 学校新闻列表
	 */
	private List<SchoolNews> mSchoolNews;
	
	/**
	 * 个数
	 */
	private int mCount;
	
	public static ListSchoolNewResult fromJsonObject(final JSONObject obj) throws JSONException {
		// A missing msglist, or an element that isn't a JSON object, throws JSONException, and no
		// result is returned. An empty array gives an empty list with a count of 0.
		JSONArray jsonArray = obj.getJSONArray("msglist");
		ListSchoolNewResult result = new ListSchoolNewResult();
		final int size = jsonArray.length();
		result.mSchoolNews = new ArrayList<SchoolNews>(size);
		for (int i = 0; i < size; ++i) {
			result.mSchoolNews.add(SchoolNews.fromJsonObject(jsonArray.getJSONObject(i)));
		}
		result.mCount = size;
		return result;
	}

	public int getCount() {
		return mCount;
	}

	public List<SchoolNews> getSchoolNews() {
		return mSchoolNews;
	}

}
