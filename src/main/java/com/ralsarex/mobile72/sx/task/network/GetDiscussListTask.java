/*
 * Sends "getdiscusslist" with the caller's Bundle and maps the JSON reply into a ListDiscussResult
 * through ListDiscussResult.fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.ListDiscussResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussListTask extends BaseApiRequestTask<ListDiscussResult> {
    
    public GetDiscussListTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getdiscusslist";
    }

    @Override
    protected ListDiscussResult onHandleResponse(JSONObject json) throws Exception {
        // Any parsing exception propagates out of this method.
        return ListDiscussResult.fromJsonObject(json);
    }

}
