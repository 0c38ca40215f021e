/*
 * Parses the "groupList" array of a JSON reply into P2pDialGroup objects through
 * P2pDialGroup.fromJsonObject and records how many were parsed.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pDialGroupResultList extends BaseData {

	private static final long serialVersionUID = -663325913986151101L;
		
	/**
	 * list 信息集合
	 * count 信息总数
	 */
	private List<P2pDialGroup> mList;
	private int mCount;
	/**
	 * Public and not set by fromJsonObject, so it keeps its default 0 unless a caller assigns it.
	 */
	public int grouptype;

	public static P2pDialGroupResultList fromJsonObject(JSONObject obj) throws JSONException {
		
		P2pDialGroupResultList result = new P2pDialGroupResultList();
		JSONArray jsonArray = obj.getJSONArray("groupList");
		if (jsonArray != null) {
			int size = jsonArray.length();
			List<P2pDialGroup> list = new ArrayList<P2pDialGroup>(size);
			for (int i = 0; i < size; i++) {
				// A JSONException from any group, such as a missing group_name, propagates, so no
				// partial result is returned.
				list.add(P2pDialGroup.fromJsonObject(jsonArray.getJSONObject(i)));
			}
			result.setList(list);
			result.mCount = list.size();
		}

		return result;
	}
	
	public List<P2pDialGroup> getList() {
		return mList;
	}

	public void setList(List<P2pDialGroup> list) {
		this.mList = list;
	}
	
	public int getCount() {
		return mCount;
	}

}
