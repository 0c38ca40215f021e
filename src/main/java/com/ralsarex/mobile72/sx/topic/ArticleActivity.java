/*
 * Shows one article. The title and time come straight from the Article passed as the "article"
 * extra, while the body is fetched in the background by getArticleTask through
 * SchoolApp.mXxtApisExt.getinfodetail. The task starts at the end of onCreate, after the views it
 * writes to are bound, and onDestroy cancels it.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.BaseActivity;
import com.ralsarex.mobile72.sx.activity.utils.CleanUtil;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.telnenix.android.school.ext.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.request.GetinfodetailRequest;

public class ArticleActivity extends BaseActivity {

	TextView sub_title;
	TextView sub_time;
	TextView sub_content;

	private Article article;
	private LinearLayout loadingBar;
	private getArticleTask task;


	public static void start(Context context, Article article) {
		Intent intent = new Intent(context, ArticleActivity.class);
		intent.putExtra("article", article);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articleactivity);

		// The article's title, time and id are all read without a null check, so callers are
		// expected to go through start().
		article = (Article) getIntent().getSerializableExtra("article");

		sub_title = (TextView) findViewById(R.id.sub_title);
		sub_time = (TextView) findViewById(R.id.sub_time);
		sub_content = (TextView) findViewById(R.id.sub_content);
		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);

		sub_title.setText(article.getTitle());
		sub_time.setText(article.getTime());

		task = new getArticleTask();
		task.execute();
	}

	@Override
	protected void onDestroy() {
		CleanUtil.cancelTask(task);
		super.onDestroy();
	}

	private class getArticleTask extends AsyncTask<Void, Void, Article> {

		/**
		 * Written on the worker thread when the request fails and read in onPostExecute, which
		 * runs after doInBackground has returned.
		 */
		RemoteErrorData errorData = null;

		@Override
		protected Article doInBackground(Void... params) {
			Article result = null;
			GetinfodetailRequest request = new GetinfodetailRequest(
					article.getId(), "1005100");
			try {
				result = SchoolApp.mXxtApisExt.getinfodetail(request);
			} catch (SchoolException e) {
				// The library exception is rewrapped as the app's own SchoolException, keeping
				// only its message, so RemoteErrorData can carry it.
				errorData = new RemoteErrorData(
						new com.ralsarex.mobile72.sx.exceptions.SchoolException(
								e.getMessage()));
			}
			return result;
		}

		@Override
		protected void onPostExecute(Article result) {

			super.onPostExecute(result);
			if (errorData != null)
				onRequestFail(errorData);
			// The loading bar is hidden on every outcome. The body is only filled when a result
			// arrived, with each non-breaking-space entity turned into a plain space.
			loadingBar.setVisibility(View.GONE);
			if (result != null) {
				sub_content.setText(result.getContent().replaceAll("&nbsp;", " "));
			}
		}

	}

}
