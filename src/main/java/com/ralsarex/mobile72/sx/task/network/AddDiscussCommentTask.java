/*
 * Sends the "adddiscusscomment" command through BaseApiRequestTask and maps the JSON reply to a
 * generic Result with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddDiscussCommentTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public AddDiscussCommentTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "adddiscusscomment";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Any exception thrown while reading the reply leaves this method, as its throws clause
        // allows.
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(json);
    }

}
