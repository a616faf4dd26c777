/*
 * Lets the logged-in user choose male or female and saves the choice to the server. initData seeds
 * sex from the stored login info and shows the matching check mark, and the two rows update sex
 * and the marks on click. The right title button posts sex with the stored private token to the
 * update-info endpoint. On success the stored login info is updated from the response, a
 * user-change broadcast goes out and the activity finishes.
 */
package com.telvavio.travel.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.entity.UserInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.util.Const;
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

public class SelectSexActivity extends Activity implements View.OnClickListener {
	
	
	/** 个人中心公用背景 */
	private RelativeLayout rl_left,rl_right;
	/** 标题*/
	private TextView tv_personal_title;
	
	/** 选中标记 */
	private ImageView iv_male,iv_female;
	
	
	/** 男，女选项 */
	private RelativeLayout lin_male,lin_female;
	
	/**
	 * Holds "male", "female", or whatever non-empty value was stored; saveUpdateSex sends it.
	 */
	private String sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectsex);
		// initView must run first because initData sets visibility on the image views it finds.
		initView();
		initData();
	}
	
	private void initData() {
		sex = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).sex;
		// An empty stored value defaults to "male", so saving without a tap sends "male". Any
		// other non-empty value leaves both marks as the layout has them and keeps that value. A
		// null value fails this test, matches neither branch and stays null.
		if (!"".equals(sex)) {
			if ("male".equals(sex)) {
				iv_female.setVisibility(View.GONE);
				iv_male.setVisibility(View.VISIBLE);
			} else {
				if ("female".equals(sex)) {
					iv_female.setVisibility(View.VISIBLE);
					iv_male.setVisibility(View.GONE);
				}
			}
		}else{
			sex = "male";
			iv_female.setVisibility(View.GONE);
			iv_male.setVisibility(View.VISIBLE);
		}

	}

	private void initView(){
		
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);
		
		
		
		tv_personal_title = (TextView) findViewById(R.id.tv_personal_title);
		tv_personal_title.setText("性别");
		
		
		rl_right = (RelativeLayout)this.findViewById(R.id.rl_right);
		TextView tv_right = (TextView) this.findViewById(R.id.tv_right);
		tv_right.setText("保存");
		
		
		
		lin_male = (RelativeLayout) findViewById(R.id.lin_male);
		lin_female = (RelativeLayout) findViewById(R.id.lin_female);
		
		lin_male.setOnClickListener(this);
		lin_female.setOnClickListener(this);
		
		
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		
		rl_right.setOnClickListener(this);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(
				R.string.selectsex)); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.selectsex));
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_male://选择男性
			iv_female.setVisibility(View.GONE);
			iv_male.setVisibility(View.VISIBLE);
			sex = "male";
			break;
		case R.id.lin_female://选择女性
			iv_female.setVisibility(View.VISIBLE);
			iv_male.setVisibility(View.GONE);
			sex = "female";
			break;
		case R.id.rl_left://返回
			finish();
			break;
		case R.id.rl_right://保存性别
			saveUpdateSex();
			break;
		}

	}

	/**修改用户性别*/
	private void saveUpdateSex() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			// A null or empty sex leaves the "user" object empty instead of sending a blank value.
			if (sex != null && !"".equals(sex)) {
				jsonRel.put("sex", sex);
			}
			// The token sits at the top level beside "user", not inside it.
			paramsJson.put("private_token",SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token);
			paramsJson.put("user", jsonRel);
			Log.i("update", jsonRel.toString());
			httpEntery = new StringEntity(paramsJson.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final MyLoading loading = new MyLoading(this);
		loading.showProgress();
		client.post(this, Const.server("https://203.0.113.1/api/users/update_info.json"), httpEntery, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failed request only hides the loading view; no message is shown and
						// the screen stays open.
						loading.dissmiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						System.out.println(new String(responseBody));
						loading.dissmiss();
						UserInfoEntity entity = UserInfoEntity
								.toObject(new String(responseBody));
						// 0 saves and closes, 12 and 9 open error dialogs with different flags,
						// and any other code only dismisses loading, leaving the screen open.
						if (entity.error == 0) {
							LoginInfoEntity loginInfoEntity = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
							// The stored entity is updated from the response through
							// setLoginEntity, whereas RegisterActivity builds a new
							// LoginInfoEntity.
							loginInfoEntity.setLoginEntity(entity);
							SharedPreferencesUtil.setLoginInfo(getApplicationContext(), loginInfoEntity);
							Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
							sendBroadcast(mIntent);// 发送 隐式 广播
							finish();
						} else if (12 == entity.error) {// 异常登录
							new BackMainDialog(SelectSexActivity.this).showProgress("错误", "当前帐号已在其他地方登陆！", true);
						}else if(9 == entity.error){
							new BackMainDialog(SelectSexActivity.this).showProgress("错误", "未知错误，请重新操作！", false);
						}
					}
				});
	}
}
