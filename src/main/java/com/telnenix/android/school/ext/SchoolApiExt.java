/*
 * Wraps the school server's JSON API for topics and articles. The constructor records whether a
 * network is connected and registers a receiver that keeps mIsActive current. Each public call
 * goes through request, which refuses to send while offline, prefixes the host through onPrepare
 * and sends via Utility.openUrl; the reply is parsed by toJSONObject, checked by checkResponse,
 * then mapped field by field into Topic or Article objects. Failures from offline state to a bad
 * result code surface as SchoolException.
 */
package com.telnenix.android.school.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnenix.android.school.ext.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GethottopicinfolistRequest;
import com.telnenix.android.school.ext.request.GetinfodetailRequest;
import com.telnenix.android.school.ext.request.GettopicinfolistRequest;
import com.telnenix.android.school.ext.request.GettopiclistRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对所有学校主API的接口封装
 */
public class SchoolApiExt {

	/**
	 * Supplies settings read on each call: getHost prefixes request URLs and isDebugable gates
	 * logging.
	 */
	public interface Config{
		public String getHost();
		public String getAccessToken();
		public String getSecretKey();
		public String getOrigin();
		public boolean isDebugable();
	}

	protected static final String TAG = "XXT-SDK";
	/**
	 * Result code the server uses for an expired token; checkResponse turns it into
	 * SchoolException code 4.
	 */
	protected static final int RESULT_TOKEN_EXPIRES = -10000;

	protected volatile Config mConfig;
	/**
	 * Volatile because the receiver writes this on the main thread while request may read it from
	 * another thread, so each read sees the latest write.
	 */
	protected volatile boolean mIsActive;
	protected Context mContext;
	protected ConnectivityManager mConnManager;

	public SchoolApiExt(Context context, Config config) throws Exception {
		mContext = context.getApplicationContext();
		mConfig = config;

		mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds mIsActive from the network state at construction, before any broadcast arrives.
        NetworkInfo info = mConnManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
        	mIsActive = true;
        }else{
        	mIsActive = false;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is a field initializer, so it already exists when the constructor registers
        // it on the application context.
        mContext.registerReceiver(mNetWorkChangedReceiver, filter);
	}

