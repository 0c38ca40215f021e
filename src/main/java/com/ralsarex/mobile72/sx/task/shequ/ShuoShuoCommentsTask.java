/*
 * GETs the comments of a shuoshuo from comment.get.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.ListCommentResult_sq;
import com.ralsarex.mobile72.sx.data.shequ.Comment_sq;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import java.util.List;

/**
 * 说说的评论列表，返回评论的 JSON 数组
 */
public class ShuoShuoCommentsTask extends BaseSheQuApiRequestTask<ListCommentResult_sq> {

	public ShuoShuoCommentsTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.GET);
	}

	@Override
	protected String getRequestPath() {
		return "comment.get";
	}

	@Override
	protected ListCommentResult_sq onHandleResponse(String response) throws Exception {
		// The reply must be a bare JSON array, which Gson turns into a list of Comment_sq.
		// TypeToken keeps the element type through erasure, and ListCommentResult_sq.getObject
		// then wraps the list.
		List<Comment_sq> list = gson.fromJson(response, new TypeToken<List<Comment_sq>>(){}.getType());
		return ListCommentResult_sq.getObject(list);
	}
}
