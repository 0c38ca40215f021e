/*
 * Shows the class timetable for one day, held in mCalendar. The user can step a day back or
 * forward with the arrows or a horizontal fling, or return to today by clicking the title. Every
 * day change refreshes the date and weekday labels and calls doGet, which disables the arrows,
 * hides the table and asks the task manager for that day's courses. The reply arrives in onUpdate
 * with code 53, and both onSucced and failed enable the arrows again.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.SchoolTableResult;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.SchoolTimeTableView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SchoolTimeTableActivity extends SchoolActivity {

	private Calendar mCalendar;
	private GestureDetector gestureDetector;
	private TextView mDateView;
	private TextView mWeekView;
	private SchoolTimeTableView mSchoolTimeTableView;
	private View mNextCourseView;
	private View mPreCourseView;
	private View mTableContainer;
	private View mProgressBar;
	/**
	 * Keys 1 and 2 map to the morning and afternoon labels, which are passed with every course
	 * list to the table view.
	 */
	private Map<Integer, String> mTagMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_time_table);
		setTitle(R.string.school_time_table, mTodayClick);

		mPreCourseView = findViewById(R.id.course_pre_image);
		mPreCourseView.setOnClickListener(mPreClick);
		mNextCourseView = findViewById(R.id.course_next_image);
		mNextCourseView.setOnClickListener(mNextClick);

		mDateView = (TextView) findViewById(R.id.course_date_text);
		mWeekView = (TextView) findViewById(R.id.course_week_text);
		mSchoolTimeTableView = (SchoolTimeTableView) findViewById(R.id.school_time_table);
		mTableContainer = findViewById(R.id.school_time_table_container);
		mProgressBar = findViewById(R.id.container);

		// The detector is fed both from the table's touch listener and from dispatchTouchEvent.
		gestureDetector = new GestureDetector(new SlideGestureDetector());
		mSchoolTimeTableView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		mCalendar = Calendar.getInstance();
		mTagMap.put(1, getString(R.string.am));
		mTagMap.put(2, getString(R.string.pm));

		updateView();
		doGet();
	}

	private void updateView() {
		mDateView.setText(DateUtils.getSchoolTimeDateShowFormat(mCalendar));
		mWeekView.setText(DateUtils.getSchoolTimeWeekFormat(this, mCalendar));
	}

	private void onPre() {
		// Adding to DAY_OF_YEAR rolls over month and year, so January 1 minus one day becomes
		// December 31 of the previous year.
		mCalendar.add(Calendar.DAY_OF_YEAR, -1);
		updateView();
		doGet();
	}

	private void onNext() {
		mCalendar.add(Calendar.DAY_OF_YEAR, 1);
		updateView();
		doGet();
	}

	private void onToday() {
		// A fresh instance resets the day to the current date, discarding any earlier stepping.
		mCalendar = Calendar.getInstance();
		updateView();
		doGet();
	}

	private void doGet() {
		// The arrows stay disabled until onSucced or failed runs, so arrow clicks cannot stack
		// requests; flings are not blocked.
		mPreCourseView.setEnabled(false);
		mNextCourseView.setEnabled(false);
		mTableContainer.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		// mProgressBar is a container holding both a progress bar and an empty view, toggled
		// separately.
		mProgressBar.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		mProgressBar.findViewById(R.id.empty).setVisibility(View.GONE);
		getTaskManager().getSchoolTimeTable(getAccount().getClassId(),
				DateUtils.getSchoolTimeDateFormat(mCalendar));
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 53) {
			if (!successed) {
				onRequestFail(data);
				failed();
			} else {
				onSucced(data);
			}
		}
	}

	private View.OnClickListener mPreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPre();
		}
	};

	private View.OnClickListener mNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onNext();
		}
	};

	private View.OnClickListener mTodayClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onToday();
		}
	};

	class SlideGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling counts only when it moves more than 100 px horizontally at over 200 px/s.
			// For example, going from x=400 to x=250 at -800 px/s moves right to left and goes to
			// the next day, and the opposite direction goes back.
			if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 200) {
				onNext();
				return true;
			} else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 200) {
				onPre();
				return true;
			}
			return false;
		}

	}

	private void onSucced(BaseData data) {
		mPreCourseView.setEnabled(true);
		mNextCourseView.setEnabled(true);
		SchoolTableResult result = (SchoolTableResult) data;
		mProgressBar.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		// With zero courses the container stays up showing the empty view, and the table stays
		// hidden.
		if (result.getCount() == 0) {
			mProgressBar.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mTableContainer.setVisibility(View.VISIBLE);
			mSchoolTimeTableView.setCourses(mTagMap, result.getCourses());
		}
	}

	private void failed() {
		mPreCourseView.setEnabled(true);
		mNextCourseView.setEnabled(true);
		// On failure the whole container is hidden, so neither table nor empty view shows, only
		// the toast.
		mProgressBar.setVisibility(View.GONE);
		UIUtilities.showToast(this, R.string.get_school_time_table_fail);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch on the window reaches the detector, so flings outside the table also switch
		// days. The method returns false whatever super returns.
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}
}
