/*
 * Sends the "getstudentinfo" command and builds a P2pDialGroupResultList from the JSON reply, so
 * the command name and the result type do not share a word.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetP2pDialGroupsTask extends BaseApiRequestTask<P2pDialGroupResultList> {
    
    public GetP2pDialGroupsTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getstudentinfo";
    }

    @Override
    protected P2pDialGroupResultList onHandleResponse(JSONObject json) throws Exception {
        // All parsing happens in P2pDialGroupResultList.fromJsonObject.
        return P2pDialGroupResultList.fromJsonObject(json);
    }
}
