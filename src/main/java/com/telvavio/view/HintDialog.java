/*
 * One-button message dialog assembled on demand. The setters store a title, a message, a mode flag
 * and a listener, and showProgress builds a new Dialog from them on every call. The listener is
 * only consulted in mode 1.
 */
package com.telvavio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrotor.dunhuang.R;

/**
 * 只有一个“确定”按钮的提示框。setInfo(1) 后，点确定还会回调 finishActivity()
 */
public class HintDialog {
	private Context context;
	private String title;
	private String content;
	private int info;
	private finishActivityListener listener;

	public HintDialog(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stores the message body shown in hintdialog_context.
	 */
	public void setContext(String content) {
		this.content = content;
	}

	public void setListener(finishActivityListener listener) {
		this.listener = listener;
	}

	/** 1：点确定后关闭所在页面 **/
	public void setInfo(int info) {
		this.info = info;
	}

	public void showProgress() {
		// A new Dialog on each call, so calling twice shows two dialogs.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.hintdialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.hintdialog_context)).setText(content);
		dialog.findViewById(R.id.hintdialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the callback runs, so the dialog is already gone when the
				// listener finishes the page.
				dialog.dismiss();
				// In mode 1 the listener is called without a null check, so setListener must have
				// been called before the button is pressed.
				if (info == 1) {
					listener.finishActivity();
				}
			}
		});
		dialog.show();
	}

	public interface finishActivityListener {
		void finishActivity();
	}
}
