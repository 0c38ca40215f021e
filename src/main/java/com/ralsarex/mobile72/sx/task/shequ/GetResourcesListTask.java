/*
 * Requests the community resource list at path resource.getlist and maps the JSON reply onto a
 * CommonRet holding a list of Resource, using the gson instance inherited from
 * BaseSheQuApiRequestTask.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.Resource;

import java.util.List;

/**
 * 学习资源列表
 */
public class GetResourcesListTask extends BaseSheQuApiRequestTask<CommonRet<List<Resource>>> {

	public GetResourcesListTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "resource.getlist";
	}

	@Override
	protected CommonRet<List<Resource>> onHandleResponse(String response) throws Exception {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Resource
		// objects rather than plain maps.
		return gson.fromJson(response, new TypeToken<CommonRet<List<Resource>>>(){}.getType());
	}
}
