/*
 * Fetches a video list with a plain GET and parses the JSON reply into a ListVideoResult. It
 * extends AbstractAsyncRequestTask directly, not the API base classes, so it supplies its own URL
 * and HTTP request objects.
 */
package com.ralsarex.mobile72.sx.task.network;

import com.ralsarex.mobile72.sx.data.ListVideoResult;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class GetVideoListTask extends AbstractAsyncRequestTask<ListVideoResult> {

    public GetVideoListTask() {
        // With no argument, a fixed address is used; the other constructor takes any URL. Both
        // pass false and GET.
        super("http://203.0.113.10:4885/xyt/resource/video/list", false, RequestMethod.GET);
    }
    
    public GetVideoListTask(String url) {
        super(url, false, RequestMethod.GET);
    }

    @Override
    protected ListVideoResult handleResponse(JSONObject json) throws Exception {
        return ListVideoResult.fromJsonObject(json);
    }

    @Override
    protected HttpGet getHttpGet() throws Exception {
        // The request is built from the inherited mRequestUrl.
        return new HttpGet(mRequestUrl);
    }

    @Override
    protected HttpPost getHttpPost() throws Exception {
        // Returns null, since no POST request is built; both constructors choose GET.
        return null;
    }
  
}
