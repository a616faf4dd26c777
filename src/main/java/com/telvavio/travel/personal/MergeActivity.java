/*
 * Merges the logged-in account with a phone-registered account after code verification. The phone
 * comes only from the "cell" intent extra, is shown masked and cannot be edited, so only the code
 * field drives the merge button. MergeUser posts the phone and code with the stored login's
 * private token. On success it updates the stored login, broadcasts a user change and finishes
 * with result code 4. Server error codes map to toasts or dialogs, and the HintDialog path can
 * close the screen through finishActivity.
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

/**
 * 功能说明：合并账号
 * 
 * 使用说明：接口：/users/merge.json
 */
public class MergeActivity extends BasePersonActivity implements
		View.OnClickListener, HintDialog.finishActivityListener {
	private RelativeLayout rl_left, rl_right;// 头部组件
	private TextView tv_personal_title;// 头部title
	private TextView tv_register;// 已注册手机号码
	private EditText et_code;// 验证码输入框
	private TextView tv_getcode;// 获取验证码
	private ImageView code_delete_img;// 清空验证码输入框
	private RelativeLayout rl_merge_btn;// 合并
	/**
	 * Fixed for the activity's lifetime. The click handlers call length() on it directly, so the
	 * caller is expected to supply the "cell" extra.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge_cell);
		phone = getIntent().getStringExtra("cell");
		initView();
		setCodeTime();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setVisibility(View.GONE);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_personal_title.setText("合并账号");
		tv_register = (TextView) findViewById(R.id.tv_register);
		findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_merge)).setText("确认合并");
		
		et_code = (EditText) findViewById(R.id.et_code);
		code_delete_img = (ImageView) findViewById(R.id.code_delete_img);
		code_delete_img.setOnClickListener(this);
		if (phone != null && !"".equals(phone)) {
			// The masked form is for display only; the unmasked value is what gets sent.
			String secretPhone = Util.sercetCell(phone);
			tv_register.setText(secretPhone);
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
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});

		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		// Get-code is enabled from the start because the number is already fixed.
		tv_getcode.setBackgroundResource(R.drawable.red_btn);
		tv_getcode.setOnClickListener(this);
		// Looked up by rl_register_btn, the same id the click switch uses for the merge case. It
		// has no listener until setActiveRegister sees a code.
		rl_merge_btn = (RelativeLayout) findViewById(R.id.rl_register_btn);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.code_delete_img:// 清除验证码按钮
			et_code.setText("");
			code_delete_img.setVisibility(View.GONE);
			break;
		case R.id.tv_getcode:// 获取验证码
			// Same length and verifyCell check as the merge button. Unlike the reset screen, time
			// is not reset here.
			if (phone.length() < 11 || !Util.verifyCell(phone)) {
				Util.setToast(MergeActivity.this, "手机号错误");
				return;
			}
			verifyCode(phone);
			break;
		case R.id.rl_register_btn:// 合并按钮
			String code = et_code.getText().toString().trim();
			// The phone is rechecked first. The code then needs at least 4 characters and must
			// pass verifyNum; e.g. "123" is rejected.
			if (phone.length() < 11 || !Util.verifyCell(phone)) {
				Util.setToast(MergeActivity.this, "手机号错误");
			} else if (code.length() < 4 || !Util.verifyNum(code)) {
				Util.setToast(MergeActivity.this, "验证码错误");
			} else {
				MergeUser();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The body puts private_token at top level beside "user", read from the stored login, so a
	 * login must already be saved.
	 */
	private void MergeUser() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("phone", phone);
			jsonRel.put("zone", "86");
			jsonRel.put("app_type", "android");
			jsonRel.put("auth_code", et_code.getText().toString().trim());
			paramsJson.put("private_token",SharedPreferencesUtil.getLoginInfo(
					getApplicationContext()).private_token);
			paramsJson.put("user", jsonRel);
			httpEntery = new StringEntity(paramsJson.toString(),"utf-8");
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		} catch (UnsupportedEncodingException encodingException) {
			encodingException.printStackTrace();
		}
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		client.post(this, Const.server("https://203.0.113.10/api/users/merge.json"), httpEntery,
				"application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loading.dissmiss();
						// Unlike the reset screen, failures also go through Util.checkDataDetail.
						Util.checkDataDetail(MergeActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						UserInfoEntity entity = UserInfoEntity
								.toObject(new String(responseBody));
						if (entity.error == 0) {
							// Loads the currently stored login, applies the response to it through
							// setLoginEntity, then saves it back instead of building a new entity.
							LoginInfoEntity loginInfoEntity=SharedPreferencesUtil.getLoginInfo(getApplicationContext());
							loginInfoEntity.setLoginEntity(entity);
							// 保存user信息
							SharedPreferencesUtil.setLoginInfo(
									getApplicationContext(), loginInfoEntity);
							Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
							sendBroadcast(mIntent);
							// Result code 4 signals a completed merge to the caller.
							setResult(4);
							Util.setToast(MergeActivity.this, "恭喜，帐号合并成功");
							finish();
						} else if (entity.error == 12) {
							new BackMainDialog(
									MergeActivity.this).showProgress("错误",
									"当前帐号已在其他地方登陆！", true);
						}else if(entity.error == 5){
							Util.setToast(MergeActivity.this, "输入手机号不存在");
						}else if(entity.error == 2){
							// The dialog gets this activity as its listener, which lets it call
							// finishActivity and close the screen.
							HintDialog dialog = new HintDialog(MergeActivity.this);
							dialog.setContext("当前帐号已与其他帐号绑定或合并，不可重复操作！");
							dialog.setListener(MergeActivity.this);
							dialog.setInfo(1);
							dialog.setTitle("错误");
							dialog.showProgress();
						}else if(entity.error == 17){
							Util.setToast(MergeActivity.this, "验证码错误");
						} else if (entity.error == 9) {
							new BackMainDialog(MergeActivity.this)
									.showProgress("错误", "未知错误，请重新操作！",
											false);
						}
					}
				});

	}

	@Override
	public void finishActivity() {
		// Callback from HintDialog; closes the merge screen.
		finish();
	}

	@Override
	protected void setHandlerEndTime() {

		// Ends the countdown. Both branches attach the listener again and differ only in
		// background: a phone under 11 characters gets the gray one.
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
		// Shows the remaining count, e.g. "(42) 重新获取", turns clicks off and sets isTiming for the
		// countdown.
		tv_getcode.setText("(" + time + ") 重新获取");
		tv_getcode.setOnClickListener(null);
		tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		isTiming = true;
	}


	@Override
	protected void setActiveRegister() {
		// The merge button depends only on a non-empty trimmed code, since the phone cannot
		// change. Get-code is left to the countdown hooks.
		String code = et_code.getText().toString().trim();
		// 激活按钮
		if (!"".equals(code)) {
			rl_merge_btn.setOnClickListener(this);
			rl_merge_btn.setBackgroundResource(R.drawable.red_btn);
		} else {
			rl_merge_btn.setOnClickListener(null);
			rl_merge_btn
					.setBackgroundResource(R.drawable.red_fuzzy_btn);
		}

	}

}
