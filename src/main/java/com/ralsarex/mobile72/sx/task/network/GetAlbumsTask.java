/*
 * Fetches the "photo.getalbums" path through the SheQu request base class and converts a JSON
 * array reply into a ListAlbumResult. All three constructors end up with GET, and two of them also
 * pass true for the base flag, whatever the caller gives. The success and failure hooks are empty.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.data.ListAlbumResult;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.shequ.BaseSheQuApiRequestTask;

import java.util.Collection;
import java.util.List;

public class GetAlbumsTask extends BaseSheQuApiRequestTask<ListAlbumResult> {

	public GetAlbumsTask(boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
			Bundle params) {
		// needAuth and method are not forwarded; true and GET are sent instead.
		super(true, AbstractAsyncRequestTask.RequestMethod.GET, params);
	}
	
	public GetAlbumsTask(String url, boolean needAuth, AbstractAsyncRequestTask.RequestMethod method,
			Bundle params) {
		// The url argument is replaced by the fixed "photo.getalbums" path.
		super("photo.getalbums", true, AbstractAsyncRequestTask.RequestMethod.GET, params);
	}
	
	public GetAlbumsTask(Bundle params, AbstractAsyncRequestTask.RequestMethod requestMethod) {
		super(params, AbstractAsyncRequestTask.RequestMethod.GET);
	}


	@Override
	protected void onSucceed(ListAlbumResult result) {
		
	}

	@Override
	protected void onFailed(Exception ex) {
		
	}

	@Override
	protected ListAlbumResult onHandleResponse(String response)
			throws Exception {
		 Log.e("", response); 

		 // Gson reads the body as an array of Album objects. A body that is not a JSON array makes
		 // fromJson throw out of this method.
		 List<Album> result = gson.fromJson(response, new TypeToken<Collection<Album>>(){}.getType());
		 ListAlbumResult list = ListAlbumResult.getObject(result); 
         
		return list;
	}

	@Override
	protected String getRequestPath() {
		return "photo.getalbums";
	}
	
}
