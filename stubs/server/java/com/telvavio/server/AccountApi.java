// Stand-in for the app's backend, accounts part: SMS codes (printed, no SMS), login, sign-up, password
// recovery, binding and merging a phone, phone change, password change and profile update. Error codes as the
// screens branch on them: 0 ok, 2 phone registered / account already bound, 5 unknown phone / no phone,
// 9 bad request, 12 token no longer valid, 17 wrong code, 18 wrong password, 19 code asked too often.
package com.telvavio.server;

import com.google.gson.JsonObject;
import com.telvavio.server.TourServer.Activity;
import com.telvavio.server.TourServer.Code;
import com.telvavio.server.TourServer.Req;
import com.telvavio.server.TourServer.User;

class AccountApi {
	private final TourServer s;

	AccountApi(TourServer s) {
		this.s = s;
		s.route("/api/users/send_sms_captcha.json", this::sendCode);
		s.route("/api/users/login.json", this::login);
		s.route("/api/users/sign_up.json", this::signUp);
		s.route("/api/users/recover.json", this::recover);
		s.route("/api/users/bind.json", this::bind);
		s.route("/api/users/merge.json", this::merge);
		s.route("/api/users/verify.json", this::verify);
		s.route("/api/users/change_phone.json", this::changePhone);
		s.route("/api/users/change_password.json", this::changePassword);
		s.route("/api/users/update_info.json", this::updateInfo);
	}

	/** {zone, phone} → 每次新的 6 位随机码，5 分钟有效；同一号码 60 秒内再要 → 19 */
	private Object sendCode(Req r) {
		String phone = r.str("phone");
		if (phone.isEmpty()) {
			return TourServer.err(9);
		}
		Code c = s.codes.get(phone);
		if (c != null && s.clock() - c.time < 60000) {
			return TourServer.err(19);
		}
		c = new Code();
		c.code = String.format("%06d", s.random.nextInt(1000000));
		c.time = s.clock();
		s.codes.put(phone, c);
		System.out.println("[TourServer] SMS code for " + phone + ": " + c.code);
		return TourServer.ok();
	}

	/** user.auth_code 是发给这个号码、没用过、5 分钟内的码 */
	private boolean codeOk(String phone, Req r) {
		Code c = s.codes.get(phone);
		return c != null && !c.used && c.code.equals(r.str("user", "auth_code")) && s.clock() - c.time <= 300000;
	}

	private void useCode(String phone) {
		s.codes.get(phone).used = true;
	}

	/** {user:{zone, phone, password}} → 用户和新 token（旧 token 作废） */
	private Object login(Req r) {
		User u = s.byPhone(r.str("user", "phone"));
		if (u == null) {
			return TourServer.err(5);
		}
		if (!u.password.equals(r.s("user", "password"))) {
			return TourServer.err(18);
		}
		s.login(u);
		return reply(u);
	}

	/** {user:{app_type, zone, phone, auth_code, password}} → 新用户并登录 */
	private Object signUp(Req r) {
		String phone = r.str("user", "phone"), password = r.s("user", "password");
		if (phone.isEmpty() || password == null || password.isEmpty()) {
			return TourServer.err(9);
		}
		if (s.byPhone(phone) != null) {
			return TourServer.err(2);
		}
		if (!codeOk(phone, r)) {
			return TourServer.err(17);
		}
		useCode(phone);
		User u = s.newUser(phone, password, null);
		s.login(u);
		return reply(u);
	}

	/** 找回密码 {user:{phone, auth_code, password}} → 设新密码并登录 */
	private Object recover(Req r) {
		String phone = r.str("user", "phone"), password = r.s("user", "password");
		User u = s.byPhone(phone);
		if (u == null) {
			return TourServer.err(5);
		}
		if (!codeOk(phone, r)) {
			return TourServer.err(17);
		}
		if (password == null || password.isEmpty()) {
			return TourServer.err(9);
		}
		useCode(phone);
		u.password = password;
		s.login(u);
		return reply(u);
	}

	/** 给没有手机号的帐号（微信用户）绑定手机号和密码 */
	private Object bind(Req r) {
		User u = s.user(r);
		String phone = r.str("user", "phone"), password = r.s("user", "password");
		if (u == null) {
			return TourServer.err(12);
		}
		if (!u.phone.isEmpty()) {
			return TourServer.err(5);
		}
		if (!codeOk(phone, r)) {
			return TourServer.err(17);
		}
		if (s.byPhone(phone) != null) {
			return TourServer.err(2);
		}
		if (password == null || password.isEmpty()) {
			return TourServer.err(9);
		}
		useCode(phone);
		u.phone = phone;
		u.password = password;
		return reply(u);
	}

