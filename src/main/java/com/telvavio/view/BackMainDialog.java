package com.telvavio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;

/**
 * Shows a one-button alert. With isOut its confirm action signs the user out and returns to the
 * home screen; without it, confirm only closes the alert.
 */
public class BackMainDialog {
	private AlertDialog dialog;
	private Context context;
	
	

	public BackMainDialog(Context context) {
		super();
		this.context = context;
	}

	public void showProgress(String title, String messaage, final boolean isOut) {	
		dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setPositiveButton("确定",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Order matters: close the dialog, then with isOut clear stored login,
						// broadcast USER_CHANGE so listeners refresh, then open HomeActivity.
						dissmiss();
						if (!isOut) {
							return;
						}
						SharedPreferencesUtil.deleteLoginInfo(context);
				      
                    Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
                    context.sendBroadcast(mIntent);
				      
				        Intent intent = new Intent(context, HomeActivity.class);
						context.startActivity(intent);
					}

				}).create();

		dialog.setTitle(title);
		dialog.setMessage(messaage);
		if (!dialog.isShowing() && context != null) {
			dialog.show();
		}
	}

	/**
	 * Does nothing when no dialog was built or it is already hidden.
	 */
	public void dissmiss() {

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				return;
			}
		}
	}

	/**
	 * Drops both references, so showProgress has no context afterwards.
	 */
	public void clears() {
		if (dialog != null || context != null) {
			dialog = null;
			context = null;
		}
	}
}
