/*
 * Parses the "qqlist" array of a JSON reply into TeacherFamiliarityNumber objects and keeps them
 * together with their count. A missing array makes the parse fail, but inside each entry the opt
 * getters fall back to defaults, so absent fields never abort it.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTeacherFamiliarityNumberResult extends BaseData{

	private static final long serialVersionUID = -1093325913986156921L;

	/**
	 * list 信息集合 count 信息总数
	 */
	private List<TeacherFamiliarityNumber> mList;
	private int mCount;

	public static ListTeacherFamiliarityNumberResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("qqlist");
		int size = jsonArray.length();

		ListTeacherFamiliarityNumberResult lss = new ListTeacherFamiliarityNumberResult();

		List<TeacherFamiliarityNumber> list = new ArrayList<TeacherFamiliarityNumber>(size);
		for (int i = 0; i < size; i++) {
			JSONObject item = jsonArray.getJSONObject(i);

			TeacherFamiliarityNumber sms = new TeacherFamiliarityNumber();
			// An absent key gives an empty string for relation and dn and 0 for number, not an
			// exception.
			sms.setRelation(item.optString("relation"));
			sms.setNumber(item.optInt("number"));
			sms.setDn(item.optString("dn"));

			list.add(sms);
		}
		lss.setList(list);
		// The count is the array length, so it equals the list size; an empty array gives 0 and an
		// empty list.
		lss.mCount = size;

		return lss;
	}

	public List<TeacherFamiliarityNumber> getList() {
		return mList;
	}	

	public void setList(List<TeacherFamiliarityNumber> list) {
		this.mList = list;
	}	

	public int getCount() {
		return mCount;
	}

}
