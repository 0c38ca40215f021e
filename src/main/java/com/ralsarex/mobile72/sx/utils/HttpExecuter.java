/*
 * Sends GET and POST requests through one shared AndroidHttpClient that follows redirects. Before
 * each request, the active network type is compared with the last one seen. When it changes, the
 * client is closed and rebuilt, so the next request starts on a fresh client. Any active network
 * other than wifi also clears the app's cwap flag. The client and the last network type are
 * static, so every caller shares them.
 */
package com.ralsarex.mobile72.sx.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import com.ralsarex.mobile72.sx.SchoolApp;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class HttpExecuter {
	/**
	 * Starts at -1 so the first request that sees an active network always rebuilds the client.
	 */
	private static int sLastNetworkType = -1;
    private static AndroidHttpClient mClient;

    static {
        mClient = AndroidHttpClient.newInstance("xt-android");
        mClient.getParams().setBooleanParameter("http.protocol.handle-redirects",
                true);
    }

    public static HttpResponse executeGet(HttpGet get)
            throws ClientProtocolException, IOException {
    	final NetworkInfo networkInfo = SchoolApp.getInstance().getActiveNetworkInfo();
        // With no active network, the client is neither reset nor is the flag touched, and the
        // request still goes out on the current client.
        if (networkInfo != null && networkInfo.getType() != sLastNetworkType) {
            sLastNetworkType = networkInfo.getType();
            resetClient();
        }
        //不是wifi，就是用的非cmwap网络
        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
        	SchoolApp.getInstance().setIsCwap(false);
        }
        return mClient.execute(get);
    }
    
    /**
     * Runs the same network checks as executeGet, then sends a POST.
     */
    public static HttpResponse executePost(HttpPost post) throws ClientProtocolException, IOException {
    	final NetworkInfo networkInfo = SchoolApp.getInstance().getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() != sLastNetworkType) {
            sLastNetworkType = networkInfo.getType();
            resetClient();
        }
        //不是wifi，就是用的非cmwap网络
        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
        	SchoolApp.getInstance().setIsCwap(false);
        }
    	return mClient.execute(post);
    }
    
    /**
     * The old client is closed before it is replaced. The new one gets the same user agent and
     * redirect setting as the static initializer.
     */
    public static void resetClient() {
        if (mClient != null) {
            mClient.close();
        }
        mClient = AndroidHttpClient.newInstance("xt-android");
        mClient.getParams().setBooleanParameter(
                "http.protocol.handle-redirects", true);
    }
}
