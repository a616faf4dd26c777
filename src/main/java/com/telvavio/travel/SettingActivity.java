/*
 * Settings screen whose rows depend on the login record kept by SharedPreferencesUtil: a non-null
 * record means logged in, and its isWeiXinLogin flag and phone field choose where the password row
 * leads. Login state is read in onCreate and again in onResume, so the logout entry rl_right
 * reflects changes made in the screens opened from here. Confirming logout deletes the record,
 * broadcasts "com.telvavio.android.USER_CHANGE" and starts HomeActivity. onResume and onPause
 * report this page to MobclickAgent in pairs under the R.string.setting name.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.personal.BindCellActivity;
import com.telvavio.travel.personal.UpdatePwdActivity;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_updatePwd, rl_question, rl_left, rl_right;
    private TextView tv_personal_title;

    /**
     * Both are refreshed in onResume; isWxLogin is only read while islogin is true.
     */
    private boolean islogin, isWxLogin;//判断用户是否登录、微信登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        islogin = SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null;
        // The ternary avoids dereferencing the login record when there is none.
        isWxLogin = islogin ? SharedPreferencesUtil.getLoginInfo(getApplicationContext()).isWeiXinLogin : false;
        initView();
    }

    private void initView() {
    	rl_left=(RelativeLayout)findViewById(R.id.rl_left);
    	tv_personal_title=(TextView)findViewById(R.id.tv_personal_title);
    	tv_personal_title.setText("设置");
    	rl_right=(RelativeLayout)findViewById(R.id.rl_right);
    	rl_left.setOnClickListener(this);
        // The logout entry exists only for a logged-in user.
        if (islogin) {
            rl_right.setVisibility(View.VISIBLE);
        }else {
        	 rl_right.setVisibility(View.GONE);
		}
        rl_right.setOnClickListener(this);
        rl_updatePwd = (RelativeLayout) findViewById(R.id.lin_nickname);
        rl_question = (RelativeLayout) findViewById(R.id.lin_sex);

        rl_updatePwd.setOnClickListener(this);
        rl_question.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_nickname:

                // The password row leads to one of three screens, decided in the order logged in,
                // WeChat login, then bound phone.
                if (islogin) {

                    // 绑定过手机号的微信登录用户 > 设置密码
                    // 没绑定过手机号的微信登录用户 > 绑定手机号码
                    // 没登录的用户 > 登录
                    if (isWxLogin) {
                        String phone = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).phone;
                        // "".equals(null) is false, so a null phone passes the first test and is
                        // caught by the null check; both null and "" lead to BindCellActivity.
                        if (!"".equals(phone) && null != phone) {
                            // 绑定过手机号 > 设置密码
                            Intent intent = new Intent(SettingActivity.this, UpdatePwdActivity.class);
                            startActivity(intent);
                        } else {
                            // 没绑定手机号 > 绑定手机号
                            Intent intent_bind = new Intent(SettingActivity.this, BindCellActivity.class);
                            startActivity(intent_bind);
                        }
                    } else {

                        // A user who did not log in through WeChat always goes to the password
                        // screen.
                        Intent intent = new Intent(SettingActivity.this, UpdatePwdActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent_login = new Intent(SettingActivity.this, LoginNicknameActivity.class);
                    startActivity(intent_login);
                }
                break;
            case R.id.lin_sex:
                Intent intent_question = new Intent(SettingActivity.this, OftenQuestionActivity.class);
                startActivity(intent_question);
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                setDialog();
                break;

            default:
                break;
        }
    }

    private void setDialog() {
        // The Holo light theme is passed directly to the builder; button texts are set here, while
        // the title and message are set on the built dialog.
        AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The login record is deleted before the broadcast, so receivers
                                // of USER_CHANGE already see the user as logged out. This activity
                                // is not finished here.
                                SharedPreferencesUtil.deleteLoginInfo(getApplicationContext());
                                Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
                                sendBroadcast(mIntent);
                                Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }

                        }).setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create();
        dialog.setTitle("提示");
        dialog.setMessage("确定注销？");
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read because a login or logout done in a screen opened from here changes the record;
        // isWxLogin keeps its old value when logged out, which is harmless since it is only used
        // under islogin.
        islogin = SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null;
        if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
            isWxLogin = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).isWeiXinLogin;
        }
        if (islogin) {
            rl_right.setVisibility(View.VISIBLE);
        }else {
        	 rl_right.setVisibility(View.GONE);
		}

        // The page name must match the one passed to onPageEnd in onPause for the two calls to
        // pair up.
        MobclickAgent.onPageStart(getResources().getString(R.string.setting));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getResources().getString(R.string.setting));
        MobclickAgent.onPause(this);
    }

}
