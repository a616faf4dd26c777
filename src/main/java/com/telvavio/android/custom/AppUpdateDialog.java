/*
 * Collects the title, message, download url and update flag through setters; show() then builds a
 * new untitled Dialog from them each time it is called. The text views are filled at show time, so
 * the setters must run before show(). The click handlers read isUpdate and url only when clicked.
 * clear() dismisses any showing dialog and drops the Context, so show() is not usable after
 * clear().
 */
package com.telvavio.android.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valrotor.dunhuang.R;

/**
 * 版本检查对话框。有新版本（setUpdate(true)）时“确定”在通知栏后台下载安装包，“取消”关闭；
 * 否则只显示提示信息和“确定”。
 */
public class AppUpdateDialog {
	private Context context;
	private Dialog dialog;
	private String title;
	private String message;
	private String url;
	private boolean isUpdate;

	public AppUpdateDialog(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void show() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_app_update);
		TextView titleTxt = (TextView) dialog.findViewById(R.id.app_update_title_txt);
		TextView messageTxt = (TextView) dialog.findViewById(R.id.app_update_message_txt);
		Button okBtn = (Button) dialog.findViewById(R.id.app_update_ok_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.app_update_cancel_btn);
		titleTxt.setText(title);
		messageTxt.setText(message);
		if (isUpdate) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// isUpdate is read at click time, so a setUpdate call made after show() changes
				// what this button does, but not whether the cancel button is visible.
				if (isUpdate) {
					// 与启动页的非强制更新相同：通知栏显示进度的异步下载
					ApkDownloadkit.getOBject(context.getApplicationContext()).downloadApk(url,
							R.drawable.logo_middle, R.id.pb,
							R.layout.layout,
							R.id.down_img,
							R.drawable.logo_icon, "千年敦煌", 0);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 关闭对话框并释放引用
	 */
	public void clear() {
		// dialog is null if show() never ran, and isShowing avoids dismissing a dialog the user
		// already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		context = null;
	}
}
