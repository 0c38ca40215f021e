/*
 * Sends "getschoolnewsinfo" and reads the JSON reply into one SchoolNews through its detail
 * parser. GetSchoolNewsListTask returns the list form.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSchoolNewsDetailTask extends BaseApiRequestTask<SchoolNews> {
    
    public GetSchoolNewsDetailTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getschoolnewsinfo";
    }

    @Override
    protected SchoolNews onHandleResponse(JSONObject json) throws Exception {
        // fromDetailJsonObject is used here, not a list parser.
        return SchoolNews.fromDetailJsonObject(json);
    }
}
