/*
 * Runs phone-number sign-up. The user enters a phone number, an SMS code, a password and its
 * repeat, ticks the agreement box, and the data is posted to the sign-up endpoint. Each input's
 * TextWatcher toggles that field's clear icon and posts HANDLER_ACTIVE_REGISTER to the handler
 * inherited from BasePersonActivity, and setActiveRegister decides from all current values whether
 * the register and get-code buttons take clicks. The overridden countdown hooks
 * setHandlerStrstTime and setHandlerEndTime share the isTiming flag with setActiveRegister, which
 * keeps get-code locked while counting. A successful sign-up stores login info, broadcasts a
 * user-change intent and finishes with INTENT_FORGET_BACK; an already registered number offers
 * ForgetPwdActivity, whose result is passed on the same way.
 */
package com.telvavio.travel.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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

public class RegisterActivity extends BasePersonActivity implements
		View.OnClickListener {

	/**忘记密码回调*/
	protected static final int INTENT_FORGET_BACK = 4;
	
	/** 个人中心公用背景 */
	private RelativeLayout rl_left, rl_right;

	/** 标题 */
	private TextView tv_personal_title;
	
	
	/** 用户协议 */
	private TextView tv_forget;
	
	
	/** 手机号输入 */
	private EditText et_register;
	/** 手机号后删除图片 */
	private ImageView cell_delete_img;
	
	/**
	 * Phone number from the launching intent's "cell" extra; when it is null or empty the field
	 * starts blank and get-code gets no listener here.
	 */
	private String cell;
	
	
	/** 验证码输入 */
	private EditText et_code;
	/** 验证码删除图片 */
	private ImageView code_delete_img;
	
	
	/** 密码输入*/
	private EditText et_pwd;
	/** 密码删除图片 */
	private ImageView pwd_delete_img;
	
	
	/** 密码再次输入*/
	private EditText et_pwd_verify;
	/** 密码删除图片 */
	private ImageView pwd_verify_delete_img;
	
	
	/**注册按钮*/
	private RelativeLayout rl_register_btn;
	
	
	/**(同意使用协议按钮)*/
	private CheckBox cb_submit;
	
	
	/** 获取验证码按钮*/
	private TextView tv_getcode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Read before initView, because initView uses it to prefill the phone field.
		cell = getIntent().getStringExtra("cell");
		initView();
		setCodeTime();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		rl_left.setOnClickListener(this);
		rl_right.setVisibility(View.GONE);
		tv_personal_title.setText("注册");

		// 用户协议
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);

		
		//手机输入后的删除
		cell_delete_img = (ImageView) findViewById(R.id.cell_delete_img);
		cell_delete_img.setOnClickListener(this);
		//验证码删除
		code_delete_img = (ImageView) findViewById(R.id.code_delete_img);
		code_delete_img.setOnClickListener(this);
		//密码删除
		pwd_delete_img = (ImageView) findViewById(R.id.pwd_delete_img);
		pwd_delete_img.setOnClickListener(this);
		//第二次输入密码删除
		pwd_verify_delete_img = (ImageView) findViewById(R.id.pwd_verify_delete_img);
		pwd_verify_delete_img.setOnClickListener(this);
		//手机输入框
		et_register = (EditText) findViewById(R.id.et_register);
		//注册按钮
		rl_register_btn = (RelativeLayout) findViewById(R.id.rl_register_btn);
		//获取验证码按钮
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		
		//输入手机号码
		if(cell != null && !"".equals(cell)){
			et_register.setText(cell);
			et_register.setSelection(cell.length());
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
		}
		
		// (同意使用协议按钮)
		cb_submit = (CheckBox) findViewById(R.id.cb_submit);
		cb_submit.setOnClickListener(this);
		
		

		// All four watchers do the same two things in afterTextChanged: show the clear icon only
		// while the field is non-empty, and post HANDLER_ACTIVE_REGISTER instead of touching the
		// buttons directly, so button state depends on every field, not just the one edited.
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
				if(s.toString().length() > 0){
					cell_delete_img.setVisibility(View.VISIBLE);
				}else{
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
				if(s.toString().length() > 0){
					code_delete_img.setVisibility(View.VISIBLE);
				}else{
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
				if(s.toString().length() > 0){
					pwd_delete_img.setVisibility(View.VISIBLE);
				}else{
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
				if(s.toString().length() > 0){
					pwd_verify_delete_img.setVisibility(View.VISIBLE);
				}else{
					pwd_verify_delete_img.setVisibility(View.GONE);
				} 
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}

		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each onPageStart here is paired with onPageEnd in onPause under the same page name from
		// R.string.register.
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
		case R.id.cell_delete_img://清除手机号
			// setText("") also fires the watcher, which hides the icon as well; setting GONE here
			// only makes that immediate.
			et_register.setText("");
			cell_delete_img.setVisibility(View.GONE);
			break;
		case R.id.code_delete_img://清除验证码
			et_code.setText("");
			code_delete_img.setVisibility(View.GONE);
			break;
		case R.id.tv_getcode://获取验证码
			String phone = et_register.getText().toString().trim();
			// At least 11 characters and Util.verifyCell must both pass; a 10-character entry only
			// shows the toast and no code is requested.
			if(phone.length() < 11 || !Util.verifyCell(phone)){
				Util.setToast(this, "手机号错误");
				break;
			}
			verifyCode(phone);
			break;
		case R.id.pwd_delete_img://密码清除
			et_pwd.setText("");
			pwd_delete_img.setVisibility(View.GONE);
			break;
		case R.id.pwd_verify_delete_img://验证密码清除
			et_pwd_verify.setText("");
			pwd_verify_delete_img.setVisibility(View.GONE);
			break;
		case R.id.rl_register_btn://注册按钮
			String cell = et_register.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			String pwd_verify = et_pwd_verify.getText().toString().trim();
			
			// Checks run in order and only the first failure is reported: phone, then a code of at
			// least 4 characters passing Util.verifyNum, then a password of at least 6 characters
			// passing Util.verifyNumOrABC, then an exact match; for example code "123" with a
			// 5-character password shows only the code error.
			if(cell.length() < 11 || !Util.verifyCell(cell)){
				Util.setToast(this, "手机号错误");
				break;
			}else if(code.length() < 4 || !Util.verifyNum(code)){
				Util.setToast(this, "验证码错误");
				break;
			}else if(pwd.length() < 6 || !Util.verifyNumOrABC(pwd)){
				Util.setToast(this, "密码输入错误");
				break;
			}else if(!pwd.equals(pwd_verify)){
				Util.setToast(this, "当前输入密码不一致");
				break;
			}
			// registerUser reads the fields again itself, trimmed the same way, so the values it
			// sends are the ones just checked.
			registerUser();
			break;
		case R.id.tv_forget://协议
			Intent intent_procel = new Intent(this, UserProtocolActivity.class); //切换User Activity
			startActivity(intent_procel);
			break;
		case R.id.cb_submit://同意用户协议
			// The checkbox has already toggled when this runs, so the re-check sees the new
			// isChecked value.
			handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			break;
		case R.id.rl_left://返回
			finish();
			break;
		}

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task and timer come from the base class; they are cancelled and nulled so the
		// countdown does not keep running after the activity is gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	/**注册*/
	private void registerUser() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 10000 ms, so a request with no response after 10 seconds goes to onFailure.
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		// The body is {"user": {app_type, zone, phone, auth_code, password}}, with every field
		// nested under "user".
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("app_type", "android");
			jsonRel.put("zone", "86");
			jsonRel.put("phone", et_register.getText().toString().trim());
			jsonRel.put("auth_code", et_code.getText().toString().trim());
			jsonRel.put("password", et_pwd.getText().toString().trim());
			paramsJson.put("user", jsonRel);
			Log.i("register", "sign_up request");
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The loading view is shown before the post and dismissed in both callbacks, so it is
		// cleared whatever the outcome.
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		client.post(this, Const.server("https://203.0.113.1/api/users/sign_up.json"), httpEntery, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loading.dissmiss();
						Util.checkDataDetail(RegisterActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						UserInfoEntity entity = UserInfoEntity.toObject(new String(responseBody));
						// 0 means success, 2 and 17 are handled as their comments say, and any
						// other code shows a generic error dialog while the form stays open.
						if (entity.error == 0) {//成功
							// A fresh LoginInfoEntity is built from the response and stored, and
							// the broadcast lets other screens reload the logged-in user.
							LoginInfoEntity loginInfoEntity = new LoginInfoEntity(entity);
							SharedPreferencesUtil.setLoginInfo(getApplicationContext(), loginInfoEntity);
							Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
							sendBroadcast(mIntent);// 发送 隐式 广播
							Util.setToast(RegisterActivity.this, "注册成功");
							// The result reuses INTENT_FORGET_BACK, the same value forwarded from
							// onActivityResult, so the caller gets one result whether sign-up or
							// the password reset path finished this screen.
							setResult(INTENT_FORGET_BACK);
							finish();
						} else if(2 == entity.error){//手机号已注册
							setDialog();
						}else if(17 == entity.error){//验证码错误
							Util.setToast(RegisterActivity.this, "验证码错误");
						}else{
							new BackMainDialog(RegisterActivity.this).showProgress("错误", "未知错误，请重新操作！", false);
						}
					}
				});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ForgetPwdActivity is started from setDialog with this request code; only result code 5
		// makes this screen pass INTENT_FORGET_BACK on and close, and any other result leaves the
		// form open.
		switch (requestCode) {
			case INTENT_FORGET_BACK: //忘记密码返回
				if(resultCode == 5){
					setResult(INTENT_FORGET_BACK);
					finish();
				}
				break;
	
			default:
				break;
		}
	}
	
	
	/**弹出框提示*/
	private void setDialog(){
		// Shown for error 2. Cancel only dismisses; the positive button hands the typed phone to
		// ForgetPwdActivity as the "cell" extra and waits for its result.
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.setTitle("提示")
		.setMessage("输入手机号已注册，如忘记可重新设置密码？")
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
		.setPositiveButton("重设密码",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RegisterActivity.this, ForgetPwdActivity.class);
						intent.putExtra("cell", et_register.getText().toString().trim());
						startActivityForResult(intent, INTENT_FORGET_BACK);
					}
				}).create().show();
	}
	

	@Override
	protected void setHandlerEndTime() {
		String phone = et_register.getText().toString().trim();
		// Setting time to -1 and isTiming to false first lets later setActiveRegister calls enable
		// get-code again.
		time = -1;
		isTiming = false;
		// Both branches restore the label and the listener; only the background differs, red when
		// the phone has at least 11 characters and gray otherwise.
		if(phone.length() < 11){
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		}else{
			tv_getcode.setText("获取验证码");
			tv_getcode.setOnClickListener(this);
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
		}
	}

	@Override
	protected void setHandlerStrstTime() {
		// With time at 45 the button reads "(45) 重新获取"; the listener is removed and isTiming set
		// so setActiveRegister keeps it disabled until setHandlerEndTime runs.
		tv_getcode.setText("(" + time + ") 重新获取");
		tv_getcode.setOnClickListener(null);
		tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		isTiming = true;
	}

	@Override
	protected void setActiveRegister() {
		String cell = et_register.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String pwd_verify = et_pwd_verify.getText().toString().trim();
		boolean isChecked = cb_submit.isChecked();
		
		//判断按钮是否生效
		if(isChecked && !"".equals(cell) && !"".equals(code) && !"".equals(pwd) && !"".equals(pwd_verify)){
			rl_register_btn.setOnClickListener(this);
			rl_register_btn.setBackgroundResource(R.drawable.red_btn);
		}else{
			rl_register_btn.setOnClickListener(null);
			rl_register_btn.setBackgroundResource(R.drawable.red_fuzzy_btn);
		}
		//判断获取验证码是否生效
		if( cell.length() == 11 && !isTiming){
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
			tv_getcode.setOnClickListener(this);
		}else{
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
			tv_getcode.setOnClickListener(null);
		}
	}

}
