/*
 * Holds per-category message counts read from a JSON reply; which keys are read depends on the
 * user type passed to fromJsonObject. SmsCountDelta is a separate holder with one public int per
 * category.
 */
package com.ralsarex.mobile72.sx.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCount extends BaseData {
	private static final long serialVersionUID = 9209292895527566712L;

	private int homemsg_count;
	private int jobmsg_count;
	private int safemsg_count;
	private int notice_count;
	private int homework_count;
	private int score_count;
	private int remark_count;

	/**
	 * homemsg_count is always required. Type 1 also reads jobmsg_count, type 3 reads five other
	 * counts, and any other type reads nothing more, leaving the rest at 0.
	 */
	public static SmsCount fromJsonObject(int usertype,JSONObject json) throws JSONException {
		SmsCount count = new SmsCount();
		count.setHomemsg_count(json.getInt("homemsg_count"));
		if (usertype == 1) {
			count.setJobmsg_count(json.getInt("jobmsg_count"));
		}else if (usertype == 3) {
			count.setSafemsg_count(json.getInt("safemsg_count"));
			count.setNotice_count(json.getInt("notice_count"));
			count.setHomework_count(json.getInt("homework_count"));
			count.setScore_count(json.getInt("score_count"));
			count.setRemark_count(json.getInt("remark_count"));
			// For type 3, the JSON homemsg_count is overwritten by the sum of the five categories.
			// For example, safe 2, notice 1, homework 3, score 0 and remark 4 give 10, whatever
			// the reply's own value was.
			count.setHomemsg_count(count.getSafemsg_count()+count.getNotice_count()+count.getHomework_count()+count.getScore_count()+count.getRemark_count());
		}
		return count;
	}

	public int getHomemsg_count() {
		return homemsg_count;
	}

	public void setHomemsg_count(int homemsg_count) {
		this.homemsg_count = homemsg_count;
	}

	public int getJobmsg_count() {
		return jobmsg_count;
	}

	public void setJobmsg_count(int jobmsg_count) {
		this.jobmsg_count = jobmsg_count;
	}

	public int getSafemsg_count() {
		return safemsg_count;
	}

	public void setSafemsg_count(int safemsg_count) {
		this.safemsg_count = safemsg_count;
	}

	public int getNotice_count() {
		return notice_count;
	}

	public void setNotice_count(int notice_count) {
		this.notice_count = notice_count;
	}

	public int getHomework_count() {
		return homework_count;
	}

	public void setHomework_count(int homework_count) {
		this.homework_count = homework_count;
	}

	public int getScore_count() {
		return score_count;
	}

	public void setScore_count(int score_count) {
		this.score_count = score_count;
	}

	public int getRemark_count() {
		return remark_count;
	}

	public void setRemark_count(int remark_count) {
		this.remark_count = remark_count;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Public fields named after the counts above, each defaulting to 0; nothing in this class
	 * fills them.
	 */
	public static class SmsCountDelta {
		
		public int homemsg_delta;
		public int jobmsg_delta;
		public int safemsg_delta;
		public int notice_delta;
		public int homework_delta;
		public int score_delta;
		public int remark_delta;
		
	}
}
