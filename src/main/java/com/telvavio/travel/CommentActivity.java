/*
 * Takes the place passed as "ser" and titles and themes the screen from its name and category. It
 * posts the trimmed text through TourHttpClient.createComment with the stored login token. On
 * error "0" the listener returns the reply's comments array as a JSON string, plus comments_count,
 * to the caller. On "12" it shows a dialog, on any other code a failure toast, and on a transport
 * failure the network dialog.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetListener;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.model.ServerPoisInfo;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写点评：为详情页的地点(ser)发表一条点评，成功后把最新点评列表和总数带回详情页(结果码100)
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	private RelativeLayout titleRel, backRel;
	private TextView titleTxt, submitTxt;
	private EditText contentEdt;
	private ServerPoisInfo serverPoisInfo;
	private MyLoading loading;

	/**
	 * 发表点评接口
	 */
	ClinetNetListener createCommentListener = new ClinetNetListener() {

		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			// Dismissing runs first, so the spinner clears on every outcome, including the JSON
			// error path.
			loading.dissmiss();
			if (isSuccess) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getString throws if error is missing, and the catch only prints, so the
					// screen stays open with no message.
					String error = jsonObject.getString("error");
					if ("0".equals(error)) {
						Util.setToast(CommentActivity.this, "点评成功");
						Intent intent = new Intent();
						intent.putExtra("comments", jsonObject.getJSONArray("comments").toString());
						// comments_count is passed as text, so a numeric 7 arrives as "7". A
						// missing comments or comments_count throws before setResult, so nothing
						// is returned.
						intent.putExtra("comments_count", jsonObject.getString("comments_count"));
						setResult(DetailsActivity.COMMENTS_RESULT, intent);
						finish();
					} else if ("12".equals(error)) {
						new BackMainDialog(CommentActivity.this).showProgress("错误",
								"当前帐号已在其他地方登陆！", true);
					} else {
						Util.setToast(CommentActivity.this, "点评失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Util.checkNetDiolog(CommentActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// A missing or wrongly typed extra makes the getName read below fail, so callers must
		// always pass "ser".
		serverPoisInfo = (ServerPoisInfo) getIntent().getSerializableExtra("ser");
		loading = new MyLoading(this);

		titleRel = (RelativeLayout) findViewById(R.id.comment_write_title_rel);
		backRel = (RelativeLayout) findViewById(R.id.comment_write_back_rel);
		titleTxt = (TextView) findViewById(R.id.comment_write_title_txt);
		submitTxt = (TextView) findViewById(R.id.comment_write_submit_txt);
		contentEdt = (EditText) findViewById(R.id.comment_write_edt);

		titleTxt.setText(serverPoisInfo.getName());
		ThemeSetting.init(getApplicationContext()).setTitleTheme(titleRel,
				serverPoisInfo.getCategory());
		backRel.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_write_back_rel:
			finish();
			break;
		case R.id.comment_write_submit_txt:
			String content = contentEdt.getText().toString().trim();
			// Trimming first means input that is only whitespace counts as empty and nothing is
			// sent.
			if ("".equals(content)) {
				Util.setToast(this, "请输入点评内容");
				break;
			}
			// Shown before the request; only the listener dismisses it.
			loading.showProgress();
			TourHttpClient.createComment(CommentActivity.this,
					SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token,
					serverPoisInfo.getId(), content, createCommentListener);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart pairs with onPageEnd in onPause under the same page name string.
		MobclickAgent.onPageStart(getResources().getString(R.string.page_comment));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.page_comment));
		MobclickAgent.onPause(this);
	}
}
