/*
 * Full-screen viewer: the image address arrives as the intent's data, ImageUtils shows it, and a
 * tap on the image closes the screen.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

/**
 * 查看大图，点击图片关闭
 */
public class BigImageActivity extends SchoolActivity {

	/**
	 * Building the intent here puts the address into setData, where onCreate reads it back with
	 * getDataString.
	 */
	public static Intent getViewIntent(Context from, Uri uri) {
		Intent intent = new Intent(from, BigImageActivity.class);
		intent.setData(uri);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image);
		ImageView image = (ImageView) findViewById(R.id.zoomable_image);
		ImageUtils.displayWebImage(getIntent().getDataString(), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
