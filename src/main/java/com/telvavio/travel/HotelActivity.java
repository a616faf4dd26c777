/*
 * Booking page. It loads the "url" extra into a WebView with JavaScript enabled. A loading dialog
 * is shown just before loadUrl and dismissed on onPageFinished or in onDestroy. The back bar only
 * finishes the activity.
 */
package com.telvavio.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 在线预订：在网页中打开地点第一个预订渠道的 url
 */
public class HotelActivity extends Activity {

	private WebView webview;
	private RelativeLayout backRel;
	private MyLoading loading;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_web);
		webview = (WebView) findViewById(R.id.hotel_webview);
		backRel = (RelativeLayout) findViewById(R.id.hotel_back_rel);
		loading = new MyLoading(this);

		webview.getSettings().setJavaScriptEnabled(true);
		// 预订页内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load the link in place instead of passing it
				// to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page, including links followed inside the view,
				// so dissmiss is called again after the first load.
				loading.dissmiss();
			}
		});
		// The dialog is shown before loadUrl so it is already up before any page callback can run.
		loading.showProgress();
		webview.loadUrl(getIntent().getStringExtra("url"));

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
		MobclickAgent.onPageStart(getResources().getString(R.string.page_hotel));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_hotel));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing again here covers leaving before the page finished, when onPageFinished never
		// ran.
		loading.dissmiss();
	}
}
