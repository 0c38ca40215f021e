/*
 * Sends "getschoolnewslist" with the caller's Bundle and maps the JSON reply into a
 * ListSchoolNewResult. GetSchoolNewsDetailTask fetches a single item.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.ListSchoolNewResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSchoolNewsListTask extends BaseApiRequestTask<ListSchoolNewResult> {
    
    public GetSchoolNewsListTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getschoolnewslist";
    }

    @Override
    protected ListSchoolNewResult onHandleResponse(JSONObject json) throws Exception {
        // Any parsing exception propagates out of this method.
        return ListSchoolNewResult.fromJsonObject(json);
    }

}
