/*
 * Shows a message body in a WebView, loading the URL passed under the "MailDetailUrl" intent
 * extra, and turns each link tapped in that page into a screen change instead of in-page
 * navigation. WebviewClinet decodes the link and drops its first seven characters. It parses the
 * rest into a MailItemDetailWebViewEntity and, by its type, opens MailItemDetailWebview with a
 * "mailitemurl" extra, DetailsActivity with a long "id", or ActiveDetailsActivity with a string
 * "id". initView must run before initData, because initData uses the webView that initView finds
 * and configures.
 */
package com.telvavio.android.control.mailInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavio.android.control.base.BaseActivity;
import com.telvavio.android.entity.MailItemDetailWebViewEntity;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.valrotor.dunhuang.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 在Webview中查看消息正文界面
 *
 */
public class MailItemDetailActivity extends BaseActivity {
	
	private ImageView navigationReturnImageView;
	private TextView  navigationTitleTextView;
	private TextView  navigationRightTextView;
	private WebView   webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_mailinfo_detail);
	    initView();
	    initData();
	}
	
	
	void initView() {
		navigationTitleTextView  = (TextView)findViewById(R.id.tv_personal_title);
		navigationReturnImageView = (ImageView)findViewById(R.id.iv_back);
		navigationRightTextView  = (TextView)findViewById(R.id.tv_right);
		webView                  = (WebView)findViewById(R.id.mail_detail_webview);
		
		navigationReturnImageView.setOnClickListener(new imageButtonClickListener());
		navigationRightTextView.setText("");
		navigationTitleTextView.setText("消息正文");
		
		// The client is installed before initData calls loadUrl, so links in the first loaded page
		// already go through shouldOverrideUrlLoading.
		webView.setWebViewClient(new WebviewClinet());
		webView.setWebChromeClient(new WebchromeClient());
	}
	
	void initData() {
		// The key matches the extra that MailListActivity puts when a message's detail request
		// succeeds.
		String weburl = getIntent().getStringExtra("MailDetailUrl");
		webView.loadUrl(weburl);
		
	}
	
	class imageButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

    }
	
	
	/**
	 * 设置webview中的内部类设置
	 */
	class WebviewClinet extends WebViewClient {

		//拦截正文中的链接：去掉前7个字符的前缀后解析为实体，按类型跳转到对应界面
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String s = null;
			try {
				s = URLDecoder.decode(url, "utf-8");
				// Keeps everything from index 7 on: a decoded link of 20 characters leaves its
				// last 13 for toObject.
				s    = s.substring(7, s.length());
				Log.d("aaa",s);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
					
			MailItemDetailWebViewEntity  entity = MailItemDetailWebViewEntity.toObject(s);
			// Each branch checks type for null first, so an entity with no type opens nothing. An
			// unknown type also opens nothing, and in both cases the method still returns true.
			if (entity.type != null && entity.type.equals("url")) {
				Intent intent = new Intent();
				String mailitemurl = entity.scheme + "://" + entity.location;
				intent.putExtra("mailitemurl", mailitemurl);
				intent.setClass(MailItemDetailActivity.this, MailItemDetailWebview.class);
				MailItemDetailActivity.this.startActivity(intent);
			} else if (entity.type != null && entity.type.equals("poi")) {
				Intent intent = new Intent(MailItemDetailActivity.this, DetailsActivity.class);
				// DetailsActivity 按 long 读取 id
				intent.putExtra("id", Long.parseLong(entity.location));
				intent.setFlags(101);
				MailItemDetailActivity.this.startActivity(intent);
			} else if (entity.type != null && entity.type.equals("activity")) {
				Intent intent = new Intent();
				// Unlike the poi branch, the id is passed on as the raw string.
				intent.putExtra("id", entity.location);
				intent.setClass(MailItemDetailActivity.this, ActiveDetailsActivity.class);
				MailItemDetailActivity.this.startActivity(intent);
			}
			
			// Returning true tells the WebView the link was handled, so this page never navigates
			// away on its own.
			return true;

		}
		
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
              return super.shouldInterceptRequest(view, url);
        }
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}
	
	class WebchromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	}
}
