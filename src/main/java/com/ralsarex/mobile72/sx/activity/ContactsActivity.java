/*
 * Each child of the tab strip becomes a tab whose position indexes TYPES. Selecting a tab marks it
 * as selected and swaps in a new ContactsFragment for that type in the list container, so only one
 * list is shown at a time.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.fragment.main.ContactsFragment;

/**
 * 通讯录：家长（家校联系人）和老师（工作联系人）两个页签，同一时间只显示其中一个
 */
public class ContactsActivity extends SchoolActivity {

	/** 每个页签的联系人类型：2 家校，1 工作 */
	private static final int[] TYPES = { 2, 1 };

	private ViewGroup mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactsactivity);
		setTitle(R.string.address_book);
		mTabs = (ViewGroup) findViewById(R.id.sliding_tab);
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			final int position = i;
			mTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(position);
				}
			});
		}
		// On recreation the fragment manager restores the fragment that was shown, so the first
		// tab is chosen only on a fresh start.
		if (savedInstanceState == null) {
			selectTab(0);
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == position);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.list_container, ContactsFragment.newInstance(TYPES[position])).commit();
	}
}
