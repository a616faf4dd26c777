/*
 * First step of changing the bound phone number: the user proves ownership of the current number
 * with an SMS code before moving on to UpdatePhoneSecondActivity. The number arrives as the "cell"
 * intent extra and is shown through Util.sercetCell. The code button's countdown state comes from
 * hooks this class overrides from BasePersonActivity, and setActiveRegister enables or disables
 * the next button. A verified code stores the returned user info and starts the second step for a
 * result; a matching result code closes this screen as well.
 */
package com.telvavio.travel.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.telvavio.view.HintDialog;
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

public class UpdatePhoneFirstActivity extends BasePersonActivity implements
		View.OnClickListener, HintDialog.finishActivityListener {

	private RelativeLayout rl_left, rl_right;
	private TextView tv_personal_title, tv_register, tv_getcode;
	private RelativeLayout rl_merge_btn;
	private EditText et_code;
	private ImageView code_delete_img;
	private String phone;
	/**
	 * Used both as the request code for the second step and as the result code it must return for
	 * this screen to finish too.
	 */
	protected static final int INTENT_SECOND_BACK = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge_cell);

		// This is null if the extra is missing; the display in initView checks for that.
		phone = getIntent().getStringExtra("cell");
		initView();
		setCodeTime();
		
	}
	
	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		// The title bar's right button is hidden on this screen.
		rl_right.setVisibility(View.GONE);

		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_personal_title.setText("更换手机号");

		tv_register = (TextView) findViewById(R.id.tv_register);
		// rl_merge_btn gets no click listener here; it becomes clickable only when
		// setActiveRegister sees a non-empty code.
		rl_merge_btn = (RelativeLayout) findViewById(R.id.rl_register_btn);
		((TextView) findViewById(R.id.tv_merge)).setText("下一步");

		et_code = (EditText) findViewById(R.id.et_code);
		code_delete_img = (ImageView) findViewById(R.id.code_delete_img);
		code_delete_img.setOnClickListener(this);
		if(phone!=null && !"".equals(phone)){
			String str = Util.sercetCell(phone);
			tv_register.setText(str);
		}
		
		et_code.addTextChangedListener(new TextWatcher() {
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
					code_delete_img.setVisibility(View.VISIBLE);
				} else {
					code_delete_img.setVisibility(View.GONE);
				}
				// Each edit also asks the inherited handler to process HANDLER_ACTIVE_REGISTER,
				// alongside toggling the clear icon.
				UpdatePhoneFirstActivity.this.handler
						.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});

		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		// The button starts red and clickable; the countdown hooks below switch it to gray and
		// back.
		tv_getcode.setBackgroundResource(R.drawable.red_btn);
		tv_getcode.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.merge));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.merge));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;

		case R.id.code_delete_img:
			et_code.setText("");
			code_delete_img.setVisibility(View.GONE);
			break;
		case R.id.tv_getcode:
			// A code is requested only for a number of at least 11 characters that also passes
			// Util.verifyCell.
			if (phone.length() >= 11 && Util.verifyCell(phone)) {
				verifyCode(phone);
			} else {
				Util.setToast(UpdatePhoneFirstActivity.this, "手机号错误");
			}
			
			break;
		case R.id.rl_register_btn:
			String code = et_code.getText().toString().trim();
			if (phone.length() >= 11 && Util.verifyCell(phone)) {
				// The code must be at least 4 characters and pass Util.verifyNum; e.g. "123" or
				// "12a4" gives the wrong-code toast without any request.
				if (code.length() < 4 || !Util.verifyNum(code)) {
					Util.setToast(UpdatePhoneFirstActivity.this, "验证码错误");
				} else {
					UpdatePhoneFirst();
				}
			} else {
				Util.setToast(UpdatePhoneFirstActivity.this, "手机号错误");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改手机号第一步(验证)
	 */
	private void UpdatePhoneFirst() {
		// Sends {private_token, user: {app_type: "android", auth_code}} as JSON with a 10 s
		// timeout; on network failure the loading dialog is closed and Util.checkDataDetail is
		// called.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("app_type", "android");
			jsonRel.put("auth_code", et_code.getText().toString().trim());
			paramsJson.put("private_token", SharedPreferencesUtil.getLoginInfo(
					getApplicationContext()).private_token);
			paramsJson.put("user", jsonRel);
			Log.i("mergeuser", "app_type=" + jsonRel.optString("app_type"));
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final MyLoading loading = new MyLoading(UpdatePhoneFirstActivity.this);
		loading.showProgress();
		client.post(UpdatePhoneFirstActivity.this,
				Const.server("https://203.0.113.10/api/users/verify.json"), httpEntery, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loading.dissmiss();
						Util.checkDataDetail(UpdatePhoneFirstActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						UserInfoEntity entity = UserInfoEntity
								.toObject(new String(responseBody));
						// Error 0 merges the reply into the stored login info before opening the
						// second step; 5 and 17 show toasts, 12 and 9 open a BackMainDialog, and
						// other codes show nothing.
						if (entity.error == 0) {
							LoginInfoEntity loginInfoEntity = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
							loginInfoEntity.setLoginEntity(entity);
							SharedPreferencesUtil.setLoginInfo(getApplicationContext(), loginInfoEntity);
							Intent intent = new Intent(UpdatePhoneFirstActivity.this,UpdatePhoneSecondActivity.class);
							startActivityForResult(intent, INTENT_SECOND_BACK);
						} else if (12 == entity.error) {
							new BackMainDialog(UpdatePhoneFirstActivity.this).showProgress("错误", "当前帐号已在其他地方登陆！", true);
						} else if (5 == entity.error) {
							Util.setToast(UpdatePhoneFirstActivity.this, "输入手机号不存在");
						} else if (17 == entity.error) {
							Util.setToast(UpdatePhoneFirstActivity.this, "验证码错误");
						} else if (9 == entity.error) {
							new BackMainDialog(UpdatePhoneFirstActivity.this).showProgress("错误", "未知错误，请重新操作！", false);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 从第二步返回
			case INTENT_SECOND_BACK:
				// Any other result, such as the user backing out of the second step, keeps this
				// screen open so a new code can be entered.
				if (resultCode == INTENT_SECOND_BACK) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void finishActivity() {
		// Callback from HintDialog's finishActivityListener; it closes the screen.
		finish();
	}

	@Override
	protected void setHandlerEndTime() {
		// When the countdown ends, time is reset to -1, the timing flag is cleared and the button
		// is re-armed with this as listener. Its background is gray for a number under 11
		// characters and red otherwise, but it is clickable in both cases.
		time = -1;
		isTiming = false;
		if (phone.length() < 11) {
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		} else {
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
		}
	}

	@Override
	protected void setHandlerStrstTime() {
		// While counting down, the button shows the remaining time and has its listener removed,
		// so no second code can be requested until setHandlerEndTime runs.
		tv_getcode.setText("(" + time + ")重新获取");
		tv_getcode.setOnClickListener(null);
		tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		isTiming = true;
	}

	@Override
	protected void setActiveRegister() {
		String code = et_code.getText().toString().trim();
		// Only a non-blank trimmed code enables the next button with the red background; otherwise
		// its listener is removed and the red_fuzzy_btn background shown.
		if (!"".equals(code)) {
			rl_merge_btn.setOnClickListener(this);
			rl_merge_btn.setBackgroundResource(R.drawable.red_btn);
		} else {
			rl_merge_btn.setOnClickListener(null);
			rl_merge_btn.setBackgroundResource(R.drawable.red_fuzzy_btn);
		}
	}
}
