/*
 * Sends "getdiscusscommentlist" and builds a ListCommentResult with fromDiscussCommentJsonObject,
 * the discuss-specific parser, not a generic fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.ListCommentResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussCommentsTask extends BaseApiRequestTask<ListCommentResult> {
    
    public GetDiscussCommentsTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getdiscusscommentlist";
    }

    @Override
    protected ListCommentResult onHandleResponse(JSONObject json) throws Exception {
        // The discuss-specific parser must be used here because the list class offers more than
        // one entry point.
        return ListCommentResult.fromDiscussCommentJsonObject(json);
    }
}
