package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.ListCommentResult_sq;
import com.ralsarex.mobile72.sx.data.shequ.Comment_sq;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.shequ.BaseSheQuApiRequestTask;

import java.util.Collection;
import java.util.List;

/**
 * Lists photo comments through the SheQu path "photo.getComments". Every constructor forces GET
 * and ignores its method argument.
 */
public class GetImageCommentsTask extends BaseSheQuApiRequestTask<ListCommentResult_sq> {

	public GetImageCommentsTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
			Bundle params) {
		// needAuth and method are ignored; this always sends true and GET.
		super(true, AbstractAsyncRequestTask.RequestMethod.GET, params);
	}
	
	public GetImageCommentsTask(String url, boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
			Bundle params) {
		// The url argument is ignored; the path is always "photo.getComments".
		super("photo.getComments", true, AbstractAsyncRequestTask.RequestMethod.GET, params);
	}
	
	public GetImageCommentsTask(Bundle params, AbstractAsyncRequestTask.RequestMethod requestMethod) {
		super(params, AbstractAsyncRequestTask.RequestMethod.GET);
	}


	/**
	 * Left empty on purpose, so this task does nothing by itself after success.
	 */
	@Override
	protected void onSucceed(ListCommentResult_sq result) {
		
	}

	/**
	 * Left empty on purpose, so failures are not reported by this task itself.
	 */
	@Override
	protected void onFailed(Exception ex) {
		
	}

	@Override
	protected ListCommentResult_sq onHandleResponse(String response)
			throws Exception {
		 Log.e("", response); 

		 // The reply must be a JSON array of Comment_sq objects; a top-level object makes gson
		 // throw.
		 List<Comment_sq> result = gson.fromJson(response, new TypeToken<Collection<Comment_sq>>(){}.getType());
		 ListCommentResult_sq list = ListCommentResult_sq.getObject(result); 
         
		return list;
	}

	@Override
	protected String getRequestPath() {
		return "photo.getComments";
	}
	
}
