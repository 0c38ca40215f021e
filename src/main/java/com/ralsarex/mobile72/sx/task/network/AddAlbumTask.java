/*
 * Sends the "addclazzalbum" command through BaseApiRequestTask with the caller's Bundle and maps
 * the JSON reply to a generic Result.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddAlbumTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public AddAlbumTask(Bundle params) {
        // The Bundle goes to the base class unchanged; this task adds no parameters of its own.
        super(params);
    }
    

    @Override
    protected String getCommandType() {
        return "addclazzalbum";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(json);
    }

}
