/*
 * Shows the signed-in user's name, avatar and current class, and lets the user switch class from a
 * drop-down list. Views are found in onViewCreated, and onActivityCreated then builds the popup
 * and adapter, attaches listeners and fills the list, so it relies on those views already being
 * set. A teacher whose classes were never synced triggers a request through mTaskManager. The
 * reply comes back in onUpdate, SaveTask stores it off the main thread, and the list is then
 * loaded again. Picking a class writes it to the shared Account, which onResume reads back along
 * with the current skin theme.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListTeacherClass;
import com.ralsarex.mobile72.sx.data.TeacherClass;
import com.ralsarex.mobile72.sx.data.adapter.UserClassListAdapter;
import com.ralsarex.mobile72.sx.data.shequ.User;
import com.ralsarex.mobile72.sx.fragment.SchoolFragment;
import com.ralsarex.mobile72.sx.skin.SkinManager;
import com.ralsarex.mobile72.sx.topic.TopicActivity;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.widget.ListPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserInfoFragment extends SchoolFragment {
	private TextView mUserClassesView;
	private View mArrowDownView;
	private View mClasesContainerView;
	private View mLoadingBar;
	
	private ListPopupWindow mPopWindow;
	private Animation mRotateUpAnima, mRotateDownAnima;
	private UserClassListAdapter mAdapter;
	private TextView mUserNameView;
	private ImageButton muser_info;
	private ImageView mAvatarView;
	/**
	 * Tapping the class name opens the class list. This listener is attached in onActivityCreated,
	 * after the animations and popup exist.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopupWindow();
		}
	};
	private View.OnClickListener mAvatarOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * Opens TopicActivity with the argument 1. It is bound to the user_info button.
	 */
	private View.OnClickListener showInfoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 TopicActivity.start(getActivity(), 1);
		}
	}; 
	
	/**
	 * The position indexes mAdapter, which is the same adapter given to the popup. The item shown
	 * is therefore the item read.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			updateWidget(mAdapter.getItem(position));
		}

	};

	/**
	 * Runs on every dismissal, including the one in updateWidget. It turns the arrow back after
	 * the up rotation started in showPopupWindow.
	 */
	private PopupWindow.OnDismissListener mOnDismiss = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			mArrowDownView.startAnimation(mRotateDownAnima);
		}
	};

	private void showPopupWindow() {
		// With no classes loaded, a tap does nothing: there is no popup and no arrow turn.
		if (mAdapter.getCount() > 0) {
			mArrowDownView.startAnimation(mRotateUpAnima);
			mPopWindow.show();
		}
	}
	
	/**
	 * Stores the choice on the shared Account, so other readers of getAccount see the new class.
	 * The label is then read back from the account rather than from the item.
	 */
	private void updateWidget(UserClassListAdapter.UserClass uc) {
		Account account = getAccount();
		account.setClassId(uc.id);
		account.setClassName(uc.name);
		mUserClassesView.setText(account.getClassName());
		mPopWindow.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_user_info, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up in every new view, so a view created again is filled and wired.
		mAvatarView = (ImageView)view.findViewById(R.id.user_avatar);
		mUserNameView = (TextView) view.findViewById(R.id.user_name);
		mUserClassesView = (TextView) view.findViewById(R.id.user_classes);
		mLoadingBar = view.findViewById(R.id.loading_bar);
		mArrowDownView = view.findViewById(R.id.arrow_down);
		mClasesContainerView = view.findViewById(R.id.user_classes_container);
		
		muser_info = (ImageButton)view.findViewById(R.id.user_info);
		

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded before any click listener is attached below, so showPopupWindow never meets a
		// null animation.
		mRotateUpAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_up);
		mRotateDownAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_down);

		mPopWindow = new ListPopupWindow(getSchoolActivity());
		mPopWindow.setModal(true);
		mPopWindow.setAnchorView(mUserClassesView);
		mPopWindow.setOnDismissListener(mOnDismiss);
		// getDimension returns pixels as a float, and the cast truncates it; for example, 240.75
		// becomes 240.
		int popupWidth = (int) getResources().getDimension(R.dimen.popup_window_width);
		mPopWindow.setContentWidth(popupWidth);
		mPopWindow.setVerticalOffset(6);
		mPopWindow.setOnItemClickListener(mOnItemClick);

		mAdapter = new UserClassListAdapter(getSchoolActivity());
		mPopWindow.setAdapter(mAdapter);
		Account account = getAccount();
		mUserNameView.setText(account.getUserName());

		mUserClassesView.setOnClickListener(mOnClick);
		mAvatarView.setOnClickListener(mAvatarOnClick);
		// Reads the saved user from a file named "user" in the app's files directory. If nothing
		// loads, the avatar keeps its layout image.
		User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
		if (mUser != null) {
			ImageUtils.displayAvatar(mUser.profile_url, mAvatarView);
		}
		

		muser_info.setOnClickListener(showInfoClick);
		
		// Runs last, because it fills mAdapter, which is only created above.
		loadUserClass();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a class changed while the fragment was paused is shown.
		String oriClassName = getAccount().getClassName();
		mUserClassesView.setText(oriClassName);
		int currenttheme = SkinManager.getCurrentTheme();
		// The title background is reapplied only when the theme differs from the one seen at the
		// previous resume.
		if (theme != currenttheme) {
			theme = currenttheme;
			SkinManager.SetViewBackground(getView(), R.id.main_title);
		}
	}

	/**
	 * Teachers with a zero last-sync time make a network request instead of reading stored
	 * classes. Parents always read their stored classes. A user who is neither gets an empty list,
	 * so the popup never opens.
	 */
	private void loadUserClass() {
		if (isTeacher()) {
			if (getAccount().getLastSyncTeacherClass() == 0) {
				syncTeacherClass();
			} else {
				mAdapter.addData(getAccount().getTeacherClass());
			}
		} else if (isParent()) {
			mAdapter.addData(getAccount().getParentClass());
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		Log.e("", "onUpdate===========" + what);
		// teacher class list request
		if (what == 2) {
			if (successed) {
				onGetTeacherClassSucced(data);
			} else {
				onGetTeacherClassFail();
			}
		}
		// avatar changed: drop cached images and reload it
		if (what == 58) {
			if (successed) {
				User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				ImageUtils.displayAvatar(mUser.profile_url, mAvatarView);
			}
		}
	};

	private void onGetTeacherClassSucced(BaseData data) {
		// Both the success and the failure path restore the container that syncTeacherClass hid.
		mLoadingBar.setVisibility(View.GONE);
		mClasesContainerView.setVisibility(View.VISIBLE);
		// This cast assumes the data for this reply is always a ListTeacherClass.
		ListTeacherClass list = (ListTeacherClass) data;
		new SaveTask(list.getTeacherClass()).execute();

	}

	private void onGetTeacherClassFail() {
		mLoadingBar.setVisibility(View.GONE);
		mClasesContainerView.setVisibility(View.VISIBLE);
	}
	
	private void syncTeacherClass() {
		// Hides the class row while the request runs, so the list cannot be opened half-filled.
		mClasesContainerView.setVisibility(View.GONE);
		mLoadingBar.setVisibility(View.VISIBLE);
		mTaskManager.getTeacherClass();
	}

	/**
	 * Saves the fetched classes on a background thread, then reloads the list on the main thread.
	 * If the insert fails, no sync time is stored and no reload follows.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Boolean> {
		private List<TeacherClass> list;

		public SaveTask(List<TeacherClass> list) {
			this.list = list;
		}

		protected Boolean doInBackground(Void... params) {
			boolean succed = mDataSource.insertTeacherClass(getAccount().getAccountName(), list);
			if (succed) {
				// The sync time is stored only after the insert succeeds, and the account is then
				// synced.
				mDataSource.updateAccountSyncTeacherClassTime(getAccount().getAccountName(), System.currentTimeMillis());
				mAccountManager.sync(false);
			}
			return succed;
		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				// Runs loadUserClass again now that the classes are stored.
				loadUserClass();
			}
		}

	}
	/**
	 * Reloads the avatar from the saved user, using displayWebImage instead of displayAvatar.
	 */
	public void setAvatarView(){
		User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
		ImageUtils.displayWebImage(mUser.profile_url, mAvatarView);
	}
}
