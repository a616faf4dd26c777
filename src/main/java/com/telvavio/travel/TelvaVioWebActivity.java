/*
 * Link viewer. It sets the title from "link_name", colours the title bar by the "category" extra
 * through ThemeSetting, and loads "link" into a WebView with JavaScript enabled. The loading
 * dialog is shown before loadUrl and dismissed on onPageFinished or in onDestroy. Apart from the
 * title and theming, it matches the booking page.
 */
package com.telvavio.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.util.ThemeSetting;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐链接：标题为 link_name，标题栏按地点类别换色，网页打开 link
 */
public class TelvaVioWebActivity extends Activity {

	private WebView webview;
	private RelativeLayout titleRel, backRel;
	private TextView titleTxt;
	private MyLoading loading;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telvavio_web);
		webview = (WebView) findViewById(R.id.telvavio_webview);
		titleRel = (RelativeLayout) findViewById(R.id.telvavio_title_rel);
		backRel = (RelativeLayout) findViewById(R.id.telvavio_back_rel);
		titleTxt = (TextView) findViewById(R.id.telvavio_title_txt);
		loading = new MyLoading(this);

		Intent intent = getIntent();
		titleTxt.setText(intent.getStringExtra("link_name"));
		// The colour is applied once in onCreate and stays for the life of the activity.
		ThemeSetting.init(getApplicationContext()).setTitleTheme(titleRel,
				intent.getStringExtra("category"));

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps followed links inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after each finished page, not only the first.
				loading.dissmiss();
			}
		});
		loading.showProgress();
		webview.loadUrl(intent.getStringExtra("link"));

		backRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.page_telvavio_web));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_telvavio_web));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing again here covers leaving before any page finished loading.
		loading.dissmiss();
	}
}
