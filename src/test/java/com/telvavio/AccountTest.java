/*
 * Drives the account screens end to end against the test server from TourTestCase. Each test types
 * into fields, clicks views, waits for toasts and dialogs, then checks the stored login, the
 * drawer header and what the server accepts. Each click goes through click, which records the
 * latest dialog and clears toasts first, so toast and dialog only see what that click produced.
 */
package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.AboutActivity;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.LoginNicknameActivity;
import com.telvavio.travel.OftenQuestionActivity;
import com.telvavio.travel.SettingActivity;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.travel.personal.BindCellActivity;
import com.telvavio.travel.personal.ForgetPwdActivity;
import com.telvavio.travel.personal.MergeActivity;
import com.telvavio.travel.personal.MyActivityActivity;
import com.telvavio.travel.personal.MyInfomationActivity;
import com.telvavio.travel.personal.RegisterActivity;
import com.telvavio.travel.personal.SelectSexActivity;
import com.telvavio.travel.personal.UpdateNicknameActivity;
import com.telvavio.travel.personal.UpdatePhoneFirstActivity;
import com.telvavio.travel.personal.UpdatePhoneSecondActivity;
import com.telvavio.travel.personal.UpdatePwdActivity;
import com.telvavio.travel.personal.UserProtocolActivity;
import com.valrotor.dunhuang.R;


import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** 帐号：登录、验证码、注册、找回密码、绑定与合并、我的信息、设置与关于、我的活动、token 失效、微信按钮 */
public class AccountTest extends TourTestCase {

