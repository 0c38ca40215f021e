/*
 * Sends the "query_familiarity_number" command with the caller's Bundle and maps the JSON reply
 * into a ListTeacherFamiliarityNumberResult. EditFamiliarityNumTask uses
 * "editteacherfamiliaritynumber" and gets back only a generic Result.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetQueryFamiliarityNumberTask extends BaseApiRequestTask<ListTeacherFamiliarityNumberResult> {
    
    public GetQueryFamiliarityNumberTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "query_familiarity_number";
    }

    @Override
    protected ListTeacherFamiliarityNumberResult onHandleResponse(JSONObject json) throws Exception {
        // The list class does all the parsing.
        return ListTeacherFamiliarityNumberResult.fromJsonObject(json);
    }

}
