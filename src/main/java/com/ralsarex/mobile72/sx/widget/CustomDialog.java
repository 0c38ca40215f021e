/*
 * Wraps a Dialog built from custom_dialog_layout and keeps references to its title, message,
 * progress, list, custom container and button views. Each section is made visible only when its
 * setter runs, so the setters called decide which parts appear. Setters return this for chaining
 * before show(). The single-choice list position is kept in mSingleChoicePosition.
 */
package com.ralsarex.mobile72.sx.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

/**
 * 统一风格的对话框：标题、消息或进度、单选列表、自定义内容，以及确定、取消两个按钮。
 * 点击按钮先回调监听，再关闭对话框。
 */
public class CustomDialog {

	private Dialog mDialog;
	private TextView mTitleView;
	private View mProgressContainer;
	private TextView mProgressMessageView;
	private TextView mMessageView;
	private ListView mListView;
	private ViewGroup mCustomViewContainer;
	private View mButtonsContainer;
	/**
	 * Stays -1 until setSingleChoiceItems runs; after that it holds the preset position or the
	 * last tapped one.
	 */
	private int mSingleChoicePosition = -1;

	public CustomDialog(Context context) {
		// Views are looked up once here, so later setters only change text and visibility.
		mDialog = new Dialog(context, R.style.CustomDialog);
		mDialog.setContentView(R.layout.custom_dialog_layout);
		mTitleView = (TextView) mDialog.findViewById(R.id.dialog_title);
		mProgressContainer = mDialog.findViewById(R.id.dialog_progress_container);
		mProgressMessageView = (TextView) mDialog.findViewById(R.id.dialog_loading_message);
		mMessageView = (TextView) mDialog.findViewById(R.id.dialog_content_message_text);
		mListView = (ListView) mDialog.findViewById(R.id.dialog_content_listview);
		mCustomViewContainer = (ViewGroup) mDialog.findViewById(R.id.dialog_custom_view_container);
		mButtonsContainer = mDialog.findViewById(R.id.dialog_buttons_container);
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public CustomDialog setTitle(int titleId) {
		// The resource id is resolved through the dialog's context and then goes through the
		// CharSequence setter.
		return setTitle(mDialog.getContext().getString(titleId));
	}

	public CustomDialog setTitle(CharSequence title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setMessage(int messageId) {
		return setMessage(mDialog.getContext().getString(messageId));
	}

	public CustomDialog setMessage(CharSequence message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
		return this;
	}

	/** 显示转圈和进度说明 */
	public CustomDialog setProgressMessage(CharSequence message) {
		mProgressMessageView.setText(message);
		// Only the container is made visible; the visibility of views inside it is left to the
		// layout.
		mProgressContainer.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
		return this;
	}

	public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public CustomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
		return this;
	}

	public CustomDialog setCustomView(int layoutResId) {
		// The layout is inflated and attached to the container, so each call adds another child
		// instead of replacing earlier ones.
		LayoutInflater.from(mDialog.getContext()).inflate(layoutResId, mCustomViewContainer);
		mCustomViewContainer.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 单选列表，选中项由 getSingleChoicePosition 读取
	 */
	public CustomDialog setSingleChoiceItems(int itemsId, int checkedItem,
			final DialogInterface.OnClickListener listener) {
		String[] items = mDialog.getContext().getResources().getStringArray(itemsId);
		mListView.setAdapter(new ArrayAdapter<String>(mDialog.getContext(),
				R.layout.custom_dialog_list_single_choice_item, android.R.id.text1, items));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setItemChecked(checkedItem, true);
		// The preset item is both checked in the list and stored, so getSingleChoicePosition
		// returns it even if the user never taps.
		mSingleChoicePosition = checkedItem;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap updates the stored position before the listener runs, and it does not
				// close the dialog.
				mSingleChoicePosition = position;
				if (listener != null) {
					listener.onClick(mDialog, position);
				}
			}
		});
		mListView.setVisibility(View.VISIBLE);
		return this;
	}

	public int getSingleChoicePosition() {
		return mSingleChoicePosition;
	}

	public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		// button1 is the positive button and button2 the negative one; the listener receives the
		// matching DialogInterface constant as which.
		return setButton(R.id.dialog_button1, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setButton(R.id.dialog_button2, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private CustomDialog setButton(int buttonId, int textId,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) mDialog.findViewById(buttonId);
		// A button appears only once it is configured; an unset button keeps the visibility the
		// layout gives it.
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still read getSingleChoicePosition
				// or the dialog's views; with a null listener the click just closes the dialog.
				if (listener != null) {
					listener.onClick(mDialog, which);
				}
				mDialog.dismiss();
			}
		});
		// Setting either button reveals the shared button bar.
		mButtonsContainer.setVisibility(View.VISIBLE);
		return this;
	}

	public View findViewById(int id) {
		// Lets callers reach views that setCustomView inflated.
		return mDialog.findViewById(id);
	}

	public void show() {
		mDialog.show();
	}
}
