/*
 * Sends the "teacher_p2p_dial" command with the caller's Bundle and turns the JSON reply into a
 * Result through Result.fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 
 * @类名：Teacherp2pDialRequestTask.java
 * @功能:老师一点通请求
 */
public class Teacherp2pDialRequestTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
	public Teacherp2pDialRequestTask(Bundle params) {
		super(params);
	}
	@Override
	protected String getCommandType() {
		return "teacher_p2p_dial";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject jo) throws Exception {
	   return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(jo);	
	}

}
