/*
 * Wraps one spinner dialog that is created up front and then shown and hidden through two guarded
 * methods.
 */
package com.telvavio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.valrotor.dunhuang.R;

/**
 * 加载中的模态对话框（转圈）
 */
public class MyLoading {
	private Dialog dialog;

	public MyLoading(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_myloading);
		// A transparent window background leaves only the layout's own content visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the back key does not close it; only dissmiss does.
		dialog.setCancelable(false);
	}

	public void showProgress() {
		// The guard makes repeated calls while the dialog is showing into no-ops.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 未显示时什么也不做
	 */
	public void dissmiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
