/*
 * Onboarding pager with one centred text slide per entry in GUIDE_TEXTS. The start button records
 * the current version code in shared preferences, opens the home screen and finishes this
 * activity. onDestroy calls clear on the MethodUtil instance, which is also used in the click
 * handler.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.MethodUtil;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页：新安装或升级后由启动页打开，点击“立即体验”后记下当前版本号，进入首页
 */
public class GuideActivity extends Activity {

	/**
	 * getCount uses the array length, so adding an entry adds a page. Each "\n" splits a slide
	 * into two lines.
	 */
	private static final String[] GUIDE_TEXTS = { "美食 · 酒店 · 娱乐\n敦煌吃住玩，一手掌握",
			"地图找周边\n身边好去处一目了然", "发起活动、写点评\n和同路人一起玩" };
	private ViewPager viewPager;
	private TextView startTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		startTxt = (TextView) findViewById(R.id.guide_start_txt);
		viewPager.setAdapter(new GuideAdapter());
		startTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记下当前版本号，启动页据此不再打开引导页
				SharedPreferencesUtil.setVersionCode(getApplicationContext(),
						String.valueOf(MethodUtil.init(GuideActivity.this).getVersionCode()));
				// finish() follows startActivity, so pressing back on the home screen does not
				// return to the guide.
				Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_TEXTS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView textView = new TextView(GuideActivity.this);
			textView.setGravity(Gravity.CENTER);
			// setTextSize(float) is in scaled pixels, so 22 follows the user's font-size setting.
			textView.setTextSize(22);
			textView.setTextColor(Color.WHITE);
			textView.setText(GUIDE_TEXTS[position]);
			container.addView(textView);
			return textView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MethodUtil.init(this).clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page-name resource is used in onPageStart and onPageEnd, so the two analytics
		// calls pair up.
		MobclickAgent.onPageStart(getResources().getString(R.string.page_guide));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_guide));
		MobclickAgent.onPause(this);
	}
}
