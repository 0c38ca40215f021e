/*
 * Wraps a list or grid built by the subclass between a header and a footer whose heights grow as
 * the user drags past the list's top or, in BOTH mode, its bottom. onInterceptTouchEvent decides
 * from the first moves whether a gesture is a pull, and onTouchEvent then sizes the header or
 * footer from the finger's travel. Releasing at or past mRefreshHeight enters the refreshing state
 * and calls the listeners. Touches are ignored until the caller calls onRefreshComplete.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

/**
 * 下拉刷新（和上拉加载更多）的容器：列表在顶部时向下拉出头部，在底部时向上拉出尾部，
 * 拉过头部高度后松开即开始刷新，刷新结束后由 onRefreshComplete 收起
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载更多 */
		BOTH
	}

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;

	/** 拉出多高松开才刷新，dp */
	private static final int REFRESH_HEIGHT = 60;

	/** 头部或尾部：箭头、转圈和提示文字 */
	private class LoadingLayout {
		final View view;
		final View arrow;
		final View progress;
		final TextView text;
		final int pullLabel, releaseLabel, refreshingLabel;

		/**
		 * Header and footer inflate the same layout and differ only in gravity and labels. Bottom
		 * gravity keeps the header's content against the list as it grows, and top gravity does
		 * the same for the footer.
		 */
		LoadingLayout(int gravity, int pullLabel, int releaseLabel, int refreshingLabel) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header_vertical,
					PullToRefreshBase.this, false);
			((LinearLayout) view).setGravity(gravity | Gravity.CENTER_HORIZONTAL);
			arrow = view.findViewById(R.id.pull_to_refresh_image);
			progress = view.findViewById(R.id.pull_to_refresh_progress);
			text = (TextView) view.findViewById(R.id.pull_to_refresh_text);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			this.refreshingLabel = refreshingLabel;
			setHeight(0);
		}

		void setHeight(int height) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			}
			params.height = height;
			view.setLayoutParams(params);
		}

		void pull(int height) {
			setHeight(height);
			// The label switches to the release text once the pull reaches mRefreshHeight, the
			// same threshold onTouchEvent uses to start a refresh.
			text.setText(height >= mRefreshHeight ? releaseLabel : pullLabel);
			arrow.setVisibility(mShowIndicator ? View.VISIBLE : View.GONE);
			progress.setVisibility(View.GONE);
		}

		void refreshing() {
			setHeight(mRefreshHeight);
			text.setText(refreshingLabel);
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mRefreshHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mShowIndicator = true;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mPullingFromStart;
	private float mInitialY;
	private int mPullHeight;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60 dp in pixels: at density 2.0 it is 120 px, which takes 240 px of finger
		// travel because of FRICTION.
		mRefreshHeight = (int) (REFRESH_HEIGHT * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(Gravity.BOTTOM, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooter = new LoadingLayout(Gravity.TOP, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label,
				R.string.pull_to_refresh_from_bottom_refreshing_label);
		// createRefreshableView runs from this constructor, before subclass fields are
		// initialized, so implementations must not rely on them.
		mRefreshableView = createRefreshableView(context);
		mRefreshableView.setId(android.R.id.list);
		addView(mHeader.view);
		// Weight 1 with height 0 gives the list all the room the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter.view);
	}

	/** 被包裹的列表 */
	protected abstract T createRefreshableView(Context context);

	/** 列表是否已在顶部，可以下拉 */
	private boolean isReadyForPullStart() {
		T list = mRefreshableView;
		// An empty list counts as at the top; otherwise the adapter's first item must be visible
		// and its top must not be scrolled above the padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	/** 列表是否已在底部，可以上拉 */
	private boolean isReadyForPullEnd() {
		T list = mRefreshableView;
		int count = list.getChildCount();
		// The same test mirrored: the adapter's last item is visible and its bottom lies within
		// the padded height.
		return count == 0
				|| (list.getLastVisiblePosition() == list.getCount() - 1 && list.getChildAt(count - 1)
						.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** 是否显示拉动时的箭头 */
	public void setShowIndicator(boolean show) {
		mShowIndicator = show;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** 显示头部的刷新状态；调用者自己发起刷新 */
	public void setRefreshing() {
		// Only the header is shown as refreshing, and no listener is called here.
		mRefreshing = true;
		mHeader.refreshing();
	}

	/** 刷新结束，收起头部和尾部 */
	public void onRefreshComplete() {
		mRefreshing = false;
		// pull(0) also resets the labels, the arrow and the spinner for the next pull.
		mHeader.pull(0);
		mFooter.pull(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, gestures go to the list and no new pull can start.
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			// Each new touch starts undecided; once this returns true, the list gets a cancel and
			// the rest of the gesture comes to onTouchEvent.
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			// A pull starts only after the finger passes the touch slop; upward pulls also need
			// BOTH mode.
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mBeingDragged = true;
				mPullingFromStart = true;
			} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mBeingDragged = true;
				mPullingFromStart = false;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The sign makes travel in the pull direction positive, and moving back past the start
			// gives 0 rather than a negative height. For example, 150 px down in a top pull gives
			// 75.
			mPullHeight = (int) Math.max(0, (mPullingFromStart ? 1 : -1) * (event.getY() - mInitialY)
					/ FRICTION);
			(mPullingFromStart ? mHeader : mFooter).pull(mPullHeight);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// Short pulls collapse through onRefreshComplete, which also hides the other end.
			if (mPullHeight >= mRefreshHeight) {
				startRefresh();
			} else {
				onRefreshComplete();
			}
			mPullHeight = 0;
			break;
		}
		return true;
	}

	private void startRefresh() {
		mRefreshing = true;
		(mPullingFromStart ? mHeader : mFooter).refreshing();
		// Both listeners fire if both are set.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (mPullingFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
