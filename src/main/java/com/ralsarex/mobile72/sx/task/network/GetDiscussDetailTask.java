/*
 * Sends "getdiscussdetail" and reads the JSON reply into a single Discuss through its detail
 * parser.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.Discuss;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussDetailTask extends BaseApiRequestTask<Discuss> {
    
    public GetDiscussDetailTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getdiscussdetail";
    }

    @Override
    protected Discuss onHandleResponse(JSONObject json) throws Exception {
        // fromDetailJsonObject is used here, not a list parser.
        return Discuss.fromDetailJsonObject(json);
    }

}
