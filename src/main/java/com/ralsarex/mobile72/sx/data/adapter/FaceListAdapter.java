/*
 * Serves the fixed face table FaceUtils.FACES to a grid. Each cell inflates face_grid_item once,
 * then shows the face picture and takes the face's text form as its content description, so
 * position n always maps to FACES[n].
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.utils.FaceUtils;

/**
 * 表情面板中的表情
 */
public class FaceListAdapter extends BaseAdapter {

	/** 一个表情：文字中的写法和图片 */
	public static class Face {
		/**
		 * Text form of the face, also used as the image's content description.
		 */
		public final String text;
		public final int resId;

		public Face(String text, int resId) {
			this.text = text;
			this.resId = resId;
		}
	}

	private LayoutInflater mInflater;

	public FaceListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return FaceUtils.FACES.length;
	}

	@Override
	public Face getItem(int position) {
		return FaceUtils.FACES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid offers one; inflating only on null keeps scrolling
		// cheap.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.face_grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.face_image);
		image.setImageResource(getItem(position).resId);
		image.setContentDescription(getItem(position).text);
		return convertView;
	}
}
