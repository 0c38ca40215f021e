/*
 * Sends the "getdentify" command through BaseApiRequestTask and maps the JSON reply to a generic
 * Result.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetVCodeTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public GetVCodeTask(Bundle params) {
        // Passes false with the params, as LoginTask and CheckUpdateTask do, instead of calling
        // the one-argument base constructor.
        super(false, params);
    }

    @Override
    protected String getCommandType() {
        return "getdentify";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(json);
    }

}
