/*
 * Shows whether the current APN is the one ApnUtility reports as Yidong, and lets the user switch
 * to it automatically or open the system APN settings. The status text is refreshed on create,
 * from the refresh button, after each automatic toggle, and one second after every resume, so that
 * changes made in system settings show up on return. The automatic section is only visible where
 * needsetapn returns true. setapn finds or creates the matching carrier row before using it.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.utils.ApnUtility;

public class SetAPNActivity extends SchoolActivity{

	private TextView apn_state_tv,apn_manual_tv,apn_auto_state,apn_auto_set;
	private SharedPreferences mSp;
	private View.OnClickListener mSetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setAPNState();
		}
	};
	
	/**
	 * What value posted to handler to ask for a status refresh.
	 */
	private int MSG_SETAPNSTATE = 1 ;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_SETAPNSTATE){
				setAPNState();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setapn);
		apn_state_tv=(TextView) findViewById(R.id.apn_state_tv);
		apn_auto_state=(TextView) findViewById(R.id.apn_auto_state);
		apn_manual_tv=(TextView) findViewById(R.id.apn_manual_tv);
		apn_auto_set=(TextView) findViewById(R.id.apn_auto_set);
		
		setTitle(R.string.apn_setting);
		
		setRightButton(R.string.refresh, mSetClickListener);
		
		if(!needsetapn()){
			findViewById(R.id.set_apn_auto_ll).setVisibility(View.GONE);
		}
		findViewById(R.id.set_apn_auto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: when the Yidong APN is current it is stopped, otherwise it is
				// found or added and set as default.
				if(ApnUtility.getinstance(getApplicationContext()).IsCurrentYidongApn()){
					ApnUtility.getinstance(getApplicationContext()).StopYidongApn();
				}else{
					setapn(true);
				}
				setAPNState();
			}
		});
		findViewById(R.id.set_apn_manual).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setapn(false);
			}
		});
		setAPNState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler.removeMessages(MSG_SETAPNSTATE);
		// Pending refreshes are removed first, so repeated resumes leave at most one queued
		// refresh, which runs 1000 ms later.
		handler.sendEmptyMessageDelayed(MSG_SETAPNSTATE, 1000);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A stopped screen gets no delayed refresh.
		handler.removeMessages(MSG_SETAPNSTATE);
	}
	/**
	 * 设置APN状态
	 */
	private void setAPNState(){
		// Picks the status colour and texts from whether the current APN is Yidong, and the manual
		// label from whether a Yidong entry already exists.
		if(ApnUtility.getinstance(getApplicationContext()).IsCurrentYidongApn()){
			apn_state_tv.setTextColor(Color.rgb(255, 0, 0));
			apn_state_tv.setText(R.string.apn_used);
			apn_auto_state.setText(R.string.apn_autocacel_state);
			apn_auto_set.setText(R.string.apn_autocacel);
		}else{
			apn_state_tv.setTextColor(Color.rgb(128,128,105));
			apn_state_tv.setText(R.string.apn_unused); 
			apn_auto_state.setText(R.string.apn_autoset_state);
			apn_auto_set.setText(R.string.apn_autoset);
		}
		if(ApnUtility.getinstance(getApplicationContext()).ISYiDongExisted()){
			apn_manual_tv.setText(R.string.apn_manual_select);
		}else{
			apn_manual_tv.setText(R.string.apn_manual_add);

		}
	}
	
	/**
	 * Looks up the first carrier row whose apn matches the pattern and adds one through ApnUtility
	 * when none is found. With auto it makes that row the default, skipping an id of -1; without
	 * auto it opens the system APN settings.
	 */
	private void setapn(boolean auto){
		Uri uri = Uri.parse("content://telephony/carriers");
		ContentResolver cr = getContentResolver();
		// Only the first matching row is used.
		Cursor c=cr.query(uri, new String[] { "_id" ,"name", "apn"},
				"apn like '%hljxxt.hl%'", null, null);
		int id = -1;
		if(c!=null&&c.moveToNext()){
			id = c.getShort(c.getColumnIndex("_id"));
			String name=c.getString(c.getColumnIndex("name"));
			String apn=c.getString(c.getColumnIndex("apn"));
			Log.d("APN", id+name+apn);
		}else{
			id = ApnUtility.getinstance(getApplicationContext()).AddYidongApn();
		}
		if(c!=null){
			c.close();
		}
		if(auto){
			if(id!=-1)
			ApnUtility.getinstance(getApplicationContext()).setDefaultApn(id);
		}else{
			Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
			startActivity(intent);
		}
	}

	/**
	 * True only on API levels below 14 (ICE_CREAM_SANDWICH).
	 */
	public static boolean needsetapn(){
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return true;
		}
		return false;
	}
	
}
