package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.custom.ApkDownloadkit;
import com.telvavio.android.control.splash.LaunchActivity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.android.server.BackService;
import com.telvavio.db.SearchWorldDB;
import com.telvavio.server.TourServer;
import com.telvavio.travel.LoginNicknameActivity;
import com.valrotor.dunhuang.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * 宿主的部分：进程内启动替代服务器（已用 -Dtour.server 指定时用那一台），注册 BackService 的 binder，
 * 按用户的路径从 LaunchActivity 启动应用。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TourTestCase {
	protected static TourServer server;

	static {
		if (System.getProperty("tour.server") == null) {
			server = TourServer.start(0, 0);
			System.setProperty("tour.server", "http://127.0.0.1:" + server.port());
			System.setProperty("tour.push.port", String.valueOf(server.pushPort()));
		}
	}

	protected Application app;
	/** 首页绑定的消息服务（系统在最后一个绑定解除时销毁它） */
	protected ServiceController<BackService> backService;

	@Before
	public void bindBackService() {
		app = RuntimeEnvironment.getApplication();
		// 每个测试是一次新的进程：丢掉上一个测试留下的单例（数据库、拿着旧 Context 的下载器、记着旧缓存目录的 FileProvider）
		SearchWorldDB.getInstance(app).clear();
		ReflectionHelpers.setStaticField(ApkDownloadkit.class, "apkDownloadkit", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		backService = Robolectric.buildService(BackService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackService.class),
				backService.get().onBind(new Intent(app, BackService.class)));
	}

	/** 空转主线程直到条件成立：网络回复在后台线程到达，再回到主线程处理 */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 时钟前进（倒计时、延时任务） */
	protected static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** 等到应用打开下一个界面并把它建起来 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("opened " + started[0].getComponent().getClassName() + ", not " + expected.getName());
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** 交给安装器的安装包地址：应用自己存储里的文件经 content:// 给出，许可安装器读取（公共存储上的别的应用能换掉） */
	protected static Uri installed(Intent install) {
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		return install.getData();
	}

	/** 像安装器那样经 ContentResolver 读出这个地址的全部内容 */
	protected byte[] bytes(Uri uri) {
		try (InputStream in = app.getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 从 LaunchActivity 启动，经闪屏（首次经引导页）到首页 */
	protected HomeActivity startApp() {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(com.telvavio.android.control.splash.SplashScreenActivityAnimationImage.class);
		advance(4);
		Intent intent = shadowOf(app).peekNextStartedActivity();
		if (intent != null && intent.getComponent().getClassName().endsWith("GuideActivity")) {
			next(com.telvavio.travel.GuideActivity.class).findViewById(com.valrotor.dunhuang.R.id.guide_start_txt).performClick();
		}
		HomeActivity home = next(HomeActivity.class);
		// 首次启动的匿名注册回来、token 存下，启动才算完成
		waitFor(() -> SharedPreferencesUtil.getPublicToken(app) != null);
		return home;
	}

	/** 从首页抽屉的头像进登录页，用手机号和密码登录（用户先在服务器上注册好） */
	protected void login(HomeActivity home, String phone, String password) {
		server.addUser(phone, password, "游客" + phone.substring(7));
		home.findViewById(R.id.home_left_login_layout).performClick();
		LoginNicknameActivity login = next(LoginNicknameActivity.class);
		((EditText) login.findViewById(R.id.et_register)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.rl_login).performClick();
		waitFor(login::isFinishing);
	}

	/** 显示在这个按钮上的字：按钮里的字，或叠在它范围内的字；没有（按钮隐藏时也没有）为 null */
	protected static String word(View control) {
		boolean inside = control instanceof ViewGroup;
		ViewGroup group = inside ? (ViewGroup) control : (ViewGroup) control.getParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
					&& (inside || v.getLeft() >= control.getLeft() && v.getRight() <= control.getRight()
							&& v.getTop() >= control.getTop() && v.getBottom() <= control.getBottom())) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	/**
	 * 不经应用直接请求服务器（另一台设备上的操作）：path 为服务器上的路径或完整地址；body 为 null 时 GET，
	 * 以 { 开头为 JSON，否则为表单。返回回复的文字。
	 */
	protected static String request(String path, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					path.startsWith("http") ? path : System.getProperty("tour.server") + path).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
