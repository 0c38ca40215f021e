/*
 * Draws a horizontal row of page indicator dots, one TextView per page. The selected dot uses the
 * select drawable and shows its number, while the others stay small and blank. setpagesize
 * rebuilds every child and then reapplies the selection through setpage, which restyles each child
 * in turn. Each dot carries its index as its tag, and one shared click listener forwards that
 * index to an optional OnDotClickListListener. Both constructors call init, which prepares the
 * shared layout params before building the default three dots.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

public class MainIndexDotView extends LinearLayout{
	/**
	 * Number of dots. setpage indexes children up to this value, so it has to match the child
	 * count, which setpagesize ensures.
	 */
	private int size = 3;
	/**
	 * Zero-based index of the selected dot.
	 */
	private int page = 0;
	LayoutParams param ;
	public MainIndexDotView(Context context) {
		super(context);
		init();
	}


	public MainIndexDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Margins are in pixels. The 16 on the left separates neighbouring dots.
		param.setMargins(16, 4, 0, 4);
		setpagesize(size);
		setpage(page);
	}
	/**
	 * Rebuilds all dots and marks the current page again. If the current page no longer fits,
	 * selection moves to the last dot. With size 0, setpage(-1) is rejected, and page becomes -1.
	 */
	public void setpagesize(int size){
		this.size = size;
		removeAllViews();
		setOrientation(HORIZONTAL);
		for(int j=0;j<size;j++){
			TextView tView = new TextView(getContext());
			tView.setTextSize(4);
			tView.setGravity(Gravity.CENTER);
			tView.setBackgroundResource(R.drawable.home_page_dot_normal);
			tView.setTag(j);
			tView.setOnClickListener(onClickListener);
			addView(tView,param);
		}
		if(this.page>=size){
			setpage(size-1);
			this.page = size-1;
		}else{
			setpage(this.page);
		}
	}
	public void setpage(int page){
		// Out-of-range indexes are ignored, and the current selection and styling stay as they
		// were.
		if(page<0||page>=size)
			return;
		this.page = page;
		for(int j=0;j<size;j++){
			TextView tView = (TextView) getChildAt(j);
			if(j==page){
				tView.setBackgroundResource(R.drawable.home_page_dot_select);
				tView.setTextSize(10);
				tView.setTextColor(Color.rgb(255, 255, 255));
				// Numbers count from 1, so index 0 shows "1".
				tView.setText(String.valueOf(j+1));
			}else{
				tView.setTextSize(4);
				tView.setBackgroundResource(R.drawable.home_page_dot_normal);
				tView.setText("");
			}
		}
	}
	public interface OnDotClickListListener{
		public void onClick(int pos);
	}
	private OnDotClickListListener mOnDotClickListListener;
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the index set in setpagesize, so tapping the third dot reports 2.
			Integer tag = (Integer) v.getTag();
			if (mOnDotClickListListener!=null&&tag != null) {
				mOnDotClickListListener.onClick(tag);
			}
		}
	};
	public OnDotClickListListener getOnDotClickListListener() {
		return mOnDotClickListListener;
	}
	public void setOnDotClickListListener(OnDotClickListListener mOnDotClickListListener) {
		this.mOnDotClickListListener = mOnDotClickListListener;
	}
}
