/*
 * Activity that only shows the activity_dunhuangmap layout and adds nothing else to the inherited
 * setup.
 */
package com.telvavio.android.control.dunhuangmap;

import android.os.Bundle;

import com.telvavio.android.control.base.BaseActivity;
import com.valrotor.dunhuang.R;

/**
 * 敦煌导览地图activity
 *
 */
public class DunhuangTourMap extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dunhuangmap);
	}
	
}
