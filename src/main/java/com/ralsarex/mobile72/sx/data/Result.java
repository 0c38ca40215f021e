/*
 * Holds the outcome of a server call: a result code, a description and an optional extra string.
 * There is one factory per reply shape, and the factories differ only in which keys they require.
 * isSucced reads the code.
 */
package com.ralsarex.mobile72.sx.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends BaseData {

	private static final long serialVersionUID = 6422018670261840967L;

	private String extras;

	private int result;

	private String summary;

	/**
	 * Reads only "result", so summary and extras stay null; fromSimpleJsonObject does the same.
	 */
	public static Result fromJsonObject_sq(JSONObject json) throws JSONException {
		Result result = new Result();
		result.result = json.getInt("result");
		return  result;
	}

	public static Result fromJsonObject(JSONObject json) throws JSONException {
		Result result = new Result();
		result.result = json.getInt("result");
		result.summary = json.getString("desc");
		return  result;
	}

	/**
	 * Requires "picname" as well as "result" and "desc"; a reply lacking it throws JSONException.
	 */
	public static Result fromUploadImageJsonObject(JSONObject json) throws JSONException {
		Result result = new Result();
		result.result = json.getInt("result");
		result.summary = json.getString("desc");
		result.extras = json.getString("picname");
		return  result;
	}
	
	public static Result fromUploadImageJsonForXXTObject(JSONObject json) throws JSONException {
		Result result = new Result();
		result.result = json.getInt("result");
		result.summary = json.getString("desc");
		return  result;
	}
	
	/**
	 * Puts "desc" into summary and "description" into extras.
	 */
	public static Result fromSQUploadJsonObject(JSONObject json) throws JSONException {
		Result result = new Result();
		result.result = json.getInt("result");
		result.summary = json.getString("desc");
		result.extras = json.getString("description");
		return  result;
	}

	static public Result fromSimpleJsonObject(JSONObject json) throws JSONException {
		Result result = new Result();
		result.result = json.getInt("result");
		return result;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

		
	/**
	 * Success means exactly code 1; 0, 2 or any other value, including a negative one, counts as
	 * failure.
	 */
	public boolean isSucced() {
		return result == 1;
	}
	
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	
	
	
}
