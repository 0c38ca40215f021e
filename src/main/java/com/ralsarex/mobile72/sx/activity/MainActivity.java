/*
 * Builds the main screen: starts the chat service, adds the user info fragment once, then
 * assembles an ordered tab list whose contents depend on the user type. That one list feeds both
 * the ViewPager adapter and the row of indicator views, so page i matches the i-th indicator added
 * by the loop. Swiping calls selectTab to highlight the matching indicator, and tapping an
 * indicator moves the pager. A back press exits only when it comes within two seconds of the
 * previous one.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.fragment.main.AddressBookFragment;
import com.ralsarex.mobile72.sx.fragment.main.ClassSpaceFragment;
import com.ralsarex.mobile72.sx.fragment.main.HomeSchoolInteractFragment;
import com.ralsarex.mobile72.sx.fragment.main.JobSmsFragment;
import com.ralsarex.mobile72.sx.fragment.main.PersonalSettingFragment;
import com.ralsarex.mobile72.sx.fragment.main.StudySpaceFragment;
import com.ralsarex.mobile72.sx.fragment.main.UserInfoFragment;
import com.ralsarex.mobile72.sx.im.service.ChatService;
import com.ralsarex.mobile72.sx.skin.SkinManager;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：按用户类型排列的各功能页，底部为页签
 */
public class MainActivity extends SchoolActivity {

	/** 两次返回键的最大间隔 */
	private static final long EXIT_INTERVAL = 2000;

	/**
	 * One tab entry: its label, its indicator icon, and the fragment class the pager creates for
	 * that page.
	 */
	private static class MainTab {
		final String text;
		final int imageResId;
		final Class<? extends Fragment> fragment;

		MainTab(String text, int imageResId, Class<? extends Fragment> fragment) {
			this.text = text;
			this.imageResId = imageResId;
			this.fragment = fragment;
		}
	}

	private final List<MainTab> mTabs = new ArrayList<MainTab>();
	private ViewPager mPager;
	private ViewGroup mTabContainer;
	private long mLastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 登录后连接聊天服务器
		startService(new Intent(this, ChatService.class));
		// Added only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_user_info, new UserInfoFragment()).commit();
		}
		// The order of these adds fixes both page order and indicator order; a teacher gets 5 tabs
		// (with job SMS), a parent 5 (with address book), and any other user type 4.
		mTabs.add(new MainTab("家校互动", R.drawable.main_tab_home_school_interact,
				HomeSchoolInteractFragment.class));
		if (isTeacher()) {
			mTabs.add(new MainTab("工作短信", R.drawable.main_tab_job_sms, JobSmsFragment.class));
		}
		mTabs.add(new MainTab("班级空间", R.drawable.main_tab_class_space, ClassSpaceFragment.class));
		mTabs.add(new MainTab("学习空间", R.drawable.main_tab_study_space, StudySpaceFragment.class));
		if (isParent()) {
			mTabs.add(new MainTab("通讯录", R.drawable.main_tab_address_book, AddressBookFragment.class));
		}
		mTabs.add(new MainTab("个人设置", R.drawable.main_tab_personal_setting,
				PersonalSettingFragment.class));

		mTabContainer = (ViewGroup) findViewById(R.id.tab_pager);
		mPager = (ViewPager) findViewById(R.id.pager);
		// A limit equal to the tab count keeps every page alive off screen, so switching tabs
		// never destroys and rebuilds a fragment.
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Creates the fragment from its class name with no arguments; FragmentPagerAdapter
				// calls this only when it holds no fragment for that position yet.
				return Fragment.instantiate(MainActivity.this, mTabs.get(position).fragment.getName());
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < mTabs.size(); i++) {
			// A final copy, so each click listener keeps its own index rather than the loop
			// variable.
			final int position = i;
			View tab = inflater.inflate(R.layout.main_tab_indicator, mTabContainer, false);
			((ImageView) tab.findViewById(R.id.tab_image)).setImageResource(mTabs.get(i).imageResId);
			((TextView) tab.findViewById(R.id.tab_text)).setText(mTabs.get(i).text);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabContainer.addView(tab);
		}
		// Highlights the first indicator by hand, because the page change listener does not fire
		// for the initial page.
		selectTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just on create, so the pager background follows the skin
		// current at that moment.
		SkinManager.SetBackground(this, R.id.pager);
	}

	/**
	 * Marks only the child at position as selected and clears all others; a position outside the
	 * range clears every indicator.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			mTabContainer.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// The gap must be strictly under 2000 ms: presses at 10000 and 11500 ms exit, but 10000
		// and 12000 ms only show the hint again. The first press always hints, because
		// mLastBackTime starts at 0.
		if (now - mLastBackTime < EXIT_INTERVAL) {
			finish();
		} else {
			mLastBackTime = now;
			UIUtilities.showToast(this, R.string.hit_again_to_exit);
		}
	}
}
