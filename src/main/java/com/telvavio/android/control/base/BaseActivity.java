/*
 * Common Activity base whose findViewByIdEx returns a view already typed to the caller's variable,
 * so call sites need no cast.
 */
package com.telvavio.android.control.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 项目中所有Activity的父类
 * 
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected <E extends View> E findViewByIdEx(final int id) {
		return findViewById(id);
	}
}
