/*
 * Plain text page. Its title, body string resource and analytics page name come from three
 * protected fields. Subclasses assign those fields in their constructor, which runs before
 * onCreate reads them, so layout and behaviour are shared.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:常见问题(纯文字页面)；用户协议页也是纯文字页面，只换标题、正文和统计页面名
 */
public class OftenQuestionActivity extends Activity {

	private RelativeLayout rl_left;
	private TextView tv_personal_title;
	/** 标题、正文、友盟统计页面名 **/
	protected String title = "常见问题";
	/**
	 * textRes and pageRes must be string resource IDs, because setText(int) and getString resolve
	 * them as such.
	 */
	protected int textRes = R.string.often_question_text;
	protected int pageRes = R.string.page_often_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_often_question);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_personal_title.setText(title);
		((TextView) findViewById(R.id.tv_page_text)).setText(textRes);
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// pageRes is read in both onResume and onPause, so page start and end are always reported
		// under the same name.
		MobclickAgent.onPageStart(getResources().getString(pageRes));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(pageRes));
		MobclickAgent.onPause(this);
	}
}
