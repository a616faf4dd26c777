/*
 * Shows the page named by the url extra in a WebView, with a spinner while it loads and a black
 * placeholder when there is no url, no network or a timeout. onPageStarted starts a timer whose
 * check posts message 1 to mHandler, which hides the WebView, shows the placeholder and ends the
 * spinner. onPageFinished ends the spinner and cancels the timer, and onResume and onPause report
 * the page to analytics.
 */
package com.telvavio.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.telvavio.util.MethodUtil;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class name:	RaidersActivity
 * Description: 攻略日尔
 *
 */
public class RaidersActivity extends Activity {
	
	private WebView webview;
	private RelativeLayout backRel;
	private RelativeLayout black_bg;
	private MyLoading loading;
	private Handler mHandler;
	/**
	 * Null until the first page starts; onPageStarted, the timeout task and onPageFinished all use
	 * this same field.
	 */
	private Timer timer;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		webview = (WebView) findViewById(R.id.webview);
		black_bg = (RelativeLayout) findViewById(R.id.black_bg);
		backRel = (RelativeLayout) findViewById(R.id.phone_back_rel);
		String url = getIntent().getStringExtra("url");
		// A missing or empty url shows the placeholder but leaves the WebView visible, while no
		// network also hides the WebView.
		if("".equals(url) || url == null){
			black_bg.setVisibility(View.VISIBLE);
		}
		if(!MethodUtil.init(this).isPhoneNetAvailable()){
			black_bg.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		// Message what 1 is the load timeout posted by the timer task below.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 1:
					black_bg.setVisibility(View.VISIBLE);
					webview.setVisibility(View.GONE);
					loading.dissmiss();
					break;
				}
			}
		};
		
		webview.loadUrl(url);
		
		loading =new MyLoading(this);
		// Skips showing the spinner when the activity is already closing.
		if(!isFinishing()){
			loading.showProgress();
		}
		
		webview.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// A new Timer is created on every page start; the previous one is cancelled
						// first, so the field holds the only running one. Its first check runs 10000
						// ms after the start, then every 1000 ms, on the main thread (WebView methods
						// may only be called there). A check that finds progress below 100 posts the
						// timeout and stops the timer.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();  
						TimerTask tt = new TimerTask() {  
							@Override  
							public void run() {  
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (webview.getProgress() <100) {  
											Log.d("testTimeout","timeout...........");  
											Message msg = new Message();  
											msg.what = 1;  
											mHandler.sendMessage(msg);  
											
											timer.cancel();  
											timer.purge();  
										}  
									}
								});
							}  
						};  
						timer.schedule(tt,10000,1000);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// A finished page ends the spinner and stops any pending check, so no
						// timeout is posted for that page.
						loading.dissmiss();
						if (timer!= null) {  
							timer.cancel();  
							timer.purge();  
						}  
					}
				});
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
		MobclickAgent.onPageStart(getResources().getString(
				R.string.travel_strategy));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.travel_strategy));
		MobclickAgent.onPause(this);
	}
}
