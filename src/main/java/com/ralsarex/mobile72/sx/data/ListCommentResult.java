/*
 * Parses the msglist array of a JSON response into Comment objects and records how many there
 * were. The two factories differ only in which Comment parser handles each element.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态留言、回复列表
 */
public class ListCommentResult extends BaseData {

	private static final long serialVersionUID = 3554288208650995755L;

	/**
	 * 留言列表
	 */
	private List<Comment> mComments;

	/**
	 * 留言个数
	 */
	private int mCount;

	public static ListCommentResult fromJsonObject(JSONObject obj) throws JSONException {
		// getJSONArray throws JSONException when msglist is missing or isn't an array, which fails
		// the whole parse. An empty array gives an empty list and a count of 0.
		JSONArray jsonArray = obj.getJSONArray("msglist");
		int size = jsonArray.length();
		ListCommentResult result = new ListCommentResult();
		result.mComments = new ArrayList<Comment>(size);
		for (int i = 0; i < size; ++i) {
			result.mComments.add(Comment.fromJsonObject(jsonArray.getJSONObject(i)));
		}
		result.mCount = size;
		return result;
	}
	
	public static ListCommentResult fromDiscussCommentJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("msglist");
		int size = jsonArray.length();
		ListCommentResult result = new ListCommentResult();
		result.mComments = new ArrayList<Comment>(size);
		for (int i = 0; i < size; ++i) {
			// Same loop as above, but each item goes through Comment.fromDiscussCommentJsonObject.
			result.mComments.add(Comment.fromDiscussCommentJsonObject(jsonArray.getJSONObject(i)));
		}
		result.mCount = size;
		return result;
	}

	public int getCount() {
		return mCount;
	}

	public List<Comment> getComments() {
		return mComments;
	}

}
