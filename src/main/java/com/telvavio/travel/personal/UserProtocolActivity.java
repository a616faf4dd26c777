/*
 * A plain text page that reuses OftenQuestionActivity. Its constructor swaps the title, body text
 * and analytics name before onCreate runs.
 */
package com.telvavio.travel.personal;

import com.telvavio.travel.OftenQuestionActivity;
import com.valrotor.dunhuang.R;

/**
 * 描述:用户协议(纯文字页面)
 */
public class UserProtocolActivity extends OftenQuestionActivity {

	public UserProtocolActivity() {
		title = "用户协议";
		textRes = R.string.user_protocol_text;
		pageRes = R.string.page_user_protocol;
	}
}
