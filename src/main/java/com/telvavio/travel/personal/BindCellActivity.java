/*
 * Lets a logged-in user attach a phone number and password to the account, reusing the base
 * class's code request and countdown. Every field edit posts HANDLER_ACTIVE_REGISTER, whose hook
 * decides whether the get-code and bind buttons have click listeners. The countdown hooks take the
 * get-code button away while counting and give it back at the end. Submitting validates the form,
 * posts it as JSON with the stored token, and branches on the server's error number. Success
 * stores the returned user data and closes, a number that is already registered offers a merge
 * screen, and other codes show dialogs or toasts.
 */
package com.telvavio.travel.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class BindCellActivity extends BasePersonActivity implements View.OnClickListener{

	private RelativeLayout rl_left,rl_right,rl_bind_btn;
	private TextView tv_personal_title,tv_getcode;
	private EditText et_register,et_code,et_pwd,et_pwd_verify;
	private ImageView cell_delete_img,code_delete_img,pwd_delete_img,pwd_verify_delete_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcell);
		initView();
		// Starts the ticker at once; time is still 0, so the first tick one second later sends the
		// end message, and that is what first attaches the get-code listener, since initView never
		// does.
		setCodeTime();
	}
	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		rl_right.setVisibility(View.GONE);
		tv_personal_title.setText("绑定手机号");
		et_register = (EditText) findViewById(R.id.et_register);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_verify = (EditText) findViewById(R.id.et_pwd_verify);
		cell_delete_img = (ImageView) findViewById(R.id.cell_delete_img);
		code_delete_img = (ImageView) findViewById(R.id.code_delete_img);
		pwd_delete_img = (ImageView) findViewById(R.id.pwd_delete_img);
		pwd_verify_delete_img = (ImageView) findViewById(R.id.pwd_verify_delete_img);
		cell_delete_img.setOnClickListener(this);
		code_delete_img.setOnClickListener(this);
		pwd_delete_img.setOnClickListener(this);
		pwd_verify_delete_img.setOnClickListener(this);
		et_register.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length()>0){
					cell_delete_img.setVisibility(View.VISIBLE);
				}else{
					cell_delete_img.setVisibility(View.GONE);
				}
				// Re-checks both buttons after every change; the three watchers below do the same.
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
				if (s.toString().length()>0){
					code_delete_img.setVisibility(View.VISIBLE);
				}else{
					code_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length()>0){
					pwd_delete_img.setVisibility(View.VISIBLE);
				}else{
					pwd_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});
		
		et_pwd_verify.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length()>0){
					pwd_verify_delete_img.setVisibility(View.VISIBLE);
				}else{
					pwd_verify_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_ACTIVE_REGISTER);
			}
		});
		
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		// The bind button starts without a listener; only setActiveRegister attaches one, once all
		// four fields hold text.
		rl_bind_btn = (RelativeLayout) findViewById(R.id.rl_register_btn);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cell_delete_img:
			// Clearing the text also fires this field's watcher, so the button states are
			// re-checked too.
			et_register.setText("");
			cell_delete_img.setVisibility(View.GONE);
			break;
		case R.id.code_delete_img:
			et_code.setText("");
			code_delete_img.setVisibility(View.GONE);
			break;
		case R.id.pwd_delete_img:
			et_pwd.setText("");
			pwd_delete_img.setVisibility(View.GONE);
			break;
		case R.id.pwd_verify_delete_img:
			et_pwd_verify.setText("");
			pwd_verify_delete_img.setVisibility(View.GONE);
			break;
			
		case R.id.tv_getcode://获取验证码
			String phone = et_register.getText().toString().trim();
			// A code is requested only for at least 11 characters that also pass Util.verifyCell.
			if (phone.length() >= 11 && Util.verifyCell(phone)) {
				verifyCode(phone);
			}else {
				Util.setToast(this, "手机号错误");
			}
			break;
			
		case R.id.rl_register_btn://绑定
			String cell = et_register.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			// Passwords are read untrimmed here, so surrounding spaces count toward the
			// six-character minimum and must match in both fields.
			String pwd = et_pwd.getText().toString();
			String pwd_verify = et_pwd_verify.getText().toString();
			// Checks run in order and only the first failure is shown, e.g. a 10-digit number with
			// an empty code reports only the phone error.
			if (cell.length() < 11 || !Util.verifyCell(cell)) {
				Util.setToast(this, "手机号错误");
			} else if (code.length() < 4 || !Util.verifyNum(code)) {
				Util.setToast(this, "验证码错误");
			} else if (pwd.length()<6 || !Util.verifyNumOrABC(pwd)) {
				Util.setToast(this, "密码输入错误");
			} else if (!pwd.equals(pwd_verify)) {
				Util.setToast(this, "当前输入密码不一致");
			} else {
				BindCell();
			}
			break;
		case R.id.rl_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 开始手机号绑定
	 */
	private void BindCell() {
		AsyncHttpClient	client = new AsyncHttpClient();
		client.setTimeout(10000);
		HttpEntity httpEntery = null;
		// The body is built as {private_token: stored token, user: {phone, zone 86, app_type,
		// auth_code, password}}.
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		String phone = et_register.getText().toString().trim();
		try {
			if (phone != null) {
				jsonRel.put("phone", phone);
			}
			jsonRel.put("zone", "86");
			jsonRel.put("app_type", "android");
			jsonRel.put("auth_code", et_code.getText().toString().trim());
			jsonRel.put("password", et_pwd.getText().toString().trim());
			paramsJson.put("private_token",
					SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token);
			paramsJson.put("user", jsonRel);
			httpEntery = new StringEntity(paramsJson.toString(),"utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		// The loading overlay is dismissed on success and on failure; a failed request shows
		// nothing else.
		client.post(this, Const.server("https://203.0.113.10/api/users/bind.json"), httpEntery, "application/json",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loading.dissmiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						loading.dissmiss();
						// The body is decoded with the platform default charset, and the error
						// number picks the outcome; any code not handled below leaves the screen
						// open with no message.
						UserInfoEntity entity = UserInfoEntity.toObject(new String(responseBody));
						// Merges the returned user data into the stored login info, so later
						// screens see the bound phone, then closes.
						if (entity.error == 0) {
							LoginInfoEntity loginInfoEntity = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
							loginInfoEntity.setLoginEntity(entity);
							// 更新本地保存的用户信息数据
							SharedPreferencesUtil.setLoginInfo(
									getApplicationContext(), loginInfoEntity);
							finish();
						} else if (12 == entity.error) {
							BackMainDialog dialog = new BackMainDialog(BindCellActivity.this);
							dialog.showProgress("错误", "当前帐号已在其他地方登陆！", true);
						} else if (17 == entity.error) {
							Util.setToast(BindCellActivity.this, "验证码错误");
						}else if (5 == entity.error) {
							HintDialog dialog = new HintDialog(BindCellActivity.this);
							dialog.setContext("当前帐号已与其他帐号绑定或合并，不可重复操作！");
							dialog.setTitle("错误");
							dialog.showProgress();
							
						}else if (2 == entity.error) {
							setDialog();
						}else if (9 == entity.error) {
							new BackMainDialog(BindCellActivity.this).showProgress("错误",
									"未知错误，请重新操作！", false);
						}
					}
				});

	}
	
	/**
	 * Declining only closes the dialog; accepting opens MergeActivity with the trimmed number
	 * under "cell" and waits for the result with INTENT_MERGE_BACK.
	 */
	private void setDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.setTitle("提示")
		.setMessage("当前手机号已注册，是否进行帐号合并？")
		.setNegativeButton("不合并", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("我要合并", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(BindCellActivity.this, MergeActivity.class);
				intent.putExtra("cell", et_register.getText().toString().trim());
				startActivityForResult(intent, INTENT_MERGE_BACK);
			}
		}).create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case INTENT_MERGE_BACK:// 合并页面返回
			// Result code 4 from the merge screen closes this screen too; any other result, such
			// as a back press, keeps it open for another try.
			if (resultCode == 4) {
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticker so no further messages reach the hooks after the views are gone.
		if (task!= null){
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same string resource, so the analytics
		// calls pair up.
		MobclickAgent.onPageStart(getResources().getString(R.string.bindcell));
		MobclickAgent.onResume(BindCellActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.bindcell));
		MobclickAgent.onPause(BindCellActivity.this);
	}
	@Override
	protected void setHandlerEndTime() {
		String phone = et_register.getText().toString().trim();
		// At -1 a tick neither decrements nor resends the end message, so the button stays as set
		// here until verifyCode stores 60 again.
		time = -1;
		isTiming = false;
		// Both branches re-attach the listener; the colour only hints whether the number is long
		// enough, and onClick repeats the check.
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
		// Runs on every tick, so the label counts down; e.g. with time 42 it shows 42 and the
		// button takes no clicks.
		tv_getcode.setText("(" + time + ")重新获取");
		tv_getcode.setOnClickListener(null);
		tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
		isTiming = true;
	}
	@Override
	protected void setActiveRegister() {//按钮变色
		String cell = et_register.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String pwd_verify = et_pwd_verify.getText().toString().trim();
		// Fields are compared after trimming, so input of only spaces keeps the bind button
		// inactive.
		if (!"".equals(cell) && !"".equals(code) && !"".equals(pwd)
				&& !"".equals(pwd_verify)) {
			rl_bind_btn.setOnClickListener(this);
			rl_bind_btn.setBackgroundResource(R.drawable.red_btn);
		} else {
			rl_bind_btn.setOnClickListener(null);
			rl_bind_btn.setBackgroundResource(R.drawable.red_fuzzy_btn);
		}
		// Exactly 11 characters are needed here, and isTiming stops typing from re-enabling the
		// button during a countdown.
		if (cell.length() == 11 && !isTiming) {
			tv_getcode.setBackgroundResource(R.drawable.red_btn);
			tv_getcode.setOnClickListener(this);
		} else {
			tv_getcode.setBackgroundResource(R.drawable.person_gray_btn);
			tv_getcode.setOnClickListener(null);
		}
	
	}
}
