/*
 * Shows one school news item, first from the SchoolNews passed in the intent and then from a
 * network detail request keyed by the passed id. getIntent packs both extras. onCreate reads them,
 * fills the views from the passed item if there is one, and starts the request. The reply arrives
 * in onUpdate with code 50 and refills the same views, and destroying the screen stops the detail
 * task.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.task.network.GetSchoolNewsDetailTask;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.L;

public class SchoolNewsDetailActivity extends SchoolActivity {
	private final static String EXTRAS_SCHOOLNEWS = "extras_school";
	private final static String EXTRAS_SCHOOLNEWS_ID = "extras_school_id";
	private SchoolNews mSchoolNews;
	private long mSchoolNewsId;
	private View mProgressBar;

	private TextView news_title;
	private TextView news_time;
	private TextView news_user;
	private TextView news_content;
	private ImageView news_img;

	/**
	 * The id travels separately from the serializable item, so the detail request can still go out
	 * when the item is null.
	 */
	public static Intent getIntent(Context from, SchoolNews news, long newsId) {
		Intent intent = new Intent(from, SchoolNewsDetailActivity.class);
		intent.putExtra(EXTRAS_SCHOOLNEWS, news);
		intent.putExtra(EXTRAS_SCHOOLNEWS_ID, newsId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras there is no id to request, so the screen closes before binding any view.
		if (bundle == null) {
			L.e(this, "extras is null");
			finish();
		} else {
			setTitle(R.string.school_reporter_station);
			mSchoolNews = (SchoolNews) bundle.getSerializable(EXTRAS_SCHOOLNEWS);
			// getLong yields 0 when the id extra is absent.
			mSchoolNewsId = bundle.getLong(EXTRAS_SCHOOLNEWS_ID);

			mProgressBar = findViewById(R.id.progress_container);

			// 标题
			news_title = (TextView) findViewById(R.id.news_title);
			// 时间
			news_time = (TextView) findViewById(R.id.news_time);
			// 作者
			news_user = (TextView) findViewById(R.id.news_user);
			// 内容
			news_content = (TextView) findViewById(R.id.news_content);
			// 照片
			news_img = (ImageView) findViewById(R.id.news_img);

			setupViews();

			doGetDetail();
		}
	}

	/**
	 * Runs for both the intent item and the network reply. With no item the views stay unfilled
	 * and the progress keeps its state.
	 */
	private void setupViews() {
		if (mSchoolNews != null) {
			mProgressBar.setVisibility(View.GONE);

			news_title.setText(mSchoolNews.getTitle());
			news_time.setText(mSchoolNews.getTime());
			news_user.setText(mSchoolNews.getAuthor());
			news_content.setText(mSchoolNews.getContent());
			// An image URL that is empty or the literal text "null" hides the image view.
			if (TextUtils.isEmpty(mSchoolNews.getImageUrl())
					|| "null".equals(mSchoolNews.getImageUrl())) {
				news_img.setVisibility(View.GONE);
			} else {
				news_img.setVisibility(View.VISIBLE);
				ImageUtils.displayWebImage(mSchoolNews.getImageUrl(), news_img);
			}
		}
	}

	private void doGetDetail() {
		// Progress is shown over any content already filled from the intent until the reply
		// arrives.
		mProgressBar.setVisibility(View.VISIBLE);
		getTaskManager().getSchoolNewsDetail(getAccount().getUserId(), mSchoolNewsId);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 50) {
			if (!successed) {
				// On failure the intent item stays on screen; only the progress is hidden.
				mProgressBar.setVisibility(View.GONE);
				onRequestFail(data);
			} else {
				onSucced(data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(GetSchoolNewsDetailTask.class);
	}

	private void onSucced(BaseData data) {
		// The reply replaces the intent item before the views are refilled from it.
		mSchoolNews = (SchoolNews) data;
		setupViews();
	}
}
