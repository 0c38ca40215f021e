/*
 * Uploads one local file as a multipart POST on a background thread while a horizontal progress
 * dialog shows the percentage sent. onPreExecute builds the dialog on the UI thread.
 * doInBackground then sends folder_id, the access token and the file, publishing percentages from
 * the entity's transfer callback. onPostExecute closes the dialog and shows the server's desc
 * text, or a failure message, in a toast. totalSize is shared between the background send and the
 * progress callback.
 */
package com.ralsarex.mobile72.sx.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.SchoolApp;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String>{

	/**
	 * folder_id defaults to "0". The two-argument constructor also passes "0".
	 */
	private String filePath, folder_id="0";
	private Context context;
	private ProgressDialog pd;
	private long totalSize;
	
	public HttpMultipartPost(Context context, String filePath, String folder_id) {
		this.context = context;
		this.filePath = filePath;
		this.folder_id = folder_id;
	} 
	public HttpMultipartPost(Context context, String filePath) {
		this(context, filePath, "0");
	}
	
	@Override
    protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("文件正在上传");
		pd.setCancelable(false);
		// The cancel button interrupts the task and closes the dialog. A cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so no result toast appears.
		pd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { //取消上传文件
				cancel(true);
				pd.dismiss();
			}
		});
        pd.show();
    }
	
	@Override
	protected String doInBackground(String... params) {
    
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpContext httpContext = new BasicHttpContext();

    	String baseURL = SchoolApp.serverUrl("http://203.0.113.10/api");
    	HttpPost httpPost = new HttpPost(baseURL + "/" + "disk.uploaddiskfile");
    	String result = null;
    	try { 
    		CustomMultipartEntity multipartContent = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"), new CustomMultipartEntity.ProgressListener() {
    			@Override
    			public void transferred(long num) {
    				L.i("*****num", String.valueOf(num));
    				// Float division keeps fractions. For example, 512 of 2048 bytes gives 0.25 ×
    				// 100 = 25, whereas integer division would stay at 0 until the end.
    				publishProgress((int) ((num / (float) totalSize) * 100));
    			}
    		});
    		L.d(this, "folder_id:"+folder_id);
    		multipartContent.addPart("folder_id", new StringBody(folder_id));
    		String token = SchoolApp.getInstance().getSQAccessToken();
    		multipartContent.addPart("access_token", new StringBody(token));
    		multipartContent.addPart("fileupload", new FileBody(new File(filePath)));
    		// The length is read only after all three parts are added and before execute starts
    		// the transfer, because the progress callback divides by it.
    		totalSize = multipartContent.getContentLength();
    		
    		httpPost.setEntity(multipartContent);
    		HttpResponse response = httpClient.execute(httpPost, httpContext);
    		String content = EntityUtils.toString(response.getEntity());
    		result = content;
    		
    	} catch (Exception e) {
    		 e.printStackTrace();
    	} catch (Throwable e) {
    	} finally {
    		// Runs whether or not the upload threw, so the connection manager is released in every
    		// case.
    		httpClient.getConnectionManager().shutdown();
    	}
    	
    	// Stays null on any exception, which onPostExecute reports as an upload failure.
    	return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    	pd.setProgress((int)(progress[0]));
    }

    @Override
    protected void onPostExecute(String result) {
    	pd.dismiss();
        if(result != null) {
        	String msg = "上传失败";
        	// If the body is not JSON or has no desc key, getString throws and msg keeps the
        	// failure text.
        	try {
				JSONObject data = new JSONObject(result);
				msg = data.getString("desc");
			} catch (JSONException e) {
			}
        	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCancelled() {

    }


}
