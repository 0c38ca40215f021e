/*
 * Requests the disk.getlist path and parses the reply with Gson into a CommonRet that holds a list
 * of DiskRet.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.DiskRet;

import java.util.List;

/**
 * 网盘目录下的文件列表
 */
public class GetNetworkDiskListTask extends BaseSheQuApiRequestTask<CommonRet<List<DiskRet>>> {

	public GetNetworkDiskListTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "disk.getlist";
	}

	@Override
	protected CommonRet<List<DiskRet>> onHandleResponse(String response) throws Exception {
		// The anonymous TypeToken subclass keeps the generic type at runtime, which a plain class
		// literal would lose to erasure.
		return gson.fromJson(response, new TypeToken<CommonRet<List<DiskRet>>>(){}.getType());
	}
}
