/*
 * Requests the resource.getinfo path and parses the reply with Gson into a CommonRet that holds
 * one ResourceInfo.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.ResourceInfo;

/**
 * 学习资源详情
 */
public class GetResourcesInfoTask extends BaseSheQuApiRequestTask<CommonRet<ResourceInfo>> {

	/**
	 * Auth and method are left to the caller; the path is fixed by getRequestPath.
	 */
	public GetResourcesInfoTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "resource.getinfo";
	}

	@Override
	protected CommonRet<ResourceInfo> onHandleResponse(String response) throws Exception {
		return gson.fromJson(response, new TypeToken<CommonRet<ResourceInfo>>(){}.getType());
	}
}
