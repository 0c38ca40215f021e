/*
 * Plays a video whose path and title arrive in the intent, and finishes at once when either the
 * extras or the path are missing. The path is rewritten to the mp4 form, prefixed with a fixed
 * server base and handed to the custom video view. A playback error shows a toast and closes the
 * screen.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.BaseActivity;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.video.MediaController;
import com.ralsarex.mobile72.sx.widget.video.VideoView;

public class VideoPlayActivity extends  BaseActivity implements Consts {
	
	private VideoView mVideoView;
	private static final String VIDEO_TYPE = "mp4";
	private static final String VIDEO_URL = "videourl";
	private static final String VIDEO_TITLE = "videotitle";
	private String video_url;
	private String video_title;
	
	public static Intent getIntent(Context context,String url,String title){
		Intent intent=new Intent(context,VideoPlayActivity.class);
		intent.putExtra(VIDEO_URL, url);
		intent.putExtra(VIDEO_TITLE, title);
		return intent;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b==null){
			L.e(this, "extras is null");
			finish();
		  }else{
			
			video_url = b.getString(VIDEO_URL);
			video_title = b.getString(VIDEO_TITLE);
			if(TextUtils.isEmpty(video_url)){
				L.e(this, "video_url is null");
				finish();
			}else{
				// The layout is inflated only once the path is known to be present.
				setContentView(R.layout.videoplay);
				// replace swaps every occurrence, so a path like /video/a.flv becomes /mp4/a.mp4,
				// matches inside other words included.
				video_url = video_url.replace("video", VIDEO_TYPE);
				video_url = video_url.replace("flv", VIDEO_TYPE);
				// The extra must be a path relative to this fixed base, not a full URL.
				video_url="http://203.0.113.10:4885/xyt"+video_url;
				mVideoView=(VideoView)findViewById(R.id.videoview);
				mVideoView.setMediaController(new MediaController(this));
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Toast.makeText(VideoPlayActivity.this, R.string.videoview_error_text_invalid_progressive_playback, Toast.LENGTH_SHORT).show();
						finish();
						// Returning true tells the player that the error has been handled here.
						return true;
					}
				});
				mVideoView.setTitle(video_title);
				mVideoView.setVideoURI(Uri.parse(video_url));
				mVideoView.start();
			
			}
			
		 }
	}
	

}
