/*
 * Maps each themed view id to a background drawable for the saved skin choice. The choice is an
 * int stored under "skin_type" in the private "skinsetting" preferences, and it defaults to 0
 * (blue). getCurrentSkinRes uses it to index one of four parallel three-entry drawable arrays. The
 * static helpers share one lazily created instance built from the application object, so callers
 * pass only what is needed to find the view.
 */
package com.ralsarex.mobile72.sx.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;

/*
皮肤管理
*/
public class SkinManager {
	
	public static final  String SKIN_PREF="skinsetting";
	/**
	 * Created on the first getinstance call and then reused.
	 */
	private static SkinManager instance;
	private  static final int SHIN_TYPE_BLUE=0;
	private  static final int SHIN_TYPE_ORANGE=1;
	private  static final int SHIN_TYPE_GREEN=2;
	/**
	 * Number of skins; each resource array below has this many entries, in the order blue, orange,
	 * green.
	 */
	private  static final int SHIN_COUNT=3;
	
	//通过id索取皮肤资源
	private int[] res_splash={
			R.drawable.app_page_bg,
			R.drawable.app_page_bg_orange,
			R.drawable.app_page_bg_green
	};
	
	private int[] res_title={
			R.drawable.title_bg_bar,
			R.drawable.title_bg_bar_orange,
			R.drawable.title_bg_bar_green
	};
	
	private int[] res_main_title={
			R.drawable.main_title_bg,
			R.drawable.main_title_bg_orange,
			R.drawable.main_title_bg_green
	};
	
	private int[] res_main_grid_item_bg={
			R.drawable.main_grid_item_bg,
			R.drawable.main_grid_item_bg_orange,
			R.drawable.main_grid_item_bg_green
	};
	
	private Context mContext;
	public SharedPreferences skinSettingPreference;
	
	private SkinManager(Context context){
		mContext=context;
		skinSettingPreference=mContext.getSharedPreferences(SKIN_PREF, Context.MODE_PRIVATE);
	}
	
	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * argument.
	 */
	public static SkinManager getinstance(Context context){
		if(instance==null){
			instance=new SkinManager(context);
		}
		return instance;
	}
	
	public int getSkinType()
	{
		return skinSettingPreference.getInt("skin_type", SHIN_TYPE_BLUE);
	}
	
	public void setSkinType(int type)
	{
		SharedPreferences.Editor pe=skinSettingPreference.edit();
		pe.putInt("skin_type", type);
		// commit writes to storage before it returns, rather than in the background.
		pe.commit();
	}

	
	public int getCurrentSkinRes(int viewid){
		int type=getSkinType();
		// Types of 3 or above fall back to blue, so a stored 5 selects index 0.
		if(type>=SHIN_COUNT){
			type=SHIN_TYPE_BLUE;
		}
		
		// Ids that no case below lists return 0, and setBackgroundResource(0) removes the view's
		// background.
		int resid=0;
		switch (viewid) {
		// These four containers share the splash background.
		case R.id.app_bg:
		case R.id.pager:
		case R.id.ll_splash:
		case R.id.ll_login:
			resid=res_splash[type];
			break;
		case R.id.commen_title:
			resid=res_title[type];
			break;
		case R.id.main_title:
			resid=res_main_title[type];
			break;
		case R.id.main_grid_item_bg:
			resid=res_main_grid_item_bg[type];
			break;
		default:
				
			break;
		}
		return resid;
	}
	
	public static void setCurrentTheme(int theme){
		getinstance(SchoolApp.getInstance()).setSkinType(theme);
	}
	
	public static int getCurrentTheme(){
		return getinstance(SchoolApp.getInstance()).getSkinType();
	}
	
	/**
	 * Does nothing if the activity's layout has no view with this id.
	 */
	public static void SetBackground(Activity context,int viewid){
		View view=context.findViewById(viewid);
		if(view!=null)
			view.setBackgroundResource(getinstance(SchoolApp.getInstance()).getCurrentSkinRes(viewid));
	}
	
	/**
	 * Same as SetBackground, but it searches v and its descendants instead of an activity.
	 */
	public static void SetViewBackground(View v,int viewid){
		View view=v.findViewById(viewid);
		if(view!=null)
			view.setBackgroundResource(getinstance(SchoolApp.getInstance()).getCurrentSkinRes(viewid));
	}
}
