/*
 * Second step of changing the account phone number: the user enters a new number and a
 * verification code, and the screen posts both with the stored login token, saves the returned
 * user data and finishes with a result for the first step. Typing in either field shows its clear
 * icon and posts HANDLER_ACTIVE_REGISTER to the handler inherited from BasePersonActivity.
 * setActiveRegister enables the finish and code buttons. The countdown hooks setHandlerStrstTime
 * and setHandlerEndTime toggle isTiming, which keeps the code button disabled while a countdown
 * runs. Requesting a code goes through the inherited verifyCode.
 */
package com.telvavio.travel.personal;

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

public class UpdatePhoneSecondActivity extends BasePersonActivity implements View.OnClickListener, HintDialog.finishActivityListener{
	private RelativeLayout rl_left, rl_right,rl_merge_btn;
	private TextView tv_personal_title,  tv_getcode;
	private EditText et_register, et_code;
	private ImageView cell_delete_img,code_delete_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cell);
		initView();
		// initView must run first, because every override here reads view fields that it assigns.
		setCodeTime();
	}
	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setVisibility(View.GONE);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_personal_title.setText("更换手机号");
		et_register = (EditText) findViewById(R.id.et_register);
		TextView tv_merge = (TextView) findViewById(R.id.tv_merge);
		tv_merge.setText("完成");
		et_code = (EditText) findViewById(R.id.et_code);
		cell_delete_img = (ImageView)findViewById(R.id.cell_delete_img);
		code_delete_img = (ImageView)findViewById(R.id.code_delete_img);
		cell_delete_img.setOnClickListener(this);
		code_delete_img.setOnClickListener(this);
		// Runs after each edit: cell_delete_img shows while the field has text and hides when it
		// is empty, then the handler is asked to re-evaluate the buttons so they track the current
		// input.
		et_register.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					cell_delete_img.setVisibility(View.VISIBLE);
				}else{
					cell_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
				}
			});
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					code_delete_img.setVisibility(View.VISIBLE);
				}else{
					code_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
				}
			});

		// tv_getcode gets no click listener here; it becomes clickable only through
		// setActiveRegister or setHandlerEndTime, so it starts inactive.
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		// The finish button is bound to R.id.rl_register_btn, which is why onClick matches that
		// id; setActiveRegister replaces this listener on the first edit.
		rl_merge_btn = (RelativeLayout) findViewById(R.id.rl_register_btn);
		rl_merge_btn.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same string resource so that the start and end of the
		// page visit pair up.
		MobclickAgent.onPageStart(getResources().getString(R.string.merge)); // 统计页面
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
		case R.id.cell_delete_img:
			// Clearing the text also fires the watcher, which hides the icon and refreshes the
			// buttons; hiding it here as well makes it disappear at once.
			et_register.setText("");
			cell_delete_img.setVisibility(View.GONE);
			break;
		case R.id.code_delete_img:
			et_code.setText("");
			code_delete_img.setVisibility(View.GONE);
			break;
		case R.id.tv_getcode:// 获取验证码
			String phone = et_register.getText().toString().trim();
			// A number passes only if it has at least 11 characters after trimming and
			// Util.verifyCell accepts it; a 10-character entry fails the length test before
			// verifyCell is called.
			if (phone.length() < 11 || !Util.verifyCell(phone)) {
				Util.setToast(this, "手机号错误");
				return;
			}else{
				verifyCode(phone);
			}
			break;
		case R.id.rl_register_btn:// 合并	完成
			String cell = et_register.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			// Both checks repeat here because the button is enabled for any non-empty text; a
			// 3-character code such as "123" is rejected by the length test.
			if (cell.length() < 11 || !Util.verifyCell(cell)) {
				Util.setToast(this, "手机号错误");
				return;
			}
			if (code.length() < 4 || !Util.verifyNum(code)) {
				Util.setToast(this, "验证码错误");
				return;
			}
			// The request reads both fields again instead of taking cell and code; the values
			// match because both trim the same text.
			UpdatePhoneSecond();
			break;
		case R.id.rl_left:
			finish();
			break;
		}
	}
	/**
	 * Builds {"private_token": ..., "user": {"zone": "86", "phone", "app_type": "android",
	 * "auth_code"}} and posts it as application/json with a 10-second timeout. The loading dialog
	 * opens before the post, and both callbacks close it.
	 */
	private void UpdatePhoneSecond(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();

		try {
			jsonRel.put("zone", "86");
			jsonRel.put("phone", et_register.getText().toString().trim());
			jsonRel.put("app_type", "android");
			jsonRel.put("auth_code", et_code.getText().toString().trim());
			
			// private_token comes from the login info saved through SharedPreferencesUtil, so the
			// request is tied to the signed-in session.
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
				Const.server("https://203.0.113.10/api/users/change_phone.json"),// url
				httpEntery, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						// Only error 0 changes state: the returned user fields are merged into the
						// stored login info, which is saved back, and the activity returns
						// INTENT_SECOND_BACK to its caller before finishing. Any code not listed
						// below leaves the screen unchanged, with only the loading dialog closed.
						UserInfoEntity entity = UserInfoEntity.toObject(new String(responseBody));
						if (entity.error == 0) {
							LoginInfoEntity loginInfoEntity = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
							loginInfoEntity.setLoginEntity(entity);
							SharedPreferencesUtil.setLoginInfo(UpdatePhoneSecondActivity.this.getApplicationContext(),loginInfoEntity);
							setResult(UpdatePhoneFirstActivity.INTENT_SECOND_BACK);
							finish();
						}else if(12 == entity.error){
							BackMainDialog dialog = new BackMainDialog(UpdatePhoneSecondActivity.this);
							dialog.showProgress("错误", "当前帐号已在其他地方登陆！",true);
						}else if(5 == entity.error){
							Util.setToast(UpdatePhoneSecondActivity.this,"输入手机号不存在");
						}else if(17 == entity.error){
							Util.setToast(UpdatePhoneSecondActivity.this,"验证码错误");
						}else if(2 == entity.error){
							Util.setToast(UpdatePhoneSecondActivity.this,"当前手机号已存在");
						}else if(9 == entity.error){
							BackMainDialog dialog = new BackMainDialog(UpdatePhoneSecondActivity.this);
							dialog.showProgress("错误", "未知错误，请重新操作！",false);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loading.dissmiss();
						// On network or HTTP failure the loading dialog closes and reporting is
						// handed to Util.checkDataDetail.
						Util.checkDataDetail(UpdatePhoneSecondActivity.this);
					}
				});
		
	}
	/**
	 * Callback from HintDialog.finishActivityListener; it closes this screen when the dialog asks
	 * for it.
	 */
	@Override
	public void finishActivity() {
		finish();
	}
	@Override
	protected void setHandlerEndTime() {
		String s = et_register.getText().toString().trim();
		time = -1;
		isTiming = false;
		if (s.length() < 11) {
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
		tv_getcode.setText("("+time+") "+"重新获取");
		tv_getcode.setOnClickListener(null);
		tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		isTiming = true;
		}
	@Override
	protected void setActiveRegister() {
		String cell = et_register.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// The finish button is enabled whenever both trimmed fields are non-empty; format checks
		// wait for onClick.
		if(!"".equals(cell) && !"".equals(code)){
			rl_merge_btn.setOnClickListener(this);
			rl_merge_btn.setBackgroundResource(R.drawable.red_btn);
		}else{
			rl_merge_btn.setOnClickListener(null);
			rl_merge_btn.setBackgroundResource(R.drawable.red_fuzzy_btn);
		}
		// The code button needs exactly 11 characters and no running countdown; with 12 characters
		// it stays grey, even though onClick itself only requires at least 11.
		if(cell.length() == 11 && !isTiming){//判断手机号可用的条件
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
			tv_getcode.setOnClickListener(this);
		}else{
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
			tv_getcode.setOnClickListener(null);
		}
	}

}
