/*
 * Lists ShuoShuo posts for the stored user, with pull-down refresh and pull-up paging. The user
 * loaded in onCreate supplies the id for every request. A missing user closes the screen before
 * any view is set up. The first page comes from getShuoShuoList and later pages from
 * getShuoshuoListMore with the page counter. Both arrive in onUpdate, code 61 for the first page
 * and 62 for more. A page of exactly 25 items turns on pull-up, and a shorter follow-up page turns
 * it off again.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.adapter.CommonListAdapter;
import com.ralsarex.mobile72.sx.data.adapter.ShuoshuoListAdapter;
import com.ralsarex.mobile72.sx.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.sx.data.shequ.User;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

public class ShuoShuoAreaActivity extends SchoolListActivity {

	private ShuoshuoListAdapter mAdapter;
	private User mUser;
	//分页-页数
	private int page = 1;
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(WriteShuoShuoActivity.getIntent(ShuoShuoAreaActivity.this,""));
		}
	};
	
	/**
	 * Pull-down reloads from page 1; pull-up asks for the page held in the page counter.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mPullRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncFromNetwork();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncMoreFromNetwork();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuoshuoarea);
		mUser = FileUtil.loadUser(getFilesDir() + "/user");
		if(null==mUser){
			finish();
		}else{
			init();
			syncFromNetwork();
		}
	}

	private void init() {
		setRightButton(R.string.write_shuoshuo, mOnClick);
		setTitle(R.string.shuoshuo);
		setEmpty(R.string.noshuoshuo);
		mList.setOnRefreshListener(mPullRefreshListener);
		mAdapter = new ShuoshuoListAdapter(mUser, this);
		mAdapter.setOnCommentCountClickListener(new CommonListAdapter.onCommentCountClickListener<ShuoShuo>() {
			
			@Override
			public void OnClick(ShuoShuo data) {
				startActivity(ShuoshuoCommentsActivity.getIntent(ShuoShuoAreaActivity.this, data.id));
			}
		});
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		// Only pull-down is allowed until a full first page arrives.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	/**
	 * The spinner replaces the list only while the adapter holds nothing, so refreshing an
	 * existing list keeps it on screen.
	 */
	private void showProgressIfNeed() {
		if(mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}
	private void syncFromNetwork() {
		L.d(this, "syncFromNetwork");
		showProgressIfNeed();
		//初始化当前页数
		page = 1;
		//讲userId传过去调用接口获取信息
		getTaskManager().getShuoShuoList(mUser.id);
	}
	/**
	 * Used for the first-page result whether it succeeded or failed, so the spinner always goes
	 * and the list always comes back.
	 */
	private void onSyncEnd() {
		if(mList.getVisibility() != View.VISIBLE)
			mList.setVisibility(View.VISIBLE);
		mList.onRefreshComplete();
		if(mProgressBar.getVisibility() != View.GONE)
			mProgressBar.setVisibility(View.GONE);
		if(mList.getVisibility() != View.VISIBLE)
			mList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Example: a first page of 25 items enables both pull directions, raises page from 1 to 2 and
	 * adds the items through addNew. A page of 0 items leaves page at 1 and shows the empty view.
	 * A null list changes nothing.
	 */
	private void onSyncSucced(BaseData data) {
		L.d(this, "onSyncSucced");
		ShuoShuo.ListShuoShuoResult ret = (ShuoShuo.ListShuoShuoResult)data;
		if(null!=ret.getShuoShuos()){
			//如果返回的条数为25条。。流加载
			if(ret.getCount()==25){
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if(ret.getCount()>0) {
				page++;
				showEmpty(false);
			}else{
				showEmpty(true);
			}
			mAdapter.addNew(ret.getShuoShuos());
		}
	}
	
	private void syncMoreFromNetwork() {
		L.d(this, "syncFromNetwork");
		getTaskManager().getShuoshuoListMore(mUser.id, page);
	}

	/**
	 * page is raised after every successful follow-up response, even an empty one. Example: after
	 * a full first page, page is 2, and a reply of 10 items adds them, moves page to 3 and limits
	 * pulling to pull-down again.
	 */
	private void onSyncMoreSucced(BaseData data) {
		L.d(this, "onSyncMoreSucced");
		ShuoShuo.ListShuoShuoResult ret = (ShuoShuo.ListShuoShuoResult)data;
		page++;
		if(ret.getCount() > 0 && ret.getShuoShuos() != null)
			mAdapter.addMore(ret.getShuoShuos());
	    if(ret.getCount() < 25)
	    	mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START) ;
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if(what == 61) {
			onSyncEnd();
			if(!successed) {
				L.e(this, "onRequestFail");
				onRequestFail(data);
			} else {
				onSyncSucced(data);
			}
		} else if(what == 62) {
			// A more-page result only ends the pull animation; it never touches the spinner or the
			// empty view.
			mList.onRefreshComplete();
			if(!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onSyncMoreSucced(data);
			}
		}
	}
}
