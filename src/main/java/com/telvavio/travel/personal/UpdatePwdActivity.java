/*
 * Password change screen: the user types the old password and the new one twice, and a request
 * carrying the stored login token is posted to the server. On success the returned user data
 * replaces the stored login info, a USER_CHANGE broadcast is sent and the screen closes. Each
 * field's watcher toggles its clear icon and posts HANDLER_UPDATE_STATUS to a handler built in
 * onCreate. That handler enables the submit button rl_btn only when all three fields have text,
 * and format and match checks run only when the button is pressed.
 */
package com.telvavio.travel.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.entity.UserInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.Const;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_left, rl_right, rl_btn;
	private TextView tv_personal_title;
	private ImageView iv_oldpwd, iv_newpwd, iv_newpwd_verify;
	private EditText et_oldpwd, et_newpwd, et_newpwd_verify;
	private Handler handler;
	/**
	 * This is the only message code the handler acts on; any other code passes through without
	 * effect.
	 */
	protected static final int HANDLER_UPDATE_STATUS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initView();
		// The handler is assigned after initView. This works because the watchers read the handler
		// field only when text changes, and that happens after onCreate returns.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case HANDLER_UPDATE_STATUS:
					String oldpwd = et_oldpwd.getText().toString();
					String newpwd = et_newpwd.getText().toString();
					String newpwd_verify = et_newpwd_verify.getText().toString();
					// The check uses raw, untrimmed text, so a field holding only spaces counts as
					// filled; onClick then trims that text and rejects it as too short.
					if ("".equals(oldpwd) || "".equals(newpwd)
							|| "".equals(newpwd_verify)) {
						rl_btn.setOnClickListener(null);
						rl_btn.setBackgroundResource(R.drawable.red_fuzzy_btn);
					} else {
						rl_btn.setOnClickListener(UpdatePwdActivity.this);
						rl_btn.setBackgroundResource(R.drawable.red_btn);
					}
					break;
				}
			}
		};

	}

	private void initView() {
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right.setVisibility(View.GONE);
		rl_left.setOnClickListener(this);
		tv_personal_title.setText("修改密码");

		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_newpwd_verify = (EditText) findViewById(R.id.et_newpwd_verify);

		iv_oldpwd = (ImageView) findViewById(R.id.iv_oldpwd);
		iv_newpwd = (ImageView) findViewById(R.id.iv_newpwd);
		iv_newpwd_verify = (ImageView) findViewById(R.id.iv_newpwd_verify);
		iv_oldpwd.setOnClickListener(this);
		iv_newpwd.setOnClickListener(this);
		iv_newpwd_verify.setOnClickListener(this);

		// rl_btn gets no listener here, so it stays inactive until the first edit in any field
		// triggers HANDLER_UPDATE_STATUS.
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		et_oldpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// All three watchers follow the same pattern: toggle the clear icon by whether the
				// field is empty, then request a button refresh.
				if (s.toString().length() > 0) {
					iv_oldpwd.setVisibility(View.VISIBLE);
				} else {
					iv_oldpwd.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_UPDATE_STATUS);
			}
		});
		et_newpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					iv_newpwd.setVisibility(View.VISIBLE);
				} else {
					iv_newpwd.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_UPDATE_STATUS);
			}
		});
		et_newpwd_verify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					iv_newpwd_verify.setVisibility(View.VISIBLE);
				} else {
					iv_newpwd_verify.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_UPDATE_STATUS);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_oldpwd:
			// Clearing the text also fires the watcher, which disables rl_btn because one field is
			// now empty.
			iv_oldpwd.setVisibility(View.GONE);
			et_oldpwd.setText("");
			break;
		case R.id.iv_newpwd:
			iv_newpwd.setVisibility(View.GONE);
			et_newpwd.setText("");
			break;
		case R.id.iv_newpwd_verify:
			iv_newpwd_verify.setVisibility(View.GONE);
			et_newpwd_verify.setText("");
			break;
		case R.id.rl_btn:
			String newpwd = et_newpwd.getText().toString().trim();
			String newpwd_verify = et_newpwd_verify.getText().toString().trim();
			// The new password needs at least 6 characters after trimming and must pass
			// Util.verifyNumOrABC; "abc12" fails on length. "abc123" with a confirmation of
			// "abc124" passes this test but fails the equality test next. The old password is not
			// checked locally.
			if (newpwd.length() < 6 || !Util.verifyNumOrABC(newpwd)) {
				Util.setToast(this, "新密码输入错误");
				return;
			}
			if (!newpwd.equals(newpwd_verify)) {
				Util.setToast(this, "新密码不一致");
				return;
			}
			UpdatePwd();
			break;

		case R.id.rl_left:
			finish();
			break;
		}
	}

	/**
	 * Sends {"private_token": ..., "user": {"original_password", "new_password"}} as JSON with a
	 * 10-second timeout. The old password goes untrimmed, while the new one is trimmed so that it
	 * matches the value validated in onClick.
	 */
	private void UpdatePwd() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();

		try {
			jsonRel.put("original_password", et_oldpwd.getText().toString());
			jsonRel.put("new_password", et_newpwd.getText().toString().trim());
			paramsJson.put("private_token", SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token);
			paramsJson.put("user", jsonRel);
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		client.post(this,
				Const.server("https://203.0.113.10/api/users/change_password.json"),// url
				httpEntery, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						UserInfoEntity entity = UserInfoEntity
								.toObject(new String(responseBody));
						// Error 0 stores the returned user data in the saved login info, then
						// broadcasts the action "com.telvavio.android.USER_CHANGE" so that
						// registered receivers can react, and closes. The other handled codes show
						// a dialog (12 and 9) or a toast (18), and unlisted codes only close the
						// loading dialog.
						if (entity.error == 0) {
							LoginInfoEntity loginInfoEntity = SharedPreferencesUtil
									.getLoginInfo(UpdatePwdActivity.this
											.getApplicationContext());
							loginInfoEntity.setLoginEntity(entity);
							// The activity is passed as the context for saving here, whereas the
							// application context was used for reading.
							SharedPreferencesUtil.setLoginInfo(
									UpdatePwdActivity.this, loginInfoEntity);
							Intent mIntent = new Intent(
									"com.telvavio.android.USER_CHANGE");
							sendBroadcast(mIntent);
							finish();

						} else if (entity.error == 12) {
							BackMainDialog dialog = new BackMainDialog(
									UpdatePwdActivity.this);
							dialog.showProgress("错误", "当前帐号已在其他地方登陆！", true);
						} else if (entity.error == 18) {
							Util.setToast(UpdatePwdActivity.this, "原密码有误");
						} else if (entity.error == 9) {
							BackMainDialog dialog = new BackMainDialog(
									UpdatePwdActivity.this);
							dialog.showProgress("错误", "未知错误，请重新操作！", false);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failure only closes the loading dialog; no message is shown and the
						// screen stays open.
						loading.dissmiss();

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end both use the update_pwd string so the analytics pair matches.
		MobclickAgent.onPageStart(getResources().getString(R.string.update_pwd)); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.update_pwd));
		MobclickAgent.onPause(this);
	}

}
