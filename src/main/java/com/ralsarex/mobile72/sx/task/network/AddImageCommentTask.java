/*
 * Sends the "photo.addComment" path through the SheQu request base class as a GET and turns the
 * raw text reply into a Result.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.shequ.BaseSheQuApiRequestTask;

import org.json.JSONObject;

public class AddImageCommentTask extends BaseSheQuApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {
    
    public AddImageCommentTask(Bundle params) {
        // The request method is fixed to GET, so the caller supplies only the parameters.
        super(params, AbstractAsyncRequestTask.RequestMethod.GET);
    }

    @Override
    protected String getRequestPath() {
        return "photo.addComment";
    }

    @Override
    protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(String response) throws Exception {
        // The body must be a JSON object, or new JSONObject throws JSONException. The _sq parser
        // maps the fields, not the plain fromJsonObject.
        return com.ralsarex.mobile72.sx.data.Result.fromJsonObject_sq(new JSONObject(response));
    }


}
