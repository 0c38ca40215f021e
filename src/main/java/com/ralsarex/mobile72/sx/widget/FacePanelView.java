/*
 * Shows a grid of faces from a FaceListAdapter and forwards a tapped face to one listener; the
 * grid is wired when inflation finishes, and setOnFaceClickListener may be called before or after
 * that.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.adapter.FaceListAdapter;

/**
 * 表情面板：点击一个表情时通知监听者
 */
public class FacePanelView extends LinearLayout {

	public interface OnFaceClickListener {
		void onFaceClick(FaceListAdapter.Face face);
	}

	private OnFaceClickListener mListener;

	public FacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The face_grid child exists only once inflation has finished, so this lookup can't move
		// into the constructor.
		final GridView grid = (GridView) findViewById(R.id.face_grid);
		grid.setAdapter(new FaceListAdapter(getContext()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps made while no listener is set are dropped.
				if (mListener != null) {
					mListener.onFaceClick((FaceListAdapter.Face) grid.getAdapter().getItem(position));
				}
			}
		});
	}

	public void setOnFaceClickListener(OnFaceClickListener listener) {
		mListener = listener;
	}
}
