/*
 * Turns a login response JSON string into an error code and an optional user record made of string
 * fields. toObject parses the string, reads "error" as an int, then passes the "user" object to
 * the User constructor, which copies each known key or leaves the field null when the key is
 * absent. A JSONException at either level is printed and swallowed, so the returned entity may be
 * only partly filled.
 */
package com.telvavio.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功后获取的用户信息
 * 
 */
public class UserInfoEntity extends BaseEntity {
	private static final long serialVersionUID = 8027931588003587454L;
	public int error;
	public User user;

	public static class User implements Serializable {
		private static final long serialVersionUID = -2162471475139987296L;
		public String weixin_openid;
		public String phone;
		public String sex;
		public String nickname;
		public String country;
		public String city;
		public String province;
		public String private_token;
		public String refresh_token;
		public String weixin_unionid;
		public String uuid;
		public String headimgurl;
		public String access_token;
		public String zone;

		/**
		 * One try block wraps every key, so a JSONException on any key stops the copy there and
		 * the fields after it keep their default null; the explicit null branches only restate
		 * that default.
		 */
		public User(JSONObject json) {
			try {
				if(json.has("weixin_openid")){
					weixin_openid = json.getString("weixin_openid");
				}else{
					weixin_openid =null;
				}
				if(json.has("phone")){
					phone = json.getString("phone");
				}else{
					phone =null;
				}
				if(json.has("sex")){
					sex = json.getString("sex");
				}else{
					sex =null;
				}
				if(json.has("nickname")){
					nickname = json.getString("nickname");
				}else{
					nickname =null;
				}
				if(json.has("country")){
					country = json.getString("country");
				}else{
					country =null;
				}
				if(json.has("city")){
					city = json.getString("city");
				}else{
					city =null;
				}
				if(json.has("province")){
					province = json.getString("province");
				}else{
					province =null;
				}
				if(json.has("private_token")){
					private_token = json.getString("private_token");
				}else{
					private_token =null;
				}
				if(json.has("refresh_token")){
					refresh_token = json.getString("refresh_token");
				}else{
					refresh_token =null;
				}
				if(json.has("weixin_unionid")){
					weixin_unionid = json.getString("weixin_unionid");
				}else{
					weixin_unionid =null;
				}
				if(json.has("uuid")){
					uuid = json.getString("uuid");
				}else{
					uuid =null;
				}
				if(json.has("headimgurl")){
					headimgurl = json.getString("headimgurl");
				}else{
					headimgurl =null;
				}
				if(json.has("access_token")){
					access_token = json.getString("access_token");
				}else{
					access_token =null;
				}
				if(json.has("zone")){
					zone = json.getString("zone");
				}else{
					zone =null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static UserInfoEntity toObject(String jsonString) {
		UserInfoEntity entity = new UserInfoEntity();

		try {
			JSONObject json = new JSONObject(jsonString);
			// getInt throws when "error" is missing or not numeric, and that skips the user parse,
			// so error stays 0 and user stays null.
			entity.error = json.getInt("error");

			// An absent "user" key leaves user null, so callers must check it before reading any
			// user field.
			if (json.has("user")) {
				entity.user = new User(json.getJSONObject("user"));
			} else {
				entity.user = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