	/** 把 token 的帐号（没有手机号的）并入手机号帐号：收藏、活动归过去，返回手机号帐号和新 token */
	private Object merge(Req r) {
		User u = s.user(r);
		String phone = r.str("user", "phone");
		if (u == null) {
			return TourServer.err(12);
		}
		User other = s.byPhone(phone);
		if (other == null) {
			return TourServer.err(5);
		}
		if (!codeOk(phone, r)) {
			return TourServer.err(17);
		}
		if (!u.phone.isEmpty()) {
			return TourServer.err(2);
		}
		useCode(phone);
		if (other.openid.isEmpty()) {
			other.openid = u.openid;
		}
		if (other.headimgurl.isEmpty()) {
			other.headimgurl = u.headimgurl;
		}
		for (Long id : u.favorites) {
			if (!other.favorites.contains(id)) {
				other.favorites.add(id);
			}
		}
		for (Activity a : s.activities) {
			if (a.owner == u) {
				a.owner = other;
			}
		}
		s.users.remove(u);
		s.tokens.remove(u.token);
		s.login(other);
		return reply(other);
	}

	/** 换手机号第一步：{user:{auth_code}} 核对发到当前手机号的码 */
	private Object verify(Req r) {
		User u = s.user(r);
		if (u == null) {
			return TourServer.err(12);
		}
		if (u.phone.isEmpty()) {
			return TourServer.err(5);
		}
		if (!codeOk(u.phone, r)) {
			return TourServer.err(17);
		}
		useCode(u.phone);
		u.verified = true;
		return reply(u);
	}

	/** 换手机号第二步：{user:{phone(新), auth_code}}，需先 verify；新号码已注册 → 2（如 sign_up，先于核对验证码） */
	private Object changePhone(Req r) {
		User u = s.user(r);
		String phone = r.str("user", "phone");
		if (u == null) {
			return TourServer.err(12);
		}
		if (u.phone.isEmpty()) {
			return TourServer.err(5);
		}
		if (!u.verified || phone.isEmpty()) {
			return TourServer.err(9);
		}
		if (s.byPhone(phone) != null) {
			return TourServer.err(2);
		}
		if (!codeOk(phone, r)) {
			return TourServer.err(17);
		}
		useCode(phone);
		u.phone = phone;
		u.verified = false;
		return reply(u);
	}

	/** {user:{original_password, new_password}} */
	private Object changePassword(Req r) {
		User u = s.user(r);
		String password = r.s("user", "new_password");
		if (u == null) {
			return TourServer.err(12);
		}
		if (!u.password.equals(r.s("user", "original_password"))) {
			return TourServer.err(18);
		}
		if (password == null || password.isEmpty()) {
			return TourServer.err(9);
		}
		u.password = password;
		return reply(u);
	}

	/** {user:{nickname}} 或 {user:{sex: male|female}}，只改给出的键 */
	private Object updateInfo(Req r) {
		User u = s.user(r);
		String nickname = r.s("user", "nickname"), sex = r.s("user", "sex");
		if (u == null) {
			return TourServer.err(12);
		}
		if (nickname == null && sex == null || nickname != null && nickname.trim().isEmpty()
				|| sex != null && !sex.equals("male") && !sex.equals("female")) {
			return TourServer.err(9);
		}
		if (nickname != null) {
			u.nickname = nickname.trim();
		}
		if (sex != null) {
			u.sex = sex;
		}
		return reply(u);
	}

	/** error 0 和 user：14 个键都是文本 */
	private static JsonObject reply(User u) {
		JsonObject user = new JsonObject();
		user.addProperty("weixin_openid", u.openid);
		user.addProperty("phone", u.phone);
		user.addProperty("sex", u.sex);
		user.addProperty("nickname", u.nickname);
		user.addProperty("country", "");
		user.addProperty("city", "");
		user.addProperty("province", "");
		user.addProperty("private_token", u.token);
		user.addProperty("refresh_token", "");
		user.addProperty("weixin_unionid", "");
		user.addProperty("uuid", String.valueOf(u.id));
		user.addProperty("headimgurl", u.headimgurl);
		user.addProperty("access_token", "");
		user.addProperty("zone", "86");
		JsonObject o = TourServer.ok();
		o.add("user", user);
		return o;
	}
}
