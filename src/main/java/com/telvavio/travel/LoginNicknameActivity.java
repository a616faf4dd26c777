/*
 * Handles login by phone and password or through WeChat. The login button works only while both
 * fields are non-empty: each text change posts a message to the handler, which attaches or removes
 * the click listener. A click checks the fields and sends them to TourHttpClient, whose callback
 * loginNetListener saves the login, broadcasts a user change and closes the screen, or reports the
 * error code. A receiver registered in onCreate and unregistered in onDestroy closes the screen on
 * broadcast, and register and forget-password are started for result so their return codes can
 * close it too.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.tool.UserLogin;
import com.telvavio.travel.personal.ForgetPwdActivity;
import com.telvavio.travel.personal.RegisterActivity;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.Util;
import com.telvavio.view.BackMainDialog;
import com.telvavio.view.HintDialog;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * Login screen by phone number and password, or through WeChat. It closes itself on the
 * "com.telvavio.travel.finishactivity" broadcast, through finishActivity(), or when register or
 * forget-password returns its closing result code.
 */
public class LoginNicknameActivity extends Activity implements View.OnClickListener ,UserLogin.FinishActivityListener{
	
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; registration
	 * uses 1 whether it is started from the title bar or from the unregistered-number dialog.
	 */
	private static final int  INTENT_REGISTER_BACK = 1;
	private static final int  INTENT_FORGET_BACK = 2;
	private RelativeLayout rl_left ;//顶部左侧
	private TextView tv_personal_title ;//顶部标题
	private RelativeLayout rl_right ;//顶部右侧
	private TextView tv_right ; //顶部右侧文字
	private RelativeLayout rl_login ;//登录按钮
	private EditText et_register ;//手机号编辑按钮
	private EditText et_pwd ;//密码编辑按钮
	private RelativeLayout rl_forget_pwd ;//忘记密码
	private ImageView iv_weixin_login ;//微信登录
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private Receiver receiver;
	/**
	 * Holds the lines of the sensitiveword.txt asset, filled once by initSensitiveWord at the
	 * start of onCreate.
	 */
	private ArrayList<String> list_words ;
	private ImageView cell_delete_img ;
	private ImageView pwd_delete_img ;
	private MyLoading loading;
	/**
	 * Message what that makes the handler check both fields again and enable or disable rl_login.
	 */
	protected static final int HANDLER_LOGIN_STATUS = 0;
	private Handler handler;
	/**
	 * Dialog ids passed to setDialog; only DIALOG_NO_REGISTER has an action on the confirm button
	 * there.
	 */
	protected static final int DIALOG_NO_REGISTER = 3;
	protected static final int DIALOG_NO_FORGETPWD = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initSensitiveWord() ;
		IntentFilter filter = new IntentFilter("com.telvavio.travel.finishactivity");
		receiver = new Receiver();
		registerReceiver(receiver, filter);
		// A missing network only shows a notice; the screen is still built and usable.
		if(!MethodUtil.init(this).isPhoneNetAvailable()){
			Util.checkNetDiolog(this);
		}
		initView();
		// The handler is created after initView, and initView never gives rl_login a listener, so
		// the login button does nothing until a field's text changes and this check runs.
		handler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch(msg.what){
				case HANDLER_LOGIN_STATUS:
					String trim_cell = et_register.getText().toString().trim();
					String trim_pwd = et_pwd.getText().toString().trim();
					// Both fields are trimmed, so input made only of spaces counts as empty: a
					// phone of "  " and a password of "abc" leave the button disabled with the
					// faded background.
					if("".equals(trim_cell) || "".equals(trim_pwd)){
						rl_login.setOnClickListener(null);
						rl_login.setBackgroundResource(R.drawable.red_fuzzy_btn);
					}else{
						rl_login.setOnClickListener(LoginNicknameActivity.this);
						rl_login.setBackgroundResource(R.drawable.red_btn);
					}
					break;
				}
			}
				
		};
	}
	
/**
 * Sends a user-info authorization request to the installed WeChat app; nothing in this class reads
 * a reply.
 */
