/*
 * Offers two sign-in entry points: a WeChat authorization request sent through the SDK's IWXAPI,
 * and a nickname dialog built once in the constructor. The constructor creates the API handle
 * first and then inflates and sizes the dialog, so WXLogin and NickNameLogin work any time after
 * construction. NickNameLogin only shows the prebuilt dialog, and the nickname field's watcher
 * toggles a hint label. The setters store toast text and a dialog type, and two callback listeners
 * are held behind getter and setter pairs.
 */
package com.telvavio.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UserLogin {
	
	private Context context;
	private IWXAPI api;
	private Dialog loginDialog;
	private EditText nickNameEdt;
	public TextView tv_nickname;
	private String type;
	private Handler handler;
	private MyLoading loading;
	private String errorToast, successToast;
	private ChangeHintListener changeHintListener;
	private FinishActivityListener finishActivityListener;

	/**
	 * The context must be an Activity, because dialog sizing casts it; the handler is only stored.
	 */
	public UserLogin(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
		initWXAPI();
		initDialog();
	}
	private void initWXAPI() {

		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
	}
	private void initDialog() {
		
		loginDialog=new Dialog(context,R.style.share_dialog);
		loginDialog.setContentView(R.layout.dialog_login);
		ImageView close=(ImageView) loginDialog.findViewById(R.id.login_close_img);
		nickNameEdt=(EditText)loginDialog.findViewById(R.id.login_nickname_edt);
		final TextView hintTxt=(TextView) loginDialog.findViewById(R.id.login_nickname_hint_txt);
		tv_nickname=(TextView)loginDialog.findViewById(R.id.tv_nickname);
		Button submitBtn=(Button) loginDialog.findViewById(R.id.login_btn);
		// Hides the hint label while the field holds at least one character and shows it again
		// once the text is cleared, so the hint behaves like a placeholder over the empty field.
		nickNameEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(s.toString().length()>0){
					hintTxt.setVisibility(View.GONE);
				}else{
					hintTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// Sizing happens once at construction, so every later show reuses that width.
		setDialogAttribute();
	}
	private void setDialogAttribute() {
		
		// This casts context to Activity, so any other Context type throws ClassCastException. The
		// window sized here is the login dialog's, stretched to the full display width.
		Window dialogWindow = loginDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}
	public void WXLogin() {

		// Requests user-info scope with a fixed state string; the authorization result arrives
		// asynchronously through the SDK, not from this method.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		api.sendReq(req);
	}
	public void NickNameLogin(){
		
		// Reuses the dialog created in the constructor, so text typed earlier is still in the
		// field when it is shown again.
		loginDialog.show();
	}
	public void setSucToastInfo(String success){
		this.successToast=success;
	}
	public void setErrToastInfo(String error){
		this.errorToast=error;
	}
	public void setDialogType(String type){
		
		this.type=type;
	}
	/**
	 * Callback for the owning screen to close itself; this class only stores and returns it.
	 */
	public interface FinishActivityListener{
		
		public void finishActivity();
	}
	public FinishActivityListener getFinishActivityListener() {
		return finishActivityListener;
	}
	public void setFinishActivityListener(FinishActivityListener finishActivityListener) {
		this.finishActivityListener = finishActivityListener;
	}
	
	/**
	 * Callback for the owner to change hint text; like the one above, it is held here but never
	 * invoked by this class.
	 */
	public interface ChangeHintListener{
		
		public void changeHint();
	}
	
	public ChangeHintListener getChangeHintListener() {
		return changeHintListener;
	}
	public void setChangeHintListener(ChangeHintListener changeHintListener) {
		this.changeHintListener = changeHintListener;
	}
}
