/*
 * Parses a video list reply: each entry of the required list array becomes a Video holding a title
 * and url.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表
 */
public class ListVideoResult extends BaseData {

	private static final long serialVersionUID = 5312098244139437611L;

	public static class Video extends BaseData {

		private static final long serialVersionUID = 2985016416120473051L;

		public String title;

		/** 视频在服务器上的路径 */
		public String url;
	}

	private List<Video> mVideos;

	public static ListVideoResult fromJsonObject(JSONObject json) throws JSONException {
		// list, title and url are all required; a missing one throws JSONException, and no partial
		// result is returned.
		JSONArray array = json.getJSONArray("list");
		ListVideoResult result = new ListVideoResult();
		// Sized to the array length; an empty array gives an empty list, not null.
		result.mVideos = new ArrayList<Video>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Video video = new Video();
			video.title = item.getString("title");
			video.url = item.getString("url");
			result.mVideos.add(video);
		}
		return result;
	}

	public List<Video> getVideos() {
		return mVideos;
	}
}
