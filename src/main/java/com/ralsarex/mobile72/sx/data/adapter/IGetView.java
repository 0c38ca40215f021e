/*
 * Produces one row view from a position, an optional recycled view and the parent.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface IGetView {
	View getView(int pos, View convertView, ViewGroup parent);
}
