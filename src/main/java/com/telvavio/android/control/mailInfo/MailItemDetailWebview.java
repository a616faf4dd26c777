/*
 * Shows a web page read from the "mailitemurl" intent extra, which MailItemDetailActivity supplies
 * for links of type "url", with DOM storage and app cache turned on. Unlike the message-body
 * screen, its client lets the WebView follow links itself, and the close image simply finishes the
 * activity.
 */
package com.telvavio.android.control.mailInfo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telvavio.android.control.base.BaseActivity;
import com.valrotor.dunhuang.R;

/**
 * 邮件详情页面
 *
 */
public class MailItemDetailWebview extends BaseActivity{
	
	private ImageView closeImageView;
	private WebView   webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailitemdetail_webview);
		
		initVIew();
		initData();
	}
	
	void  initVIew(){
		closeImageView = (ImageView)findViewById(R.id.mailitemwebviewdetailclose);
		
		webView = (WebView)findViewById(R.id.mailitemdetailwebview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(true);
		// DOM storage lets pages that use localStorage or sessionStorage work inside this WebView.
		webSettings.setDomStorageEnabled(true);
		
		// The client is set before initData calls loadUrl, so navigation from the first page is
		// already routed through it.
		webView.setWebViewClient(new WebviewClinet());
		webView.setWebChromeClient(new WebchromeClient());
		
	}
	
	void initData(){
		String urlString = getIntent().getStringExtra("mailitemurl");
		webView.loadUrl(urlString);
		
		// The close listener is attached in initData, so initVIew must already have found
		// closeImageView.
		closeImageView.setOnClickListener(new imageCloseClick());
	}
	
	public class imageCloseClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
	/**
	 * 设置webview中的内部类设置
	 */
	class WebviewClinet extends WebViewClient {

		//这个方法是为了在点击连接以后在当前webview打开不转到手机的默认浏览器
		public boolean shouldOverrideUrlLoading(WebView view, String url) {


			return false;

		}
		
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
              return super.shouldInterceptRequest(view, url);
        }

	}
	
	class WebchromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	}
}
