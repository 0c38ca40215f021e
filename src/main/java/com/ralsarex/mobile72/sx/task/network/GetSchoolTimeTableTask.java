/*
 * Sends the "getschedule" command and turns the JSON reply into a SchoolTableResult through
 * SchoolTableResult.fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.SchoolTableResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSchoolTimeTableTask extends BaseApiRequestTask<SchoolTableResult> {

    public GetSchoolTimeTableTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getschedule";
    }

    @Override
    protected SchoolTableResult onHandleResponse(JSONObject json) throws Exception {
        // All parsing happens in SchoolTableResult.fromJsonObject, and its exceptions pass
        // through.
        return SchoolTableResult.fromJsonObject(json);
    }

}
