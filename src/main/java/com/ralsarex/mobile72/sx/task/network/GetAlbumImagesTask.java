/*
 * Fetches the "photo.get" path through the SheQu request base class and converts a JSON array
 * reply into a ListImageResult. All three constructors end up with GET, and two of them also pass
 * true for the flag the base takes, whatever the caller gives. The success and failure hooks do
 * nothing here.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.Image;
import com.ralsarex.mobile72.sx.data.ListImageResult;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.shequ.BaseSheQuApiRequestTask;

import java.util.Collection;
import java.util.List;

public class GetAlbumImagesTask extends BaseSheQuApiRequestTask<ListImageResult> {

	public GetAlbumImagesTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
			Bundle params) {
		// needAuth and method are not forwarded; true and GET are sent instead.
		super(true, AbstractAsyncRequestTask.RequestMethod.GET, params);
	}
	
	public GetAlbumImagesTask(String url, boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
			Bundle params) {
		// The url argument is replaced by the fixed "photo.get" path.
		super("photo.get", true, AbstractAsyncRequestTask.RequestMethod.GET, params);
	}
	
	public GetAlbumImagesTask(Bundle params, AbstractAsyncRequestTask.RequestMethod requestMethod) {
		super(params, AbstractAsyncRequestTask.RequestMethod.GET);
	}


	@Override
	protected void onSucceed(ListImageResult result) {
		
	}

	@Override
	protected void onFailed(Exception ex) {
		
	}

	@Override
	protected ListImageResult onHandleResponse(String response)
			throws Exception {
		 Log.e("", response); 

		 // Gson reads the whole body as an array of Image objects. A body that is not a JSON array
		 // makes fromJson throw, which ends this method.
		 List<Image> result = gson.fromJson(response, new TypeToken<Collection<Image>>(){}.getType());
		 ListImageResult list = ListImageResult.getObject(result); 
         
		return list;
	}

	@Override
	protected String getRequestPath() {
		return "photo.get";
	}
	
}
