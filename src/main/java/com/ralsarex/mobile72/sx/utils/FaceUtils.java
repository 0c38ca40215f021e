/*
 * Maps bracketed emoticon codes to drawables and renders them. FACES is the code table, install
 * connects the face panel to a listener, and replaceFace covers each code in a text with an
 * ImageSpan sized to face_item_width.
 */
package com.ralsarex.mobile72.sx.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.adapter.FaceListAdapter.Face;
import com.ralsarex.mobile72.sx.widget.FacePanelView;

/**
 * 表情：文字中的 [微笑] 等写法显示为对应的图片
 */
public class FaceUtils {

	public static final Face[] FACES = {
			new Face("[微笑]", R.drawable.smile), new Face("[哈哈]", R.drawable.laugh),
			new Face("[泪]", R.drawable.cry), new Face("[悲伤]", R.drawable.sad),
			new Face("[怒]", R.drawable.angry), new Face("[爱你]", R.drawable.love),
			new Face("[心]", R.drawable.heart), new Face("[酷]", R.drawable.cool_thumb),
			new Face("[赞]", R.drawable.good_thumb), new Face("[OK]", R.drawable.ok_thumb),
			new Face("[太阳]", R.drawable.sun), new Face("[月亮]", R.drawable.moon),
			new Face("[下雨]", R.drawable.rain), new Face("[蛋糕]", R.drawable.cake),
			new Face("[猪头]", R.drawable.pig), new Face("[熊猫]", R.drawable.panda) };

	/** 给界面上的表情面板（R.id.face_panel）设置点击监听 */
	public static void install(Activity activity, FacePanelView.OnFaceClickListener listener) {
		((FacePanelView) activity.findViewById(R.id.face_panel)).setOnFaceClickListener(listener);
	}

	/** 把文字中的表情写法换成图片，null 按空文字处理 */
	public static CharSequence replaceFace(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int size = context.getResources().getDimensionPixelSize(R.dimen.face_item_width);
		// Faces are handled in table order, and every occurrence of one code is marked before the
		// next code is searched.
		for (Face face : FACES) {
			// Spans leave the characters as they are, so indexes found in the plain string stay
			// valid as spans are added.
			int start = spannable.toString().indexOf(face.text);
			while (start >= 0) {
				// Each occurrence gets its own Drawable with square bounds of size pixels.
				Drawable drawable = context.getResources().getDrawable(face.resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), start, start + face.text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching resumes right after the matched code, so "[心][心]" gets two spans, at 0
				// and at 3.
				start = spannable.toString().indexOf(face.text, start + face.text.length());
			}
		}
		return spannable;
	}
}
