/*
 * GETs the shuoshuo list from shuoshuo.getlist and returns it wrapped by
 * ShuoShuo.ListShuoShuoResult.getObject.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import java.util.List;

/**
 * 说说列表，返回说说的 JSON 数组
 */
public class ShuoShuoGetListTask extends BaseSheQuApiRequestTask<ShuoShuo.ListShuoShuoResult> {

	public ShuoShuoGetListTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.GET);
	}

	@Override
	protected String getRequestPath() {
		return "shuoshuo.getlist";
	}

	@Override
	protected ShuoShuo.ListShuoShuoResult onHandleResponse(String response) throws Exception {
		// The reply must be a bare JSON array. If it is a JSON object instead, Gson throws, and
		// the exception leaves onHandleResponse through its throws clause.
		List<ShuoShuo> list = gson.fromJson(response, new TypeToken<List<ShuoShuo>>(){}.getType());
		return ShuoShuo.ListShuoShuoResult.getObject(list);
	}
}
