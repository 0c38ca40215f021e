/*
 * Activity with a title bar. Each setContentView call looks up the bar by id, and when the layout
 * contains it, applies the skin background, binds the left, center and right title views, and sets
 * the left label from the intent. Most title setters skip their work when their bound view is
 * absent. By default the left view finishes the activity through onBackEvent.
 */
package com.ralsarex.mobile72.sx.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.skin.SkinManager;

/**
 * 带有标题的Activity，
 * 因此重写setContentView方法
 */
public class DecorTitleActivity extends BaseActivity {

	/**
	 * Intent extra key whose string value replaces the default back label on the left view.
	 */
	public static final String EXTRAS_LEFT_VIEW_NAME = "leftViewName";
	protected TextView leftView;
	protected TextView centerView;
	protected ViewGroup titleBar;
	protected TextView rightViewText,rightViewText2;

	/**
	 * This listener is shared by the left view and by setLeftButton's default, so overriding
	 * onBackEvent changes both.
	 */
	protected View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackEvent();
		}
	};

	private void init(Intent intent) {
		titleBar = (ViewGroup) findViewById(R.id.commen_title);
		// In layouts without the common title bar, none of the title views are bound and they stay
		// null.
		if(titleBar != null){
			SkinManager.SetBackground(this, R.id.commen_title); //背景
			onCreateLeftView();
			onCreateCenterView();
			onCreateRightView();
			setLeftViewName(intent);
		}
	}
	
	public View onCreateCenterView() {
		centerView = (TextView) findViewById(R.id.title_name);
		if (centerView != null) {
			centerView.setSelected(true);
		}
		return centerView;
	}

	public View onCreateLeftView() {
		leftView = (TextView) findViewById(R.id.title_btn_left);
		if (leftView != null) {
			leftView.setOnClickListener(mBackListener);
		}
		return leftView;
	}
	
	public View onCreateRightView() {
		rightViewText = (TextView) findViewById(R.id.title_btn_right_text);
		rightViewText2 = (TextView) findViewById(R.id.title_btn_right_text2);
		return rightViewText;
	}
	
	/**
	 * 处理标题栏上后退键的事件
	 * @return boolean
	 */
	public boolean onBackEvent() {
		finish();
		// The click listener ignores this return value; subclasses override the method to change
		// the back behaviour.
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Title views are bound only here, so title setters called before setContentView have no
		// effect.
		init(getIntent());
	}
	
	public void setContentView(View view) {
		super.setContentView(view);
		init(getIntent());
	}

	public void setLeftButton(int textId, View.OnClickListener listener) {
		if (leftView != null) {
			leftView.setVisibility(View.GONE);
			// The plain left view is hidden and the field is switched to a separate button view,
			// so later calls act on the button.
			leftView = (TextView) findViewById(R.id.title_btn_left_button);
			leftView.setVisibility(View.VISIBLE);
			leftView.setText(textId);
			// A null listener keeps the default back behaviour.
			if (listener == null) {
				leftView.setOnClickListener(mBackListener);
			} else {
				leftView.setOnClickListener(listener);
			}
		}
	}
	
	protected void setLeftViewName(Intent intent) {
		if (leftView != null) {
			String name = getString(R.string.back);
			// The back string resource is used when the intent, its extras or this extra is
			// absent.
			if (intent != null && intent.getExtras() != null && intent.getExtras().getString(EXTRAS_LEFT_VIEW_NAME) != null) {
				name = intent.getExtras().getString(EXTRAS_LEFT_VIEW_NAME);
			}
			leftView.setText(name);
		}
	}
	
	/**
	 * 设置标题栏右边区域按钮，可以支持两个按钮显示
	 * @param textId
	 * @param listener
	 */
	public void setRightButton(int textId, View.OnClickListener listener){
		if(rightViewText != null && rightViewText2!=null){
			// The first call fills the first right slot and the second call fills the second. A
			// third call throws UnsupportedOperationException. A null listener leaves the slot's
			// existing click listener in place.
			if(rightViewText2.getVisibility()==View.VISIBLE){
				throw new UnsupportedOperationException("totle have two button");
			}else if (rightViewText.getVisibility()==View.VISIBLE) {
				rightViewText2.setVisibility(View.VISIBLE);
				rightViewText2.setText(textId);
				rightViewText2.setEnabled(true);
				if(listener != null)
					rightViewText2.setOnClickListener(listener);
			}else {
				rightViewText.setVisibility(View.VISIBLE);
				rightViewText.setText(textId);
				rightViewText.setEnabled(true);
				if(listener != null)
					rightViewText.setOnClickListener(listener);
			}
		}
	}

	@Override
	public void setTitle(int titleId) {
		// The text goes through setTitle(CharSequence), so it lands in the custom center view
		// rather than the window title.
		setTitle(getString(titleId));
	}
	
	public void setTitle(int titleId, View.OnClickListener listener) {
		setTitle(getString(titleId));
		if (centerView != null && listener != null) {
			centerView.setOnClickListener(listener);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (centerView != null) {
			centerView.setText(title);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
