/*
 * Shows the signed-in user's profile from the locally stored login info and opens the screens that
 * edit each field. onCreate records whether the account signed in through WeChat, then initView
 * binds the rows and initData fills them. onResume calls initData again, so values saved by the
 * nickname, sex or phone screens appear on return. Where the phone row leads depends on the login
 * kind and on whether a phone is stored.
 */
package com.telvavio.travel.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人信息界面
 */
public class MyInfomationActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Read once in onCreate; a missing login record counts as not WeChat.
	 */
	private boolean isWXLogin;
	private TextView tv_phone; // 手机
	private RelativeLayout rl_left;// 标题左侧返回键
	private RelativeLayout rl_right;// 标题右侧按钮
	private RelativeLayout lin_head; // 头像
	private RelativeLayout lin_nickname; // 昵称
	private RelativeLayout lin_bindcell; // 绑定手机号
	private RelativeLayout lin_sex; // 性别
	private TextView tv_nickname; // 昵称
	private TextView tv_sex; // 性别
	private TextView tv_cell_sub; //更换手机入口
	private ImageView iv_headimg; //头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);

		LoginInfoEntity entity = SharedPreferencesUtil
				.getLoginInfo(getApplicationContext());
		isWXLogin = entity != null ? entity.isWeiXinLogin : false;

		initView(); // 初始化视图
		
		initData(); // 拉取数据
	}

	/**
	 * 
	 * 方法描述 : 拉取数据
	 * 
	 */
	private void initData() {
		// Each field comes from a fresh getLoginInfo call, so the screen shows whatever was saved
		// last.
		String nickname = SharedPreferencesUtil.getLoginInfo(
				getApplicationContext()).nickname;
		String headurl = SharedPreferencesUtil.getLoginInfo(
				getApplicationContext()).headimgurl;
		String sex = SharedPreferencesUtil
				.getLoginInfo(getApplicationContext()).sex;
		String phone = SharedPreferencesUtil
				.getLoginInfo(getApplicationContext()).phone;
		tv_nickname.setText(nickname);
		// An empty URL shows the default user drawable instead of loading a remote image.
		if(!"".equals(headurl)){
			HeadImageLoader loader = new HeadImageLoader(this);
			loader.DisplayImage(headurl, iv_headimg, false, 120);
		}else{
			iv_headimg.setBackgroundDrawable(null);
			iv_headimg.setImageDrawable(getResources().getDrawable(R.drawable.login_user));
		}
		// Any value other than "female", including null or empty, shows male.
		if("male".equals(sex)){
			tv_sex.setText("男");
		}else if("female".equals(sex)){
			tv_sex.setText("女");
		}else{
			tv_sex.setText("男");
		}
		
		/*根据是否是微信登陆进行分类，如果是微信登陆，则手机可显示可不显示
		 *非微信登陆，显示并可更换
		 */
		if(isWXLogin){
			if(!"".equals(phone)){
				tv_cell_sub.setText("更换手机号");
				tv_phone.setText(Util.sercetCell(phone));
			}else{
				tv_phone.setText("未绑定");
			}
		}else{
			tv_cell_sub.setText("更换手机号");
			tv_phone.setText(Util.sercetCell(phone));
		}
		
	}

	/**
	 * 
	 * 方法描述 : 初始化视图
	 * 
	 */
	private void initView() {
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);

		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		// The right title button is hidden on this screen.
		rl_right.setVisibility(View.GONE);

		lin_head = (RelativeLayout) findViewById(R.id.lin_head);
		lin_nickname = (RelativeLayout) findViewById(R.id.lin_nickname);
		lin_sex = (RelativeLayout) findViewById(R.id.lin_sex);
		tv_nickname = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex_content);
		tv_cell_sub = (TextView) findViewById(R.id.tv_cell_sub);
		tv_phone = (TextView) findViewById(R.id.tv_cell_content);
		iv_headimg = (ImageView)findViewById(R.id.iv_headimg);
		lin_bindcell = (RelativeLayout) findViewById(R.id.lin_bindcell);

		lin_head.setOnClickListener(this);
		lin_nickname.setOnClickListener(this);
		lin_sex.setOnClickListener(this);
		lin_bindcell.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onPageStart(getResources().getString(R.string.my_info)); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.my_info)); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
														// 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_nickname:
			Intent intent_nickname = new Intent(MyInfomationActivity.this,
					UpdateNicknameActivity.class);
			startActivity(intent_nickname);
			break;
		case R.id.lin_sex:
			Intent intent_sex = new Intent(MyInfomationActivity.this,
					SelectSexActivity.class);
			startActivity(intent_sex);
			break;
		case R.id.lin_bindcell: // 绑定手机号/更换手机号
			// The phone is read again at click time rather than taken from the displayed text.
			String phone = SharedPreferencesUtil.getLoginInfo(
					getApplicationContext()).phone;
			if (isWXLogin) { // 微信用户
				// WeChat users with a stored phone go to the change flow with the number passed as
				// "cell", and those without one go to binding. Non-WeChat users always go to the
				// change flow, even with an empty phone.
				if(!"".equals(phone)&&phone!=null){// 已绑定手机号,进入更换手机号
					Intent intent_update = new Intent(MyInfomationActivity.this,
							UpdatePhoneFirstActivity.class);
					intent_update.putExtra("cell", phone);
					startActivity(intent_update);
				}else{
					Intent intent_bind = new Intent(MyInfomationActivity.this, BindCellActivity.class);
					startActivity(intent_bind);
				}
			} else {
				Intent intent_update = new Intent(MyInfomationActivity.this,
						UpdatePhoneFirstActivity.class);
				intent_update.putExtra("cell", phone);
				startActivity(intent_update);
			}

			break;
		case R.id.rl_left: // 标题左侧返回键
			this.finish();
			break;
		default:
			break;
		}
	}

}
