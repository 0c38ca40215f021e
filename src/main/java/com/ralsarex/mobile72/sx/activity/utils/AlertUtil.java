/*
 * Shows short toasts and simple alert dialogs from any Context. showDialog builds an AlertDialog,
 * adds only the parts whose text is given, and shows it straight away.
 */
package com.ralsarex.mobile72.sx.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

public class AlertUtil {

	public static void showText(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void showText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	public static void showDialog(Context context, String title, String text, String positiveButton, 
			DialogInterface.OnClickListener posOnClick, 
			String negativeButton, 
			DialogInterface.OnClickListener negOnClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// TextUtils.isEmpty treats null and "" alike, so a caller passes null to leave out a
		// title, message or button.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(text)) {
			builder.setMessage(text);
		}
		// A button's listener is used only when the button's label is non-empty. A listener passed
		// with an empty label is dropped along with its button.
		if (!TextUtils.isEmpty(positiveButton)) {
			builder.setPositiveButton(positiveButton, posOnClick);
		}
		if (!TextUtils.isEmpty(negativeButton)) {
			builder.setNegativeButton(negativeButton, negOnClick);
		}
		builder.create().show();
	}
	
}
