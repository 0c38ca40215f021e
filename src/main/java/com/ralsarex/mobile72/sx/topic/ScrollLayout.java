/*
 * Horizontal pager that lays its children side by side and scrolls so one child fills the view.
 * While dragging, touches move the view with scrollBy. On release, the fling velocity or the
 * nearest half page picks a target, which snapToScreen animates through the Scroller while
 * computeScroll applies each step. mCurScreen holds the page index, and changeScreen notifies the
 * PageListener only when that index changes.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器：每个子视图占一整屏，左右滑动翻页
 */
public class ScrollLayout extends ViewGroup {

	/** 翻页所需的最小速度，像素每秒 */
	private static final int SNAP_VELOCITY = 600;

	public static class Configure {

		/** 当前的页数 */
		public static int countPages;

		public static void init(Context context) {
			countPages = 0;
		}
	}

	public interface PageListener {
		void page(int page);
	}

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private PageListener mPageListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// The page is clamped again after measuring because the child count may have dropped, and
		// the offset is reset for the new width; with no children clamp gives 0.
		mCurScreen = clamp(mCurScreen);
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	/**
	 * Limits a page index to 0..childCount-1. For example, 5 with three children gives 2, and -1
	 * gives 0.
	 */
	private int clamp(int screen) {
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	private void changeScreen(int screen) {
		if (screen != mCurScreen) {
			mCurScreen = screen;
			if (mPageListener != null) {
				mPageListener.page(screen);
			}
		}
	}

	/** 直接跳到某一页 */
	public void setToScreen(int whichScreen) {
		int screen = clamp(whichScreen);
		// Stops any running snap so that computeScroll does not drag the view back after the jump.
		mScroller.forceFinished(true);
		scrollTo(screen * getWidth(), 0);
		changeScreen(screen);
	}

	/** 滑动到某一页 */
	private void snapToScreen(int whichScreen) {
		int screen = clamp(whichScreen);
		// Example: with width 480, target page 2 and scrollX 700, delta is 260. The duration
		// equals the distance in milliseconds, so longer snaps take longer.
		int delta = screen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The index and the listener update immediately, before the animation ends.
		changeScreen(screen);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch down during an unfinished snap is intercepted at once, so children never
			// receive a gesture on a moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Interception starts only after horizontal travel beyond the touch slop; smaller
			// moves stay with the child.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger right gives a negative delta and scrolls toward earlier pages; the
			// offset is not bounded while dragging.
			int deltaX = (int) (mLastMotionX - event.getX());
			mLastMotionX = event.getX();
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A velocity above 600 px/s to the right goes back a page, and the mirror case goes
			// forward; clamp keeps both targets in range.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Otherwise the nearest page is chosen. With width 480 and scrollX 700,
				// (700+240)/480 gives 1. Math.max avoids division by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