	protected BroadcastReceiver mNetWorkChangedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            	// Rechecks the active network instead of reading intent extras, so mIsActive
            	// matches the connection at the time of the broadcast.
            	NetworkInfo info = mConnManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    mIsActive = true;
                } else {
                	mIsActive = false;
                }
            }
		}

	};

	/**
	 * Prepends the configured host and appends "/" once, so a request can be sent again.
	 */
	protected void onPrepare(Request request) throws SchoolException{
		if (!request.getUrl().startsWith(mConfig.getHost()))
			request.setUrl(mConfig.getHost() + request.getUrl() + "/");
	}

	protected String request(Request request) throws SchoolException{
		// Fails before any URL is changed or parameter prepared.
		if(!mIsActive)
			throw new SchoolException("网络不可用");

		onPrepare(request);
		try {
			// getParams is called twice here and again for openUrl, so prepareParams runs once
			// per call.
			logd(request.getMethod() + " URL:" + request.getUrl() + "?" + Utility.encodeUrl(request.getParams()));
			String response = Utility.openUrl(request.getMethod(), request.getUrl(),
					request.getParams());
			logd("response:"+response);
			return response;
		} catch (IOException e) {
			// An IOException from openUrl becomes a SchoolException with a fixed message and no
			// cause attached.
			throw new SchoolException("网络不给力");
		}
	}

	protected void logd(String msg){
		// msg + "" turns a null message into the text null before it is passed on.
		if(mConfig.isDebugable())
			Utility.logd(TAG , msg + "");
	}

	/**
	 * Returns an empty list, not null, when msglist is absent or empty; a missing topic_id reads
	 * as 0 and missing text fields as empty strings through the opt getters.
	 */
	public List<Topic> gettopiclist(GettopiclistRequest request) throws SchoolException {

		String result = request(request);
        JSONObject jsonObject = toJSONObject(result);

        checkResponse(jsonObject);

        // optJSONArray returns null when "msglist" is missing, which gives an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("msglist");
        int length = jsonArray == null ? 0 : jsonArray.length();

        List<Topic> list = new ArrayList<Topic>();

        for(int i = 0 ; i < length ;i++){
        	JSONObject json = jsonArray.optJSONObject(i);
        	Topic topic = new Topic();
        	topic.setId(json.optLong("topic_id"));
        	topic.setTitle(json.optString("topic_title"));
        	topic.setDesc(json.optString("topic_desc"));
        	list.add(topic);
        }

        return list;
	}

	/**
	 * Same flow as gettopiclist, but each msglist entry becomes an Article with id, title and
	 * time; content stays unset.
	 */
	public List<Article> gettopicinfolist(GettopicinfolistRequest request) throws SchoolException {

		String result = request(request);
        JSONObject jsonObject = toJSONObject(result);
        checkResponse(jsonObject);

        JSONArray jsonArray = jsonObject.optJSONArray("msglist");
        int length = jsonArray == null ? 0 : jsonArray.length();

        List<Article> list = new ArrayList<Article>();

        for(int i = 0 ; i < length ;i++){
        	JSONObject json = jsonArray.optJSONObject(i);
        	Article article = new Article();

        	article.setId(json.optLong("msg_id"));
        	article.setTitle(json.optString("msg_title"));
        	article.setTime(json.optString("msg_time"));

        	list.add(article);
        }
        return list;
	}

	/**
	 * Reads title, time and content from the top-level object rather than a list; no id is set on
	 * the returned Article.
	 */
	public Article getinfodetail(GetinfodetailRequest request) throws SchoolException {

		String result = request(request);
        JSONObject jsonObject = toJSONObject(result);
        checkResponse(jsonObject);

        Article article = new Article();
        article.setTitle(jsonObject.optString("info_title"));
        article.setTime(jsonObject.optString("info_time"));
        article.setContent(jsonObject.optString("info_content"));

        return article;
	}

	/**
	 * Parses the same msglist shape with the same msg_ fields as gettopicinfolist; only the
	 * request sent differs.
	 */
	public List<Article> gethottopicinfolist(GethottopicinfolistRequest request) throws SchoolException {

        String result = request(request);
        JSONObject jsonObject = toJSONObject(result);
        checkResponse(jsonObject);

        JSONArray jsonArray = jsonObject.optJSONArray("msglist");
        int length = jsonArray == null ? 0 : jsonArray.length();
        List<Article> list = new ArrayList<Article>();
        for(int i = 0 ; i < length ;i++){
        	JSONObject json = jsonArray.optJSONObject(i);
        	Article article = new Article();
        	article.setId(json.optLong("msg_id"));
        	article.setTitle(json.optString("msg_title"));
        	article.setTime(json.optString("msg_time"));
        	list.add(article);
        }
        return list;
	}

	/**
	 * Any non-JSON reply, including an empty body, becomes SchoolException with a fixed message.
	 */
	protected JSONObject toJSONObject(String str) throws SchoolException{
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			throw new SchoolException("服务器通讯错误");
		}
	}

	/**
	 * Success means result equals 1. A missing result reads as 0 through optInt and so fails too,
	 * with desc as the message, or an empty string if desc is absent. Example: result -10000 gives
	 * SchoolException(4, desc); result 0 or 2 gives SchoolException(desc).
	 */
	protected void checkResponse(JSONObject jsonObject) throws SchoolException{
		int result;
		try {
			result = jsonObject.optInt("result");
		} catch (Exception e) {
			throw new SchoolException("JsonException");
		}
        if(result != 1){
        	String desc = jsonObject.optString("desc");
        	if(result == RESULT_TOKEN_EXPIRES)
        		throw new SchoolException(4, desc);
        	else
        		throw new SchoolException(desc);
        }
	}

}
