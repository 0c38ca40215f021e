/*
 * Hosts a two-page pager for point-to-point dialing: page 0 is a contacts list and page 1 is a
 * number list whose fragment the activity keeps a handle to. The radio buttons and the pager stay
 * in step: a radio click moves the pager, and the page-change listener checks the matching radio
 * and shows the title's add button only on page 1. Dial requests go through dop2pdial to the task
 * manager. The result comes back through onUpdate, which closes the sending dialog and then shows
 * either the returned summary or the failure. A confirmed edit returned from the number editor
 * asks the kept number fragment to resync.
 */
package com.ralsarex.mobile72.sx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.fragment.main.P2pDialContactsFragment;
import com.ralsarex.mobile72.sx.fragment.main.TeacherFNumFragment;
import com.ralsarex.mobile72.sx.task.network.Teacherp2pDialRequestTask;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

public class P2pDialActivity extends SchoolActivity implements OnClickListener {

	private ViewPager mPager;
	private RadioButton mRadioContacts;
	private RadioButton mRadioFnum;
	private TeacherFNumFragment mTeacherFNumFragment;
	/**
	 * The fragment manager calls getItem only when it has no page for a position, so each case
	 * builds a fresh fragment; getCount fixes the pager at two pages to match the two cases.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new P2pDialContactsFragment();
				break;
			case 1:
				// The fragment instance is kept so the title button and activity results can reach
				// it; it is set once the pager has created page 1, or in onCreate from the page the
				// fragment manager restored, so those paths assume that page exists.
				mTeacherFNumFragment = new TeacherFNumFragment();
				fragment = mTeacherFNumFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	};
	private SimpleOnPageChangeListener mPagerListener = new SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the radio group in step when the user swipes; the right title text opens the
			// add-number editor, which needs the number fragment, so it is shown only on page 1.
			switch (position) {
			case 0:
				mRadioContacts.setChecked(true);
				rightViewText.setVisibility(View.GONE);
				break;
			case 1:
				mRadioFnum.setChecked(true);
				rightViewText.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its pages back from the fragment manager, without getItem.
		mTeacherFNumFragment = (TeacherFNumFragment) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":1");
		setContentView(R.layout.p2pdial_activity);
		mPager = (ViewPager) findViewById(R.id.pager);
		mRadioContacts = (RadioButton) findViewById(R.id.radio_contacts);
		mRadioFnum = (RadioButton) findViewById(R.id.radio_fnum);
		mRadioContacts.setOnClickListener(this);
		mRadioFnum.setOnClickListener(this);
		mPager.setOnPageChangeListener(mPagerListener);
		mPager.setAdapter(mAdapter);
		setTitle(R.string.p2pdial);
		setRightButton(R.string.add_fn, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTeacherFNumFragment.startEditActivity(null);
			}
		});
		// Starts with the add button hidden to match page 0, the page the pager opens on; the page
		// listener toggles it from then on.
		rightViewText.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_contacts:
			mPager.setCurrentItem(0);
			break;
		case R.id.radio_fnum:
			mPager.setCurrentItem(1);
			break;
		}

	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Only update code 69 is handled; its dialog is the one dop2pdial opens, so it is
		// dismissed before either branch runs.
		switch (what) {
		case 69:
			dismissDialog(SendingDialogFragment.class);
			if (!successed) {
				L.e(this, "onCreateAlbumFail");
				onRequestFail(data);
			} else {
				ondialSuccess(data);
			}
			break;
		}
	}

	private void ondialSuccess(BaseData data) {
		// A null result shows nothing; otherwise the toast shows the summary text from the result.
		Result result = (Result) data;
		if (result != null) {
			UIUtilities.showToast(this, result.getSummary());
		}
	}

	/**
	 * Shows the sending dialog and then dials with contact id 0; the three-argument overload only
	 * hands classid, mobile and contact_id to the task manager and opens no dialog itself.
	 */
	public void dop2pdial(int classid, String mobile) {
		showDialog(SendingDialogFragment.class);
		dop2pdial(classid, mobile, 0);
	}
	public void dop2pdial(int classid, String mobile, long contact_id) {
		getTaskManager().Teacherp2pDialRequest(classid, mobile, contact_id);
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			// Cancelling the dialog stops only the dial request task and leaves any other running
			// task alone.
			mTaskManager.stopTask(Teacherp2pDialRequestTask.class);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a confirmed edit in the number editor triggers a resync of the list.
		case TeacherFNumFragment.REQUEST_FAMILIARITYNUMEDIT:
			if (resultCode == Activity.RESULT_OK) {
				mTeacherFNumFragment.syncContact();
			}
			break;
		}
	}

}
