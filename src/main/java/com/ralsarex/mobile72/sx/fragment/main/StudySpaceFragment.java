/*
 * Shows the study-space menu and, for each tapped row, opens the matching screen. The four
 * practice and learning rows all open ResourceMainActivity with the row's position as the kind,
 * while the other rows open the video list, a file browser or the app list.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.AppListActivity;
import com.ralsarex.mobile72.sx.activity.ResourceMainActivity;
import com.ralsarex.mobile72.sx.activity.VideosActivity;
import com.ralsarex.mobile72.sx.widget.FileDialog;

public class StudySpaceFragment extends MainBaseFragment {

	/**
	 * These values serve as row positions and, for the first four, as the kind passed to
	 * ResourceMainActivity, so their order must match ITEMS.
	 */
	private static final int QUESTION_BANK = 0;// 习题库
	private static final int WEEK_PRACTICE = 1;// 周测练习
	private static final int DAY_PRACTICE = 2;// 每日一练
	private static final int AUTO_LEARN = 3;// 自主学习
	private static final int VIDEO_SHARE = 4;// 视频分享
	private static final int LOCAL_DISK = 5;// 本地云碟
	private static final int TECH_APP = 6;// 全科应用

	private static final int[][] ITEMS = {
			{ R.string.question_bank, R.drawable.ic_question_bank },
			{ R.string.week_practice, R.drawable.ic_week_practice },
			{ R.string.day_practice, R.drawable.ic_day_practice },
			{ R.string.auto_learn, R.drawable.ic_auto_learn },
			{ R.string.video_share, R.drawable.ic_video_share },
			{ R.string.local_disk, R.drawable.local_disk },
			{ R.string.tech_app, R.drawable.tech_app },
					};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getAdapter().loadItems(toList(ITEMS));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case QUESTION_BANK:// 习题库
			Log.i("******************", "QUESTION_BANK click");
			// The constant passes as both the row position and the resource kind, so shifting a
			// position constant also changes which resource list opens.
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), QUESTION_BANK));
			break;
		case WEEK_PRACTICE:// 周测练习
			Log.i("******************", "WEEK_PRACTICE click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), WEEK_PRACTICE));
			break;
		case DAY_PRACTICE:// 每日一练
			Log.i("******************", "DAY_PRACTICE click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), DAY_PRACTICE));
			break;
		case AUTO_LEARN:// 自主学习
			Log.i("******************", "AUTO_LEARN click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), AUTO_LEARN));
			break;
		case VIDEO_SHARE:
			Log.i("******************", "VIDEO_SHARE click");
			startActivity(VideosActivity.getIntent(getSchoolActivity()));
			break;
		case LOCAL_DISK:
			// Opens the file browser at the download workspace in open mode; "START_PATH", "OPEN"
			// and "theme" are the extra keys that FileDialog reads.
			Intent intent = new Intent(getSchoolActivity(),
					FileDialog.class);
			intent.putExtra("START_PATH", mSchoolApp.getWorkspaceDownload().getAbsolutePath());
			intent.putExtra("OPEN", true);
			intent.putExtra("theme", R.style.Default);
			startActivity(intent);
			break;
		case TECH_APP:
			startActivity(new Intent(getSchoolActivity(), AppListActivity.class));
		default:
			break;
		}
	}

}
