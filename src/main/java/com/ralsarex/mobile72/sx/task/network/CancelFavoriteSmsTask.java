/*
 * Sends the "cancelfav_msg" command with the caller's Bundle and maps the JSON reply to a Result,
 * the same type FavoriteSmsTask returns for "fav_msg".
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class CancelFavoriteSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public CancelFavoriteSmsTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "cancelfav_msg";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject json) throws Exception {
        // The reply is read the same way as in the other Result-returning tasks here.
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(json);
    }

}