public void WXLogin(){
		
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),"YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";  
		api.sendReq(req);
		
	}
	
	private void initView(){
		rl_left = (RelativeLayout)findViewById(R.id.rl_left);
		tv_personal_title = (TextView)findViewById(R.id.tv_personal_title);
		rl_right = (RelativeLayout)findViewById(R.id.rl_right);
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setText("注册");
		tv_personal_title.setText("登录");
		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		rl_login = (RelativeLayout)findViewById(R.id.rl_login);
		et_register = (EditText)findViewById(R.id.et_register);
		loading = new MyLoading(this);
		et_register.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon whenever the field holds any character, then posts the
				// enable check.
				if(s.toString().length()>0){
					cell_delete_img.setVisibility(View.VISIBLE);
				}else{
					cell_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_LOGIN_STATUS);
			}
		});
		et_pwd = (EditText)findViewById(R.id.et_pwd);
		et_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
								
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					pwd_delete_img.setVisibility(View.VISIBLE);
				}else{
					pwd_delete_img.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(HANDLER_LOGIN_STATUS);
			}
		});
		// The clear icons are looked up after the watchers are added, which is enough because the
		// watchers use them only on later text changes.
		cell_delete_img = (ImageView) findViewById(R.id.cell_delete_img);
		pwd_delete_img = (ImageView) findViewById(R.id.pwd_delete_img);
		cell_delete_img.setOnClickListener(this);
		pwd_delete_img.setOnClickListener(this);
		iv_weixin_login = (ImageView)findViewById(R.id.iv_weixin_login);
		iv_weixin_login.setOnClickListener(this);
		
		rl_forget_pwd = (RelativeLayout)findViewById(R.id.rl_forget_pwd);
		rl_forget_pwd.setOnClickListener(this);
		
		
	}
	
	/**
	 * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and splits on
	 * CRLF, one list entry per line. Any exception is printed and leaves the list with whatever
	 * was already added, which can be nothing; the stream is closed in finally either way.
	 */
	private void initSensitiveWord(){
		list_words = new ArrayList<String>();
		InputStream in = null;
		try {
			in = getResources().getAssets().open("sensitiveword.txt");
			int len = in.available();
			byte[] buffer = new byte[len];
			in.read(buffer);
			String result = EncodingUtils.getString(buffer, "UTF-8");
			String [] ret_array = result.split("\r\n");
			for(int i=0 ;i < ret_array.length ; i++){
				list_words.add(ret_array[i]);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.login));		//参数为自定义的页面名称
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.login));		//参数为自定义的页面名称
		MobclickAgent.onPause(this);
	}




	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cell_delete_img:
			cell_delete_img.setVisibility(View.GONE);
			// Setting empty text fires afterTextChanged, which posts the enable check again and so
			// disables the login button.
			et_register.setText("");
			break;
		case R.id.pwd_delete_img:
			pwd_delete_img.setVisibility(View.GONE);
			et_pwd.setText("");
			break;
		case R.id.iv_weixin_login:
			// The request is sent only when the com.tencent.mm package is installed; otherwise a
			// hint dialog is shown instead.
			if(Util.isHasApp(this, "com.tencent.mm")){
				WXLogin();
			}else{
				HintDialog dialog = new HintDialog(this);
				dialog.setTitle("登录失败");
				dialog.setContext("没有找到微信，请安装后重新登录");
				dialog.showProgress();
			}
			break;
		case R.id.rl_left:
			finish() ;
			break;
		case R.id.rl_right:
			Intent intent_register = new Intent(LoginNicknameActivity.this,RegisterActivity.class) ;
			startActivityForResult(intent_register, INTENT_REGISTER_BACK);
			break;
		case R.id.rl_login:
			String cell = et_register.getText().toString().trim();
			String pwd = et_pwd.getText().toString();
			// Checks run before any request. The trimmed phone must have at least 11 characters
			// and pass Util.verifyCell, and the password at least 6 characters and pass
			// Util.verifyNumOrABC. For example, "12345" fails the length test. A failed check
			// shows a toast and skips loginUser.
			if(cell.length()<11 || !Util.verifyCell(cell)){
				Util.setToast(this, "手机号错误");
				break;
			}
			if(pwd.length()<6 || !Util.verifyNumOrABC(pwd)){
				Util.setToast(this, "密码输入错误");
				break;
			}
			loginUser();
			break;
		case R.id.rl_forget_pwd:
			Intent intent = new Intent(this,ForgetPwdActivity.class);
	        // 传入电话号
			intent.putExtra("cell", et_register.getText().toString().trim());
	        startActivityForResult(intent, INTENT_FORGET_BACK);
			break;
		}
		
	}
	
	/**
	 * 用户登录
	 */
	private void loginUser(){
		// Sends country code 86 with the trimmed fields. The reply arrives in loginNetListener,
		// which dismisses the spinner shown on the next line.
		TourHttpClient.getUserLoginInfo(getApplicationContext(), "86", et_register.getText().toString().trim(), et_pwd.getText().toString().trim(), loginNetListener);
		loading.showProgress();
	}
	
	/**
	 * A true isSuccess means a response arrived. Error 0 is success, 18 a wrong password, 5 an
	 * unregistered number and 9 an unknown error. Any other code only dismisses the spinner.
	 */
	TourHttpClient.ClinetNetListener loginNetListener = new TourHttpClient.ClinetNetListener() {

		@Override
		public void ReturnResult(String result, Boolean isSuccess) {
			if (isSuccess) {
				loading.dissmiss();
				UserInfoEntity infoEntity = UserInfoEntity.toObject(result);
				if (infoEntity.error == 0) {     //成功
					LoginInfoEntity loginInfoEntity = new LoginInfoEntity(infoEntity);
					// The login is saved before the USER_CHANGE broadcast, so any receiver that
					// reads the saved login sees this user.
					SharedPreferencesUtil.setLoginInfo(getApplicationContext(),loginInfoEntity);
					Util.setToast(LoginNicknameActivity.this, "登录成功");
					Intent mIntent = new Intent("com.telvavio.android.USER_CHANGE");
					LoginNicknameActivity.this.sendBroadcast(mIntent);
					LoginNicknameActivity.this.finish();
				} else if (18 == infoEntity.error) {
					Util.setToast(LoginNicknameActivity.this, "密码错误");
				} else if (5 == infoEntity.error) {
					setDialog("提示", "您当前手机号未注册，是否现在注册？", DIALOG_NO_REGISTER);
				} else if (9 == infoEntity.error) {
					BackMainDialog dialog = new BackMainDialog(LoginNicknameActivity.this);
					dialog.showProgress("错误", "未知错误，请重新操作！",false);
				}
			} else {
				loading.dissmiss();
			}
				
		}
	};
	
	
	/**
	 * Builds a two-button dialog. Cancel only dismisses it, and the id selects what confirm does.
	 * For DIALOG_NO_REGISTER, confirm opens registration with the typed phone under
	 * INTENT_REGISTER_BACK, so a closing result ends this screen too; any other id does nothing on
	 * confirm.
	 */
	private void setDialog(String title, String msg, final int id){
    	AlertDialog dialog;
		dialog = new AlertDialog.Builder(LoginNicknameActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle(title)
				.setMessage(msg)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (id) {
								case DIALOG_NO_REGISTER:
									Intent intent = new Intent(LoginNicknameActivity.this,RegisterActivity.class);
									intent.putExtra("cell", et_register.getText().toString().trim());
									startActivityForResult(intent, INTENT_REGISTER_BACK);
									
									break;
								}
								
							}
						}).create();
		dialog.show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 4 from registration or 5 from forget-password closes this screen; any other
		// result, including a plain back press, keeps it open.
		super.onActivityResult(requestCode, resultCode, data);
		//此处的requestCode应与startActivityForResult（）中的第二个参数一致 
		switch (requestCode) {
		case INTENT_REGISTER_BACK :
			if(resultCode == 4){
				finish();
			}
			break;
		case INTENT_FORGET_BACK :
			if(resultCode == 5){
				finish();
			}
			break;
		}
		
	}
	@Override
	public void finishActivity() {
		finish();
		
	}



	/**
	 * Finishes the screen on any intent it receives; onCreate registers it for the finish action
	 * only.
	 */
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LoginNicknameActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the instance registered in onCreate, then calls clear() on the MethodUtil
		// for this context.
		unregisterReceiver(receiver);
		MethodUtil.init(this).clear();
	}
	
	
	
}
