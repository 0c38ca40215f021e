/*
 * Builds the launch Intent for a screen about one ShuoShuo, which is placed in the Intent under
 * EXTRAS_SHUOSHUO.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.shequ.ShuoShuo;

public class ShuoShuoDetailActivity extends SchoolActivity {

	private final static String EXTRAS_SHUOSHUO = "extras_shuoshuo";
	
	private ShuoShuo shuoShuo;
	
	/**
	 * putExtra accepts the ShuoShuo only because it is Serializable or Parcelable.
	 */
	public static Intent getIntent(Context from, ShuoShuo shuoshuo){
		Intent intent = new Intent(from, ShuoShuoDetailActivity.class);
		intent.putExtra(EXTRAS_SHUOSHUO, shuoshuo);
		return intent;
	}
	
	
}
