/*
 * Shows a web page whose address comes from the launching intent's "splashurl" extra, with a close
 * image over it. Both tapping the close image and pressing back start HomeActivity and finish this
 * activity, so the user always leaves this screen toward the home screen. initView must run before
 * initData, because initData uses the views that initView looks up.
 */
package com.telvavio.android.control.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telvavio.android.control.home.HomeActivity;
import com.valrotor.dunhuang.R;

public class SplashWebview extends Activity {

	private ImageView closeImageView;
	private WebView splashWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_webview);
		initView();
		initData();
	}
	
	void initView() {
		closeImageView = (ImageView) this.findViewById(R.id.splashwebviewclose);
		splashWebView = (WebView) this.findViewById(R.id.splashwebview);
	}
	
	void initData() {
		// url由启动页传过来
		Intent intent = this.getIntent();
		// If the extra is absent, getStringExtra returns null and that null is what gets passed to
		// loadUrl.
		String urlString = intent.getStringExtra("splashurl");
		splashWebView.loadUrl(urlString);
		closeImageView.setOnClickListener(new imageCloseClick());
	}

	public class imageCloseClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Finishing right after starting HomeActivity takes this page off the back stack, so
			// back from home does not return here.
			intent.setClass(SplashWebview.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
	        //按下的如果是BACK，跳转到首页  
	        
			Intent intent = new Intent();
			intent.setClass(SplashWebview.this, HomeActivity.class);
			startActivity(intent);
			finish();
	        
	        // Returning true consumes the back key, so the default back handling does not also run
	        // after the jump to home.
	        return true;  
	    } else{
	        return super.onKeyDown(keyCode, event);  
	    }
	}
}
