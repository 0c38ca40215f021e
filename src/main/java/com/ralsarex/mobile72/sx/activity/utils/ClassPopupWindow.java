/*
 * Turns an activity's title into a class switcher. Tapping the title opens a modal list of the
 * account's teacher or parent classes. Picking a different class updates the account's current
 * class and the title, then notifies the listener. The arrow next to the title rotates up when the
 * list opens and back down whenever the list is dismissed. The list's contents are loaded once,
 * when install builds the window.
 */
package com.ralsarex.mobile72.sx.activity.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.adapter.UserClassListAdapter;
import com.ralsarex.mobile72.sx.widget.ListPopupWindow;

public class ClassPopupWindow {	
	private SchoolActivity mActivity;
	private View mTitleView;
	private View mTitleArrowView;
	private ListPopupWindow mPopupWin;
	private UserClassListAdapter mClassAdapter;
	private OnClassChangedListener mListener;
	
	private Animation mRotateUpAnima;
	private Animation mRotateDownAnima;
	
	/**
	 * The constructor already wires up the title click, so the listener may still be null until
	 * this call sets it; switchClass checks for null before calling it.
	 */
	public static ClassPopupWindow install(SchoolActivity activity, OnClassChangedListener listener) {
		ClassPopupWindow pw = new ClassPopupWindow(activity);
		pw.setOnClassChangedListener(listener);
		return pw;
	}
	
	private ClassPopupWindow(SchoolActivity activity) {
		mActivity = activity;
		mTitleView = mActivity.findViewById(R.id.title_name);
		mTitleArrowView = mActivity.findViewById(R.id.title_arrow);
		mActivity.setTitle(mActivity.getAccount().getClassName());
		mRotateUpAnima  = AnimationUtils.loadAnimation(mActivity, R.anim.arrow_up);
		mRotateDownAnima  = AnimationUtils.loadAnimation(mActivity, R.anim.arrow_down);
				
		mPopupWin = new ListPopupWindow(mActivity);
		mPopupWin.setModal(true);
		mPopupWin.setVerticalOffset(6);
		mPopupWin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserClassListAdapter.UserClass item = mClassAdapter.getItem(position);
				switchClass(item);
			}
		});
		mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTitleArrowView.startAnimation(mRotateDownAnima);
			}
		});
		
		mClassAdapter = new UserClassListAdapter(mActivity);
		// Teachers get their teacher classes and parents get their parent classes. showPopupWindow
		// opens the list only when the adapter isn't empty.
		if (mActivity.isTeacher()) {
			mClassAdapter.addData(mActivity.getAccount().getTeacherClass());
		}
		else if (mActivity.isParent()) {
			mClassAdapter.addData(mActivity.getAccount().getParentClass());
		}
		mPopupWin.setAdapter(mClassAdapter);

		mPopupWin.setAnchorView(mTitleArrowView);
		int popupWidth = (int)mActivity.getResources().getDimension(R.dimen.popup_window_width);
		mPopupWin.setContentWidth(popupWidth);
		// Shifts the popup left from the arrow anchor by half its width, so a width of 200 gives
		// an offset of -100.
		mPopupWin.setHorizontalOffset(-popupWidth / 2);
		
		mTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}
	
	private void showPopupWindow() {
		if (!mClassAdapter.isEmpty()) {
			mTitleArrowView.startAnimation(mRotateUpAnima);
			mPopupWin.show();
		}
	}
	
	private void switchClass(UserClassListAdapter.UserClass item) {
		// Choosing the class that is already selected only closes the list, without changing the
		// account or calling the listener.
		if (item.id == mActivity.getAccount().getClassId()) {
			mPopupWin.dismiss();
		} else {
			mActivity.getAccount().setClassId(item.id);
			mActivity.getAccount().setClassName(item.name);
			mActivity.setTitle(item.name);
			// Dismissing here also fires the dismiss listener, which rotates the arrow back down.
			mPopupWin.dismiss();

			if (mListener != null) {
				mListener.onClassChanged();
			}
		}
	}
	

	public void setOnClassChangedListener(OnClassChangedListener listener) {
		mListener = listener;
	}

	public interface OnClassChangedListener {

		void onClassChanged();
	}

}
