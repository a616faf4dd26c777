/*
 * Builds its views in onCreate, so the buttons exist only once show() first creates the dialog.
 * Sending dismisses the dialog and then starts a chooser through the Context passed in, so that
 * Context must be able to start activities.
 */
package com.telvavio.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrotor.dunhuang.R;

/**
 * 
 * @ClassName: MyShare
 * 
 * @Description: 分享对话框，贴在屏幕底部。"分享给朋友"交给系统分享（Intent.ACTION_SEND），"取消"关闭。
 */
public class MyShare extends Dialog {
	private Context context;

	public MyShare(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		TextView sendTxt = (TextView) findViewById(R.id.share_send_txt);
		TextView cancelTxt = (TextView) findViewById(R.id.share_cancel_txt);
		sendTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first closes the sheet before the chooser appears above the calling
				// screen.
				dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "我在用这个敦煌旅游指南：吃住玩、地图、活动都有，推荐给你！");
				// createChooser always shows the picker with the given title, even when a default
				// share target is set.
				context.startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
		cancelTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 与屏幕同宽，贴底显示
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}
}
