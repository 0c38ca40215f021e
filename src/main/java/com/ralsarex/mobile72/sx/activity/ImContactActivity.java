/*
 * Screen that only runs the SchoolActivity setup and sets no layout of its own.
 */
package com.ralsarex.mobile72.sx.activity;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;

public class ImContactActivity extends SchoolActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}

}
