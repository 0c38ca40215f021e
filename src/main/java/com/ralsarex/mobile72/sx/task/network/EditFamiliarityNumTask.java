/*
 * Sends the "editteacherfamiliaritynumber" command with the caller's Bundle and reports the
 * outcome as a generic Result. Only the command name sets it apart from the other Result tasks.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class EditFamiliarityNumTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public EditFamiliarityNumTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "editteacherfamiliaritynumber";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Result.fromJsonObject does all the parsing.
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(json);
    }

}