	/**
	 * The latest dialog seen just before the last click; dialog waits for one different from it.
	 * It is static, and every click overwrites it.
	 */
	private static Dialog before;

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted UI work finishes before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		// Idling lets text listeners react, for example enabling a button once the fields are
		// filled.
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		// Cleared so that a toast left from an earlier step cannot satisfy the next wait.
		ShadowToast.reset();
		before = ShadowDialog.getLatestDialog();
		a.findViewById(id).performClick();
		idle();
	}

	/** 等到出现提示，核对文字 */
	private static void toast(String text) {
		// Server replies arrive asynchronously, so the text is awaited rather than read at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** 等到弹出新的对话框（加载圈之后的那个），核对其中一个文字 */
	private static Dialog dialog(int textId, String text) {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The loading spinner appears first and has no such text view. Requiring the id skips
			// the spinner and waits for the answer dialog.
			return d != null && d != before && d.isShowing() && d.findViewById(textId) != null;
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) d.findViewById(textId)).getText().toString());
		return d;
	}

	private static AlertDialog alert(String message) {
		// android.R.id.message is the message view of a standard AlertDialog.
		return (AlertDialog) dialog(android.R.id.message, message);
	}

	private static void press(AlertDialog d, int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		d.getButton(which).performClick();
		idle();
	}

	/** 点获取验证码，等服务器发出，返回发到这个号码的码 */
	private static String code(Activity a, String phone) {
		click(a, R.id.tv_getcode);
		toast("验证码已发送，5分钟内输入有效！");
		// The code is read from the test server, since the app never displays it.
		return server.lastCode(phone);
	}

	/** 被打开的界面关闭后，结果回到打开它的界面 */
	private static void returnResult(Activity caller, Activity callee) {
		// Robolectric does not deliver activity results by itself. This passes the callee's intent
		// and result code to the caller, with no data, so the caller's result handling runs.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), null);
		idle();
	}

	/** 等到界面关闭（它发的广播也已送到） */
	private static void finished(Activity a) {
		waitFor(a::isFinishing);
		idle();
	}

	private static void resume(Activity a) {
		// Runs onResume again, so tests can check that a screen refreshes what another screen
		// changed.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	private static String header(HomeActivity home) {
		return text(home, R.id.home_left_login_headtxt);
	}

	private static LoginInfoEntity stored() {
		// Null before any login and after logout, as several tests assert.
		return SharedPreferencesUtil.getLoginInfo(RuntimeEnvironment.getApplication());
	}

	/** 另一个客户端直接调服务器 */
	private static JsonObject post(String path, String json) {
		// Calls the server through request, bypassing the app, and parses the reply as a JSON
		// object.
		return JsonParser.parseString(request(path, json)).getAsJsonObject();
	}

	/** 在另一台手机上登录同一帐号（服务器发新 token，旧的作废） */
	private static int loginElsewhere(String phone, String password) {
		// Returns the server's error field: the tests expect 0 on success and 18 for a wrong
		// password.
		return post("/api/users/login.json", "{\"user\":{\"zone\":\"86\",\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}}")
				.get("error").getAsInt();
	}

	/** 微信登录后存下的登录（应用里没有收微信回复的部分，由服务器直接给一个没有手机号的微信用户） */
	private void loginWeixin(String nickname) {
		LoginInfoEntity e = new LoginInfoEntity();
		e.private_token = server.addWeixinUser(nickname);
		e.nickname = nickname;
		// An empty phone makes this a weixin user with no bound number. For such a user, the
		// settings and information rows lead to the binding screen.
		e.phone = "";
		e.sex = "male";
		e.headimgurl = "";
		e.isWeiXinLogin = true;
		// Stored before startApp, so the app starts already logged in as this user.
		SharedPreferencesUtil.setLoginInfo(app, e);
	}

	private LoginNicknameActivity openLogin(HomeActivity home) {
		// With nobody logged in, the drawer header opens the login screen; logged in, it opens
		// MyInfomationActivity instead.
		home.findViewById(R.id.home_left_login_layout).performClick();
		return next(LoginNicknameActivity.class);
	}

	private <T extends Activity> T drawerRow(HomeActivity home, int position, Class<T> expected) {
		ListView list = (ListView) home.findViewById(R.id.home_leftmenu_list);
		// A new row view is built for the click, and the position doubles as the id. In these
		// tests position 1 opens my activities and position 4 opens about.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(expected);
	}

	// 1 登录

	@Test
	public void loginByPhoneAndPassword() {
		server.addUser("13500000001", "abc123", "阿飞");
		HomeActivity home = startApp();
		LoginNicknameActivity login = openLogin(home);
		type(login, R.id.et_register, "13500000001");
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.rl_login);
		// The success toast and the stored phone are checked only after the login screen has
		// closed.
		finished(login);
		toast("登录成功");
		assertEquals("13500000001", stored().phone);
		// The drawer header now shows the nickname the server holds for this account.
		assertEquals("阿飞", header(home));
	}

	@Test
	public void loginRefusesBadFieldsWrongPasswordAndOffersRegisterForUnknownPhone() {
		server.addUser("13500000002", "abc123", null);
		LoginNicknameActivity login = openLogin(startApp());
		// Before any field is filled, the login button has no listener, so clicking it does
		// nothing.
		assertFalse(login.findViewById(R.id.rl_login).hasOnClickListeners());
		// Seven digits fail the phone check, which produces 手机号错误.
		type(login, R.id.et_register, "1350000");
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.rl_login);
		toast("手机号错误");
		type(login, R.id.et_register, "13500000002");
		// A '-' in the password produces 密码输入错误, which differs from the 密码错误 that a well-formed
		// wrong password gets below.
		type(login, R.id.et_pwd, "abc-12");
		click(login, R.id.rl_login);
		toast("密码输入错误");
		type(login, R.id.et_pwd, "abc124");
		click(login, R.id.rl_login);
		toast("密码错误");
		type(login, R.id.et_register, "13500000099");
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.rl_login);
		// An unregistered number triggers an offer to register; accepting it carries the number
		// into the register screen.
		press(alert("您当前手机号未注册，是否现在注册？"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("13500000099", text(next(RegisterActivity.class), R.id.et_register));
		// None of the failed attempts stores login info.
		assertNull(stored());
	}

	// 2 验证码

	@Test
	public void smsCodeCountsDownAndAnotherRequestWithinAMinuteIsTooOften() {
		server.addUser("13500000003", "abc123", null);
		LoginNicknameActivity login = openLogin(startApp());
		// rl_right on the login screen opens registration.
		click(login, R.id.rl_right);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.et_register, "13500000003");
		String sent = code(register, "13500000003");
		TextView getcode = (TextView) register.findViewById(R.id.tv_getcode);
		// Either (60) or (59), depending on whether the first tick has already run when the text
		// is read.
		assertTrue(getcode.getText().toString().matches("\\((60|59)\\) 重新获取"));
		// While the countdown runs, the get-code button has no listener.
		assertFalse(getcode.hasOnClickListeners());
		// Waiting for (58) shows the countdown keeps ticking.
		waitFor(() -> getcode.getText().toString().startsWith("(58)"));
		// Closing registration returns to login, where the number is typed again for the
		// forgot-password screen.
		register.finish();
		// 换到找回密码再要一次：服务器答 19
		type(login, R.id.et_register, "13500000003");
		click(login, R.id.rl_forget_pwd);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		click(forget, R.id.tv_getcode);
		toast("验证码获取太频繁，请稍后再试");
		// The refused request leaves the earlier code as the last one sent to this number.
		assertEquals(sent, server.lastCode("13500000003"));
	}

	// 3 注册

	@Test
	public void registerWithSmsCodeAfterAcceptingTheAgreement() {
		HomeActivity home = startApp();
		LoginNicknameActivity login = openLogin(home);
		click(login, R.id.rl_right);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.et_register, "13500000004");
		type(register, R.id.et_code, code(register, "13500000004"));
		type(register, R.id.et_pwd, "abc123");
		type(register, R.id.et_pwd_verify, "abc123");
		// 取消勾选协议，注册按钮失效；看过协议再勾上
		click(register, R.id.cb_submit);
		assertFalse(register.findViewById(R.id.rl_register_btn).hasOnClickListeners());
		// The agreement opens from tv_forget; the checkbox is then clicked again to accept it.
		click(register, R.id.tv_forget);
		next(UserProtocolActivity.class);
		click(register, R.id.cb_submit);
		click(register, R.id.rl_register_btn);
		finished(register);
		toast("注册成功");
		// Registration closes with a result, and passing that result to login makes login close
		// too.
		returnResult(login, register);
		assertTrue(login.isFinishing());
		assertEquals("13500000004", stored().phone);
		// The header shows whatever nickname the server assigned to the new account.
		assertEquals(stored().nickname, header(home));
		// The new account accepts its password from another client.
		assertEquals(0, loginElsewhere("13500000004", "abc123"));
	}

	@Test
	public void registerRefusesWrongCodeAndOffersNewPasswordForRegisteredPhone() {
		server.addUser("13500000005", "abc123", null);
		LoginNicknameActivity login = openLogin(startApp());
		click(login, R.id.rl_right);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.et_register, "13500000006");
		// No code was requested for this number, so any code entered is wrong.
		type(register, R.id.et_code, "1234");
		type(register, R.id.et_pwd, "abc123");
		type(register, R.id.et_pwd_verify, "abc124");
		// The password mismatch is reported before the code is checked.
		click(register, R.id.rl_register_btn);
		toast("当前输入密码不一致");
		type(register, R.id.et_pwd_verify, "abc123");
		click(register, R.id.rl_register_btn);
		toast("验证码错误");
		type(register, R.id.et_register, "13500000005");
		// Same code and passwords, now with a registered number; the server answers with an offer
		// to reset the password.
		click(register, R.id.rl_register_btn);
		press(alert("输入手机号已注册，如忘记可重新设置密码？"), DialogInterface.BUTTON_POSITIVE);
		// Accepting the offer carries the number into the forgot-password screen.
		assertEquals("13500000005", text(next(ForgetPwdActivity.class), R.id.et_register));
		assertNull(stored());
	}

	// 4 找回密码

	@Test
	public void forgottenPasswordIsSetAgainAndLogsIn() {
		server.addUser("13500000007", "abc123", "小七");
		HomeActivity home = startApp();
		LoginNicknameActivity login = openLogin(home);
		type(login, R.id.et_register, "13500000007");
		// The number typed on login is carried into the forgot-password screen, so code() sends to
		// that number.
		click(login, R.id.rl_forget_pwd);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.et_code, code(forget, "13500000007"));
		type(forget, R.id.et_pwd, "xyz789");
		type(forget, R.id.et_pwd_verify, "xyz789");
		click(forget, R.id.rl_register_btn);
		finished(forget);
		toast("修改成功");
		returnResult(login, forget);
		assertTrue(login.isFinishing());
		assertEquals("小七", header(home));
		// The old password now gets error 18 and the new one gets 0.
		assertEquals(18, loginElsewhere("13500000007", "abc123"));
		assertEquals(0, loginElsewhere("13500000007", "xyz789"));
	}

	@Test
	public void forgottenPasswordRefusesWrongCodeAndUnknownPhone() {
		server.addUser("13500000008", "abc123", null);
		LoginNicknameActivity login = openLogin(startApp());
		type(login, R.id.et_register, "13500000008");
		click(login, R.id.rl_forget_pwd);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.et_code, "1234");
		type(forget, R.id.et_pwd, "xyz789");
		type(forget, R.id.et_pwd_verify, "xyz789");
		click(forget, R.id.rl_register_btn);
		toast("验证码错误");
		// While a number is present, the clear control reads 清除. After clicking it, word returns
		// null for that control.
		assertEquals("清除", word(forget.findViewById(R.id.cell_delete_img)));
		click(forget, R.id.cell_delete_img);
		assertNull(word(forget.findViewById(R.id.cell_delete_img)));
		type(forget, R.id.et_register, "13500000009");
		click(forget, R.id.rl_register_btn);
		// An unknown number is refused, and the screen stays open.
		toast("输入手机号不存在");
		assertFalse(forget.isFinishing());
		assertNull(stored());
	}

	@Test
	public void forgottenPasswordGoesToTheNumberTypedOverTheOneBroughtIn() {
		server.addUser("13500000013", "abc123", null);
		server.addUser("13500000014", "abc123", null);
		LoginNicknameActivity login = openLogin(startApp());
		type(login, R.id.et_register, "13500000013");
		click(login, R.id.rl_forget_pwd);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		// 改掉带来的号码（没有先清空）：验证码和新密码都给改后的号码
		type(forget, R.id.et_register, "13500000014");
		String sent = code(forget, "13500000014");
		// No code went to the number that was brought in from login.
		assertNull(server.lastCode("13500000013"));
		type(forget, R.id.et_code, sent);
		type(forget, R.id.et_pwd, "xyz789");
		type(forget, R.id.et_pwd_verify, "xyz789");
		click(forget, R.id.rl_register_btn);
		finished(forget);
		// The new password works for the number that was typed over the old one.
		assertEquals(0, loginElsewhere("13500000014", "xyz789"));
	}

	// 5 绑定与合并（微信用户）

	@Test
	public void weixinUserBindsPhoneFromSettings() {
		loginWeixin("沙洲游客");
		HomeActivity home = startApp();
		home.findViewById(R.id.home_left_settinglayout).performClick();
		SettingActivity setting = next(SettingActivity.class);
		// For a weixin user without a phone, this row opens the binding screen.
		click(setting, R.id.lin_nickname);
		BindCellActivity bind = next(BindCellActivity.class);
		type(bind, R.id.et_register, "13500000012");
		String sent = code(bind, "13500000012");
		// A wrong code first, then the code actually sent.
		type(bind, R.id.et_code, "1234");
		type(bind, R.id.et_pwd, "abc123");
		type(bind, R.id.et_pwd_verify, "abc123");
		click(bind, R.id.rl_register_btn);
		toast("验证码错误");
		type(bind, R.id.et_code, sent);
		click(bind, R.id.rl_register_btn);
		finished(bind);
		assertEquals("13500000012", stored().phone);
		assertEquals(0, loginElsewhere("13500000012", "abc123"));
		// 已绑定：设置里这一行去改密码
		click(setting, R.id.lin_nickname);
		next(UpdatePwdActivity.class);
	}

	@Test
	public void weixinUserMergesWithRegisteredPhoneAccount() {
		// 微信昵称可长过昵称框的 16 个单位：打开改昵称不崩，框里是截短的名字
		loginWeixin("莫高窟九层楼下的远方来客");
		server.addUser("13500000011", "abc123", "老王");
		HomeActivity home = startApp();
		home.findViewById(R.id.home_left_login_layout).performClick();
		MyInfomationActivity info = next(MyInfomationActivity.class);
		// With no bound phone, the phone row shows 未绑定.
		assertEquals("未绑定", text(info, R.id.tv_cell_content));
		click(info, R.id.lin_nickname);
		UpdateNicknameActivity nickname = next(UpdateNicknameActivity.class);
		// The field holds the first eight characters of the longer name.
		assertEquals("莫高窟九层楼下的", text(nickname, R.id.et_headname));
		nickname.finish();
		click(info, R.id.lin_bindcell);
		BindCellActivity bind = next(BindCellActivity.class);
		type(bind, R.id.et_register, "13500000011");
		String sent = code(bind, "13500000011");
		type(bind, R.id.et_code, sent);
		type(bind, R.id.et_pwd, "abc123");
		type(bind, R.id.et_pwd_verify, "abc123");
		click(bind, R.id.rl_register_btn);
		// The number belongs to another account, so binding offers a merge; accepting it opens the
		// merge screen.
		press(alert("当前手机号已注册，是否进行帐号合并？"), DialogInterface.BUTTON_POSITIVE);
		MergeActivity merge = next(MergeActivity.class);
		// Masked the way Util.sercetCell does: the first three digits, four stars, the last four
		// digits.
		assertEquals("135****0011", text(merge, R.id.tv_register));
		assertEquals(View.VISIBLE, merge.findViewById(R.id.tv_hint).getVisibility());
		// 刚发过的码仍有效（一分钟内再要会被拒）
		type(merge, R.id.et_code, "1234");
		click(merge, R.id.rl_register_btn);
		toast("验证码错误");
		type(merge, R.id.et_code, sent);
		click(merge, R.id.rl_register_btn);
		finished(merge);
		toast("恭喜，帐号合并成功");
		returnResult(bind, merge);
		assertTrue(bind.isFinishing());
		assertEquals("13500000011", stored().phone);
		// After the merge, the stored login is the phone account with its own nickname, not the
		// weixin one.
		assertEquals("老王", stored().nickname);
		// 抽屉的头部跟着换成合并后的帐号
		assertEquals("老王", header(home));
		// Resuming makes the information screen show the newly bound phone.
		resume(info);
		assertEquals("135****0011", text(info, R.id.tv_cell_content));
	}

	// 6 我的信息

	@Test
	public void myInformationChangesNicknameAndSex() {
		HomeActivity home = startApp();
		login(home, "13500000021", "abc123");
		home.findViewById(R.id.home_left_login_layout).performClick();
		MyInfomationActivity info = next(MyInfomationActivity.class);
		// Defaults for a new account: the nickname is 游客 plus the phone's last four digits, the
		// sex is 男, and the phone is masked.
		assertEquals("游客0021", text(info, R.id.tv_name));
		assertEquals("男", text(info, R.id.tv_sex_content));
		assertEquals("135****0021", text(info, R.id.tv_cell_content));

		click(info, R.id.lin_nickname);
		UpdateNicknameActivity nickname = next(UpdateNicknameActivity.class);
		assertEquals("游客0021", text(nickname, R.id.et_headname));
		// iv_cancel empties the field, so saving then reports an empty nickname.
		click(nickname, R.id.iv_cancel);
		click(nickname, R.id.rl_right);
		toast("昵称不可为空");
		type(nickname, R.id.et_headname, "官方小敦");
		click(nickname, R.id.rl_right);
		// 官方小敦 is rejected as containing illegal characters, while 飞天 below is accepted.
		toast("昵称包含非法字符");
		type(nickname, R.id.et_headname, "飞天");
		click(nickname, R.id.rl_right);
		finished(nickname);
		// The drawer header updates without being reopened.
		assertEquals("飞天", header(home));

		click(info, R.id.lin_sex);
		SelectSexActivity sex = next(SelectSexActivity.class);
		// The male check mark shows for the account's current sex.
		assertEquals(View.VISIBLE, sex.findViewById(R.id.iv_male).getVisibility());
		click(sex, R.id.lin_female);
		click(sex, R.id.rl_right);
		finished(sex);
		resume(info);
		assertEquals("飞天", text(info, R.id.tv_name));
		assertEquals("女", text(info, R.id.tv_sex_content));
	}

	@Test
	public void changePhoneInTwoSteps() {
		server.addUser("13500000032", "abc123", null);
		HomeActivity home = startApp();
		login(home, "13500000031", "abc123");
		home.findViewById(R.id.home_left_login_layout).performClick();
		MyInfomationActivity info = next(MyInfomationActivity.class);
		click(info, R.id.lin_bindcell);
		UpdatePhoneFirstActivity first = next(UpdatePhoneFirstActivity.class);
		assertEquals("135****0031", text(first, R.id.tv_register));
		String sent = code(first, "13500000031");
		// First step: verify the current number with the code sent to it, trying a wrong code
		// first.
		type(first, R.id.et_code, "1234");
		click(first, R.id.rl_register_btn);
		toast("验证码错误");
		type(first, R.id.et_code, sent);
		click(first, R.id.rl_register_btn);
		UpdatePhoneSecondActivity second = next(UpdatePhoneSecondActivity.class);
		type(second, R.id.et_register, "13500000032");
		type(second, R.id.et_code, "1234");
		// A number already in use is refused before the code is checked.
		click(second, R.id.rl_register_btn);
		toast("当前手机号已存在");
		type(second, R.id.et_register, "13500000033");
		click(second, R.id.rl_register_btn);
		toast("验证码错误");
		type(second, R.id.et_code, code(second, "13500000033"));
		click(second, R.id.rl_register_btn);
		finished(second);
		returnResult(first, second);
		// Finishing the second step closes the first step through the returned result.
		assertTrue(first.isFinishing());
		resume(info);
		assertEquals("135****0033", text(info, R.id.tv_cell_content));
		// The account keeps its old password under the new number.
		assertEquals(0, loginElsewhere("13500000033", "abc123"));
	}

	@Test
	public void changePasswordFromSettings() {
		HomeActivity home = startApp();
		login(home, "13500000041", "abc123");
		home.findViewById(R.id.home_left_settinglayout).performClick();
		SettingActivity setting = next(SettingActivity.class);
		click(setting, R.id.lin_nickname);
		UpdatePwdActivity pwd = next(UpdatePwdActivity.class);
		// The button stays without a listener until the fields are filled.
		assertFalse(pwd.findViewById(R.id.rl_btn).hasOnClickListeners());
		type(pwd, R.id.et_oldpwd, "abc124");
		type(pwd, R.id.et_newpwd, "xyz789");
		type(pwd, R.id.et_newpwd_verify, "xyz780");
		click(pwd, R.id.rl_btn);
		// The mismatch is caught before the old password is checked.
		toast("新密码不一致");
		type(pwd, R.id.et_newpwd_verify, "xyz789");
		click(pwd, R.id.rl_btn);
		toast("原密码有误");
		type(pwd, R.id.et_oldpwd, "abc123");
		// 服务器的未知错误：确定只关掉提示，不注销、不回首页
		server.errorNext("/api/users/change_password.json", 9);
		click(pwd, R.id.rl_btn);
		press(alert("未知错误，请重新操作！"), DialogInterface.BUTTON_POSITIVE);
		// Confirming the error starts no screen, and the login stays stored; the retry that
		// follows succeeds.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("13500000041", stored().phone);
		click(pwd, R.id.rl_btn);
		finished(pwd);
		assertEquals(0, loginElsewhere("13500000041", "xyz789"));
	}

	// 7 设置、关于

	@Test
	public void settingsRowsLogoutAndAboutShare() {
		HomeActivity home = startApp();
		home.findViewById(R.id.home_left_settinglayout).performClick();
		SettingActivity setting = next(SettingActivity.class);
		// While logged out, the logout button is hidden, and the two rows open login and the
		// common questions.
		assertEquals(View.GONE, setting.findViewById(R.id.rl_right).getVisibility());
		click(setting, R.id.lin_nickname);
		next(LoginNicknameActivity.class);
		click(setting, R.id.lin_sex);
		next(OftenQuestionActivity.class);

		login(home, "13500000051", "abc123");
		home.findViewById(R.id.home_left_settinglayout).performClick();
		setting = next(SettingActivity.class);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_right).getVisibility());
		click(setting, R.id.rl_right);
		// Confirming the logout clears the stored login, reopens home and resets the header.
		press(alert("确定注销？"), DialogInterface.BUTTON_POSITIVE);
		next(HomeActivity.class);
		assertNull(stored());
		assertEquals("立即登录", header(home));

		AboutActivity about = drawerRow(home, 4, AboutActivity.class);
		click(about, R.id.aboutus_share);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Sending from the share dialog starts a chooser and closes the dialog.
		share.findViewById(R.id.share_send_txt).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(share.isShowing());
	}

	// 8 我的活动

	@Test
	public void myActivitiesListPagesOnScrollAndOpenDetails() {
		HomeActivity home = startApp();
		login(home, "13500000061", "abc123");
		MyActivityActivity none = drawerRow(home, 1, MyActivityActivity.class);
		// With no activities, the empty view shows.
		waitFor(() -> none.findViewById(R.id.activity_none_lin).getVisibility() == View.VISIBLE);
		none.finish();

		String token = stored().private_token;
		for (int i = 1; i <= 10; i++) {
			// The "\\n" in the Java source is a JSON escape, so each name reaches the server with
			// a real line break. Only the tenth activity gets poi 1.
			post("/api/activities/create.json", "{\"private_token\":\"" + token + "\",\"activity\":{\"name\":\"我的活动" + i
					+ "\\n第二行\",\"activity_type\":\"party\",\"poi_id\":\"" + (i == 10 ? "1" : "") + "\"}}");
		}
		MyActivityActivity mine = drawerRow(home, 1, MyActivityActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.activity_list);
		// The first page shows 9 of the 10 activities, wrapped in the animation adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		assertTrue(list.getAdapter() instanceof SwingBottomInAnimationAdapter);
		assertEquals(View.GONE, mine.findViewById(R.id.activity_none_lin).getVisibility());
		// 滑到底停下：下一页接在后面
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports the last of 9 rows as visible, then an idle scroll state; together they load the
		// next page.
		scroll.onScroll(list, 0, 9, 9);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 10);

		View row = list.getAdapter().getView(0, null, list);
		// The list is newest first, and a row shows only the first line of the name.
		assertEquals("我的活动10", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Type party shows as 美食汇, and poi 1 shows as its place name.
		assertEquals("美食汇", ((TextView) row.findViewById(R.id.style_activity)).getText().toString());
		assertEquals("顺子驴肉黄面馆", ((TextView) row.findViewById(R.id.tv_poi)).getText().toString());
		// Clicking the place opens DetailsActivity with id 1.
		row.findViewById(R.id.tv_poi).performClick();
		Intent place = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), place.getComponent().getClassName());
		assertEquals(1L, place.getLongExtra("id", 0));
		// Position 9 is the oldest activity, 我的活动1; the server check below confirms the id passed
		// to its details screen.
		list.performItemClick(row, 9, 9);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(ActiveDetailsActivity.class.getName(), details.getComponent().getClassName());
		// 有图的一行换给没有图的活动：不留旧图
		assertNull(((ImageView) list.getAdapter().getView(1, row, list).findViewById(R.id.iv_item)).getDrawable());
		// The server kept the full two-line name.
		assertEquals("我的活动1\n第二行", post("/api/activities/detail.json", "{\"id\":\"" + details.getStringExtra("id") + "\"}")
				.getAsJsonObject("activity").get("name").getAsString());
	}

	// 9 token 失效

	@Test
	public void tokenReplacedByLoginElsewhereShowsBackMainDialogThatLogsOut() {
		HomeActivity home = startApp();
		login(home, "13500000071", "abc123");
		home.findViewById(R.id.home_left_login_layout).performClick();
		MyInfomationActivity info = next(MyInfomationActivity.class);
		// Logging in from another client invalidates the token this client holds.
		assertEquals(0, loginElsewhere("13500000071", "abc123"));
		String elsewhere = "当前帐号已在其他地方登陆！";

		click(info, R.id.lin_nickname);
		UpdateNicknameActivity nickname = next(UpdateNicknameActivity.class);
		click(nickname, R.id.rl_right);
		// Each saving screen reports the invalid token with the same dialog, and dismissing it
		// keeps the user logged in.
		alert(elsewhere).dismiss();
		click(info, R.id.lin_sex);
		SelectSexActivity sex = next(SelectSexActivity.class);
		click(sex, R.id.rl_right);
		alert(elsewhere).dismiss();
		click(info, R.id.lin_bindcell);
		UpdatePhoneFirstActivity first = next(UpdatePhoneFirstActivity.class);
		type(first, R.id.et_code, "1234");
		click(first, R.id.rl_register_btn);
		alert(elsewhere).dismiss();
		home.findViewById(R.id.home_left_settinglayout).performClick();
		click(next(SettingActivity.class), R.id.lin_nickname);
		UpdatePwdActivity pwd = next(UpdatePwdActivity.class);
		type(pwd, R.id.et_oldpwd, "abc123");
		type(pwd, R.id.et_newpwd, "xyz789");
		type(pwd, R.id.et_newpwd_verify, "xyz789");
		click(pwd, R.id.rl_btn);
		alert(elsewhere).dismiss();

		// drawerRow does not go through click, so the baseline dialog is recorded here by hand.
		before = ShadowDialog.getLatestDialog();
		drawerRow(home, 1, MyActivityActivity.class);
		// Pressing the positive button on this dialog logs out and returns to home.
		press(alert(elsewhere), DialogInterface.BUTTON_POSITIVE);
		next(HomeActivity.class);
		assertNull(stored());
		assertEquals("立即登录", header(home));
	}

	// 10 微信按钮

	@Test
	public void weixinButtonHintsWithoutWeixinAndSendsTheRequestWithIt() {
		LoginNicknameActivity login = openLogin(startApp());
		click(login, R.id.iv_weixin_login);
		// Without the weixin package installed, a hint dialog appears; after it is confirmed,
		// nothing is started.
		dialog(R.id.hintdialog_context, "没有找到微信，请安装后重新登录").findViewById(R.id.hintdialog_ok).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = "com.tencent.mm";
		// Registers the weixin package with the shadow package manager, so the app finds it
		// installed.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		click(login, R.id.iv_weixin_login);
		// The request the app sent is read from WXAPIFactory.lastReq and must ask for the
		// snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
		// The login screen stays open while it waits for the reply.
		assertFalse(login.isFinishing());
	}
}
