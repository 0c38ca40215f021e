/*
 * Shows a file name, a play/pause button, a seek bar, and elapsed and total times for a VideoView,
 * which must be set through setVideoView before any control is touched. show redraws everything
 * and, while the video plays, keeps a once-a-second refresh running by reposting mUpdate.
 */
package com.ralsarex.mobile72.sx.widget.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

/**
 * 视频控制条：文件名、播放/暂停、进度条和时间，播放时每秒刷新一次
 */
public class MediaController extends FrameLayout {

	private VideoView mVideoView;
	private TextView mFileName;
	private ImageButton mPlayPause;
	private SeekBar mSeekBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;

	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (mVideoView != null && mVideoView.isPlaying()) {
				// The loop stops on its own once playback pauses or ends; show restarts it.
				postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mediacontroller, this);
		mFileName = (TextView) findViewById(R.id.mediacontroller_file_name);
		mPlayPause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
		mTotalTime = (TextView) findViewById(R.id.mediacontroller_time_total);
		mPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling show after the toggle swaps the button image and restarts the refresh
				// loop when playback resumes.
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
				} else {
					mVideoView.start();
				}
				show();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; the setProgress calls in updateProgress also arrive here
				// and must not seek.
				if (fromUser) {
					mVideoView.seekTo(progress);
					updateProgress();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	void setVideoView(VideoView videoView) {
		mVideoView = videoView;
	}

	void setFileName(String name) {
		mFileName.setText(name);
	}

	/** 刷新按钮、进度和时间，播放中则每秒再刷新 */
	public void show() {
		// Removing the pending run first keeps a single refresh chain even when show is called
		// repeatedly.
		removeCallbacks(mUpdate);
		mUpdate.run();
	}

	private void updateProgress() {
		// A negative duration is shown as 0.
		int duration = Math.max(0, mVideoView.getDuration());
		int position = mVideoView.getCurrentPosition();
		mSeekBar.setMax(duration);
		mSeekBar.setProgress(position);
		mCurrentTime.setText(format(position));
		mTotalTime.setText(format(duration));
		mPlayPause.setImageResource(mVideoView.isPlaying() ? R.drawable.mediacontroller_pause_button
				: R.drawable.mediacontroller_play_button);
	}

	private static String format(int millis) {
		int seconds = millis / 1000;
		// For example, 125000 ms gives 02:05. Minutes are not folded into hours, so 3725000 ms
		// gives 62:05.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
