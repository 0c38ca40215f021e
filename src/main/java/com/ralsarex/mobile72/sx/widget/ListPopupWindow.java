/*
 * Extends the platform popup list without changing any of its behavior.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.Context;

/**
 * 下拉列表弹出窗
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context) {
		super(context);
	}
}
