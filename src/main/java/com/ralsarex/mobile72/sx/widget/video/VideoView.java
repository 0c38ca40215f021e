/*
 * Plays a video from a URI rewritten through SchoolApp.serverUrl, showing the parent's loading
 * view until the player is prepared and then showing the attached MediaController.
 */
package com.ralsarex.mobile72.sx.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;

/**
 * 播放网络视频：缓冲时显示等待提示（R.id.tv_wait 所在的视图），准备好后显示控制条
 */
public class VideoView extends android.widget.VideoView {

	private MediaController mController;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				showWait(false);
				if (mController != null) {
					mController.show();
				}
			}
		});
	}

	/** 控制条放在视频所在的 FrameLayout 底部 */
	public void setMediaController(MediaController controller) {
		// The controller is added to this view's parent with FrameLayout bottom params, so this
		// view must already have a parent. setTitle does nothing until this has run.
		mController = controller;
		controller.setVideoView(this);
		((ViewGroup) getParent()).addView(controller, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void setTitle(String title) {
		if (mController != null) {
			mController.setFileName(title);
		}
	}

	/** 地址中的服务器按 SchoolApp.serverUrl 换成设置的主机 */
	@Override
	public void setVideoURI(Uri uri) {
		showWait(true);
		super.setVideoURI(Uri.parse(SchoolApp.serverUrl(uri.toString())));
	}

	private void showWait(boolean show) {
		// The wait view is searched for anywhere under the parent; if there is none, nothing is
		// shown or hidden.
		View wait = ((View) getParent()).findViewById(R.id.loading);
		if (wait != null) {
			wait.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
