/*
 * Rebuilds a vertical list of course rows, grouped by time-slot tag, each time setCourses is
 * called. Sections follow ascending tag order, and each gets a header showing the tag's name.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.Course;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 一天的课程表：按上午、下午等时段分段，每段一个标题和该时段的课程
 */
public class SchoolTimeTableView extends LinearLayout {

	public SchoolTimeTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * @param tags 时段编号到时段名称，如 1 上午、2 下午
	 */
	public void setCourses(Map<Integer, String> tags, List<Course> courses) {
		// Old rows are removed first, so repeated calls replace the content rather than append to
		// it.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		List<Integer> keys = new ArrayList<Integer>(tags.keySet());
		Collections.sort(keys);
		for (int key : keys) {
			List<Course> section = new ArrayList<Course>();
			for (Course course : courses) {
				if (course.getTag() == key) {
					section.add(course);
				}
			}
			// Tags with no courses get no header, and courses whose tag isn't in tags never
			// appear.
			if (section.isEmpty()) {
				continue;
			}
			View header = inflater.inflate(R.layout.school_time_course_seciton, this, false);
			((TextView) header.findViewById(R.id.course_seciton_name_text)).setText(tags.get(key));
			addView(header);
			for (int i = 0; i < section.size(); i++) {
				Course course = section.get(i);
				CourseView view = (CourseView) inflater.inflate(R.layout.school_time_table_course,
						this, false);
				view.setIndex(course.getIndex());
				view.setTime(course.getTime());
				view.setName(course.getName());
				// For a three-course section, the top divider goes on row 0, course dividers on
				// rows 0 and 1, and the bottom divider on row 2. A single course gets only top and
				// bottom.
				view.showTopDivier(i == 0);
				view.showBottomDiver(i == section.size() - 1);
				view.showCourseViver(i < section.size() - 1);
				addView(view);
			}
		}
	}
}
