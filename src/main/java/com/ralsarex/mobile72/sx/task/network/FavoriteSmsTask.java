/*
 * Sends the "fav_msg" command through BaseApiRequestTask and maps the JSON reply to a Result.
 * CancelFavoriteSmsTask is its counterpart with "cancelfav_msg".
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class FavoriteSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public FavoriteSmsTask(Bundle params) {
        // The parameters go to the base class unchanged.
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "fav_msg";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(json);
    }

}
