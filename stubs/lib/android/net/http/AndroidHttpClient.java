/*
 * Stand-in for android.net.http.AndroidHttpClient, which SDK 35 no longer ships. It hands every
 * call on to Apache httpclient 4.5 (DefaultHttpClient with a pooling connection manager, safe to
 * use from several threads), with the user agent given to newInstance.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	/**
	 * Unlike Android's class, this sets no timeouts and follows redirects.
	 */
	private final DefaultHttpClient mClient = new DefaultHttpClient(
			new PoolingClientConnectionManager());

	private AndroidHttpClient(String userAgent) {
		mClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams() {
		return mClient.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
