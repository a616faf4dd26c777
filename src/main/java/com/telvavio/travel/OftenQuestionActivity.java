package com.telvavio.travel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:常见问题(纯文字页面)
 */
public class OftenQuestionActivity extends Activity {

	private RelativeLayout rl_left;
	private TextView tv_personal_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_often_question);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_personal_title.setText("常见问题");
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
		MobclickAgent.onPageStart(getResources().getString(R.string.page_often_question));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_often_question));
		MobclickAgent.onPause(this);
	}
}
