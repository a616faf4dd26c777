/*
 * Resets a forgotten password from a phone number, a verification code and a new password entered
 * twice. The phone may arrive as the "cell" intent extra and prefill the number field. Once the
 * user edits that field, the field's text is used instead. Each text watcher toggles its field's
 * clear icon and posts HANDLER_ACTIVE_REGISTER to the inherited handler, while setActiveRegister
 * enables the submit and get-code buttons from the current field contents. Submission validates
 * locally; resetPassword then posts JSON to the recover endpoint and, on success, stores the
 * returned login info, broadcasts a user change and finishes with result code 5.
 */
package com.telvavio.travel.personal;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 功能说明： 重置密码
 * 
 * 使用说明： 重置密码接口：/users/recover.json
 */
public class ForgetPwdActivity extends BasePersonActivity implements
		View.OnClickListener {
	private RelativeLayout rl_left, rl_right;// 头部组件
	private TextView tv_personal_title;// 头部title
	private EditText et_register;// 手机号码输入框
	private ImageView cell_delete_img;// 清空手机号输入框
	private TextView tv_getcode;// 获取验证码
	private EditText et_code;// 验证码输入框
	private ImageView code_delete_img;// 清空验证码输入框
	private EditText et_pwd;// 密码
	private ImageView pwd_delete_img;// 删除密码
	private EditText et_pwd_verify;// 再次输入密码
	private ImageView pwd_verify_delete_img;// 删除再次输入密码
	private RelativeLayout rl_register_btn;// 提交
	/**
	 * Phone number passed in through the "cell" extra. It is reset to null as soon as the number
	 * field changes, so every later read falls back to the field text.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		// May be null when the caller supplied no extra; every use checks for null or empty first.
		phone = getIntent().getStringExtra("cell");
		initView();
		setCodeTime();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);

		rl_left.setOnClickListener(this);
		rl_right.setVisibility(View.GONE);
		tv_personal_title.setText("忘记密码");

		cell_delete_img = (ImageView) findViewById(R.id.cell_delete_img);
		cell_delete_img.setOnClickListener(this);
		code_delete_img = (ImageView) findViewById(R.id.code_delete_img);
		code_delete_img.setOnClickListener(this);
		pwd_delete_img = (ImageView) findViewById(R.id.pwd_delete_img);
		pwd_delete_img.setOnClickListener(this);
		pwd_verify_delete_img = (ImageView) findViewById(R.id.pwd_verify_delete_img);
		pwd_verify_delete_img.setOnClickListener(this);
		et_register = (EditText) findViewById(R.id.et_register);
		// The prefill happens before the watcher below is attached, so this setText does not clear
		// phone. The cursor is then moved to the end of the number.
		if (phone != null && !"".equals(phone)) {
			cell_delete_img.setVisibility(View.VISIBLE);
			et_register.setText(phone);
			et_register.setSelection(phone.length());
		}
		// Any edit of the number, including clearing it, drops the intent-supplied phone. The
		// clear icon shows only while the field is non-empty.
		et_register.addTextChangedListener(new TextWatcher() {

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
				// 用户改过手机号后，以输入框中的号码为准
				phone = null;
				if (s.toString().length() > 0) {
					cell_delete_img.setVisibility(View.VISIBLE);
				} else {
					cell_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});
		et_code = (EditText) findViewById(R.id.et_code);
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
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd.addTextChangedListener(new TextWatcher() {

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
					pwd_delete_img.setVisibility(View.VISIBLE);
				} else {
					pwd_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);

			}
		});
		et_pwd_verify = (EditText) findViewById(R.id.et_pwd_verify);
		et_pwd_verify.addTextChangedListener(new TextWatcher() {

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
					pwd_verify_delete_img.setVisibility(View.VISIBLE);
				} else {
					pwd_verify_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		// Get-code starts enabled only for an 11-character prefilled number, e.g. "13800000000".
		// Otherwise it keeps its layout default until setActiveRegister changes it.
		if (phone != null && !"".equals(phone) && phone.length() == 11) {
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
		} 
		// The submit button gets no listener here; it becomes clickable only once
		// setActiveRegister sees all four fields filled.
		rl_register_btn = (RelativeLayout) findViewById(R.id.rl_register_btn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics use the R.string.register text as the page label, with start and end
		// paired across onResume and onPause.
		MobclickAgent.onPageStart(getResources().getString(R.string.register));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.register));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回键
			finish();
			break;
		case R.id.cell_delete_img:// 清除手机号按钮
			et_register.setText("");
			cell_delete_img.setVisibility(View.GONE);
			break;
		case R.id.code_delete_img:// 清除验证码按钮
			et_code.setText("");
			code_delete_img.setVisibility(View.GONE);
			break;
		case R.id.tv_getcode:// 获取验证码
			// The intent phone wins while it is still set; otherwise the trimmed field text is
			// used.
			String cellPhone = "";
			if (phone != null && !"".equals(phone)) {
				cellPhone = phone;
			} else {
				cellPhone = et_register.getText().toString().trim();
			}
			// The countdown counter is reset to 60 before the number is checked, so it changes
			// even when the check fails and returns.
			time = 60;
			if (cellPhone.length() < 11 || !Util.verifyCell(cellPhone)) {
				Util.setToast(ForgetPwdActivity.this, "手机号错误");
				return;
			}
			verifyCode(cellPhone);
			break;
		case R.id.cb_submit:// 刷新按钮状态

			handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			break;

		case R.id.pwd_delete_img:
			et_pwd.setText("");
			pwd_delete_img.setVisibility(View.GONE);
			break;
		case R.id.pwd_verify_delete_img:
			et_pwd_verify.setText("");
			pwd_verify_delete_img.setVisibility(View.GONE);
			break;
		case R.id.rl_register_btn:// 提交按钮
			String cell = "";
			if (phone != null && !"".equals(phone)) {
				cell = phone;
			} else {
				cell = et_register.getText().toString().trim();
			}
			String code = et_code.getText().toString().trim();
			String pwd = et_pwd.getText().toString();
			String pwd_verify = et_pwd_verify.getText().toString();
			// Checks run in order and stop at the first failure with a toast. A 10-digit number
			// fails first. With a valid number, code "123" (length 3) fails next, then a password
			// such as "abc12" (length 5). Finally the two passwords must match exactly, untrimmed.
			if (cell.length() < 11 || !Util.verifyCell(cell)) {
				Util.setToast(ForgetPwdActivity.this, "手机号错误");
			} else if (code.length() < 4 || !Util.verifyNum(code)) {
				Util.setToast(ForgetPwdActivity.this, "验证码错误");
			} else if (pwd.length() < 6 || !Util.verifyNumOrABC(pwd)) {
				Util.setToast(ForgetPwdActivity.this, "密码输入错误");
			} else if (!pwd.equals(pwd_verify)) {
				Util.setToast(ForgetPwdActivity.this, "当前输入密码不一致");
			} else {
				resetPassword();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 页面销毁时取消验证码倒计时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the inherited countdown task and timer so they stop once the screen is gone; the
		// null checks let this run even if they were never started.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}


	/**
	 * Builds {"user": {app_type, zone "86", phone, auth_code, password}} and posts it as UTF-8
	 * JSON, showing a loading indicator until a response arrives. The phone uses the same
	 * intent-or-field choice as the click handler, and the password is trimmed here.
	 */
	private void resetPassword() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, so 10 seconds.
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("app_type", "android");
			jsonRel.put("zone", "86");
			if (phone != null && !"".equals(phone)) {
				jsonRel.put("phone", phone);
			} else {
				jsonRel.put("phone", et_register.getText().toString().trim());
			}
			jsonRel.put("auth_code", et_code.getText().toString().trim());
			jsonRel.put("password", et_pwd.getText().toString().trim());
			paramsJson.put("user", jsonRel);
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		} catch (UnsupportedEncodingException encodingException) {
			encodingException.printStackTrace();
		}
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		client.post(this, Const.server("https://203.0.113.10/api/users/recover.json"), httpEntery,
				"application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure only closes the loading indicator; no message is
						// shown.
						loading.dissmiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						UserInfoEntity entity = UserInfoEntity
								.toObject(new String(responseBody));
						// error 0 is success, and 5, 17 and 9 each show their own message. Any
						// other code only closes the indicator.
						if (entity.error == 0) {
							// A fresh LoginInfoEntity is built from the response and saved over
							// whatever login was stored, so the returned account becomes the
							// stored login.
							LoginInfoEntity loginInfoEntity = new LoginInfoEntity(
									entity);
							loginInfoEntity.setLoginEntity(entity);
							// 保存user信息
							SharedPreferencesUtil.setLoginInfo(
									getApplicationContext(), loginInfoEntity);
							// 发送广播，user已经改变
							Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
							sendBroadcast(mIntent);
							// Result code 5 tells the starting activity that the reset succeeded.
							setResult(5);
							Util.setToast(ForgetPwdActivity.this, "修改成功");
							finish();
						} else if(entity.error == 5){
							Util.setToast(ForgetPwdActivity.this, "输入手机号不存在");
						} else if(entity.error == 17){
							Util.setToast(ForgetPwdActivity.this, "验证码错误");
						} else if (entity.error == 9) {
							new BackMainDialog(ForgetPwdActivity.this).showProgress("错误","未知错误，请重新操作！",false);
						}
					}
				});
	}

	@Override
	protected void setHandlerEndTime() {
		// This local phone shadows the field and always reads the number field, never the intent
		// value.
		String phone = et_register.getText().toString().trim();

		// Ends the countdown: time -1 and isTiming false let setActiveRegister enable get-code
		// again.
		time = -1;
		isTiming = false;
		// Under 11 characters the button stays gray and unclickable; 11 or more restores the red
		// clickable state.
		if (phone.length() < 11) {
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(null);
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		} else {
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
		}
	}

	@Override
	protected void setHandlerStrstTime() {
		// Shows the remaining count, e.g. time 42 gives "(42) 重新获取", and disables the button while
		// counting.
		tv_getcode.setText("(" + time + ") 重新获取");
		tv_getcode.setOnClickListener(null);
		tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		// Setting isTiming keeps setActiveRegister from enabling get-code mid-countdown.
		isTiming=true;
	}

	@Override
	protected void setActiveRegister() {

		// Reads only field text. Because a supplied phone is copied into the field at startup,
		// this agrees with the phone field.
		String cell = et_register.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String pwd_verify = et_pwd_verify.getText().toString().trim();
		// 激活按钮
		if (!"".equals(cell) && !"".equals(code) && !"".equals(pwd) && !"".equals(pwd_verify)) {
			// Submit is clickable only when all four trimmed fields are non-empty; the format
			// checks wait until the click.
			rl_register_btn.setOnClickListener(this);
			rl_register_btn.setBackgroundResource(R.drawable.red_btn);
		} else {
			rl_register_btn.setOnClickListener(null);
			rl_register_btn
					.setBackgroundResource(R.drawable.red_fuzzy_btn);
		}
		// 激活验证码
		if (cell.length() == 11 && !isTiming ) {
			// Get-code needs exactly 11 characters and no running countdown; 12 characters
			// disables it too.
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
			tv_getcode.setOnClickListener(this);
		} else {
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
			tv_getcode.setOnClickListener(null);
		}

	}


}
