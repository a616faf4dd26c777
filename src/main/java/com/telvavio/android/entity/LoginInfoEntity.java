/*
 * Keeps a signed-in user's token, profile fields and login-type flags; it is filled either by
 * copying from a user entity or through the setters.
 */
package com.telvavio.android.entity;

public class LoginInfoEntity extends BaseEntity {

	private static final long serialVersionUID = -166713206170086159L;

	public String private_token; // 用户唯一标识
	public String headimgurl; // 头像
	public String nickname; // 用户名
	public String sex;
	public String phone;
	public String WXaccess_token; // 微信登录token
	public String WXrefresh_token; // 微信刷新token
	public boolean isTelNumLogin; //是否为手机登录
	public boolean isWeiXinLogin; // 是否为微信登录

	/**
	 * Marks the login as phone-based and copies five profile fields from e.user, so both e and its
	 * user must be non-null.
	 */
	public LoginInfoEntity(UserInfoEntity e) {
		super();
		this.isTelNumLogin = true;
		this.isWeiXinLogin = false;
		this.private_token = e.user.private_token;
		this.headimgurl = e.user.headimgurl;
		this.nickname = e.user.nickname;
		this.sex = e.user.sex;
		this.phone = e.user.phone;		
	}
	
	public LoginInfoEntity() {
	}
	public void setWXaccess_token(String WXaccess_token) {
		this.WXaccess_token = WXaccess_token;
	}

	public void setWXrefresh_token(String wXrefresh_token) {
		WXrefresh_token = wXrefresh_token;
	}
	
	/**
	 * Copies the same five fields as the constructor but leaves isTelNumLogin and isWeiXinLogin as
	 * they were.
	 */
	public void setLoginEntity(UserInfoEntity e) {
		this.private_token = e.user.private_token;
		this.headimgurl = e.user.headimgurl;
		this.nickname = e.user.nickname;
		this.sex = e.user.sex;
		this.phone = e.user.phone;
	}

}
