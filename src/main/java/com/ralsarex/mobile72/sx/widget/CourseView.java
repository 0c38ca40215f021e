/*
 * Holds one course row inflated from XML. onFinishInflate looks up three divider views and three
 * text views, and the setters let a caller fill in the index, time and name text and show or hide
 * each divider. Hidden dividers use GONE, so they take no space in the layout.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

public class CourseView extends LinearLayout {

    private TextView mNameView;
    private TextView mTimeView;
    private TextView mIndexView;
    
    private View mTopDivView;
    private View mBottomDivView;
    private View mCourseDivView;

    public CourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mTopDivView = findViewById(R.id.course_top_diver_image);
        mBottomDivView = findViewById(R.id.course_bottom_diver_image);
        mCourseDivView = findViewById(R.id.course_h_diver_image);
        
        mIndexView = (TextView)findViewById(R.id.course_index_text);
        mTimeView = (TextView)findViewById(R.id.course_time_text);
        mNameView = (TextView)findViewById(R.id.course_name_text);
    }
    
    /**
     * Each divider toggle maps true to VISIBLE and false to GONE. Like the text setters, it works
     * only once inflation has finished, because the views are looked up in onFinishInflate.
     */
    public void showTopDivier(boolean show) {
        int i = show ? View.VISIBLE : View.GONE; 
        mTopDivView.setVisibility(i);
    }
    
    public void showBottomDiver(boolean show) {
        int i = show ? View.VISIBLE : View.GONE; 
        mBottomDivView.setVisibility(i);
    }
    
    public void showCourseViver(boolean show) {
        int i = show ? View.VISIBLE : View.GONE; 
        mCourseDivView.setVisibility(i);
    }
    
    public void setIndex(String index) {
        mIndexView.setText(index);
    }
    
    public void setTime(String time) {
        mTimeView.setText(time);
    }
    
    public void setName(String name) {
        mNameView.setText(name);
    }

}
