package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.control.splash.LaunchActivity;
import com.telvavio.android.control.splash.SplashScreenActivityAnimationImage;
import com.telvavio.android.control.splash.SplashScreenActivityStaticImage;
import com.telvavio.android.control.splash.SplashWebview;
import com.telvavio.android.entity.LaunchImageDowloadEntity;
import com.telvavio.android.entity.WeatherDataEntity;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.Imagesave.ImageSaveUtil;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.valrotor.dunhuang.R;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** 启动与首页：版本检查、匿名注册、启动图、天气、未读消息数与推送，以及点评、活动的接口 */
public class StartHomeTest extends TourTestCase {
	private static final String LATEST = "/api/updates/latest.json";

	/** 主线程空转一小段真实时间（等可能到来的回复） */
	private static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** 再次启动（已看过引导页）：闪屏倒计时后到首页 */
	private HomeActivity restart() {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(SplashScreenActivityAnimationImage.class);
		advance(4);
		return next(HomeActivity.class);
	}

	/** 等应用打开下一个界面，不建它（闪屏不建就不会倒计时） */
	private Intent started() {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
		return intent[0];
	}

	private static final String SPLASH = SplashScreenActivityAnimationImage.class.getName();

	/** 启动，等版本对话框出来 */
	private AlertDialog updateDialog() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private LaunchImageDowloadEntity launchInfo() {
		return (LaunchImageDowloadEntity) SharedPreferencesUtil.readObject(app, "launchInfo");
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** 当前城市换成种子城市的一个副本（key 为本测试独有） */
	private void moveTo(String key) {
		WorldCityInfoEntity city = WorldCityInfoEntity.toObject(SharedPreferencesUtil.getCurrentSelectCityInfo(app));
		city.location.key = key;
		SharedPreferencesUtil.setCurrentSelectCityInfo(app, city.toJsonObject());
	}

	@Test
	public void newerVersionOffersUpdateLowerGoesStraightOn() throws Exception {
		server.setVersion("1.97", 0);
		try {
			JSONObject latest = new JSONObject(request(LATEST, "type=android&key=reviews"));
			AlertDialog dialog = updateDialog();
			assertEquals(latest.getString("title"), shadowOf(dialog).getTitle().toString());
			assertEquals(latest.getString("description"), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(SPLASH, started().getComponent().getClassName());

			// 确定：继续到闪屏，安装包在后台下载后交给安装器
			updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(SPLASH, started().getComponent().getClassName());
			Intent install = started();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// 存下的是服务器上的那个安装包（zip 里带时间，比大小和名字）
			String url = latest.getString("url");
			Uri apk = installed(install);
			assertEquals(url.substring(url.lastIndexOf('/') + 1), apk.getLastPathSegment());
			assertEquals(new URL(url).openStream().readAllBytes().length, bytes(apk).length);

			// 服务器版本更低：不提示，直接到闪屏
			server.setVersion("1.5", 0);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			Robolectric.buildActivity(LaunchActivity.class).setup();
			assertEquals(SPLASH, started().getComponent().getClassName());
			assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.setVersion("1.96", 0);
		}
	}

	@Test
	public void versionsCompareNumberByNumber() {
		startApp();
		// 三段的版本号，两位数的一段（1.100 新于 1.96）：启动时提示，首页抽屉的版本检查标“新”并给出新版本
		for (String version : new String[] { "1.96.1", "1.100" }) {
			server.setVersion(version, 0);
			try {
				updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			} finally {
				server.setVersion("1.96", 0);
			}
			next(SplashScreenActivityAnimationImage.class);
			advance(4);
			ListView menu = (ListView) next(HomeActivity.class).findViewById(R.id.home_leftmenu_list);
			View row = menu.getAdapter().getView(3, null, menu);
			assertEquals(View.VISIBLE, row.findViewById(R.id.home_left_menu_item_new_txt).getVisibility());
			menu.performItemClick(row, 3, 3);
			assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_update_title_txt)).getText().toString());
		}
	}

	@Test
	public void closedOrTurnedSplashOpensOneScreen() {
		startApp();
		// 倒计时中按返回：闪屏关掉，之后什么也不打开（不等显示：这里显示时平移动画会把时钟一直走完）
		Robolectric.buildActivity(LaunchActivity.class).setup();
		ActivityController<SplashScreenActivityAnimationImage> splash = Robolectric.buildActivity(SplashScreenActivityAnimationImage.class, started()).create().start().resume();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		advance(4);
		assertNull(shadowOf(app).getNextStartedActivity());
		// 静态闪屏倒计时中转屏：到点只打开一个首页
		Robolectric.buildActivity(SplashScreenActivityStaticImage.class).setup().recreate();
		advance(4);
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateHasNoCancel() {
		server.setVersion("2.0", 1);
		try {
			AlertDialog dialog = updateDialog();
			assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
			assertFalse(shadowOf(dialog).isCancelable());
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			server.setVersion("1.96", 0);
		}
	}

	@Test
	public void versionCheckRetriesOnceAfterNetworkFailure() {
		server.setVersion("1.97", 0);
		try {
			// 第一次失败，重试拿到新版本
			server.failNext(LATEST, 1);
			updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(SPLASH, started().getComponent().getClassName());
			// 两次都失败：不再重试，直接到闪屏
			server.failNext(LATEST, 2);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			int asked = server.requests(LATEST).size();
			Robolectric.buildActivity(LaunchActivity.class).setup();
			assertEquals(SPLASH, started().getComponent().getClassName());
			assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(asked + 2, server.requests(LATEST).size());
		} finally {
			server.failNext(LATEST, 0);
			server.setVersion("1.96", 0);
		}
	}

	@Test
	public void firstStartSignsUpOnce() {
		int before = server.signUpCount();
		startApp();
		waitFor(() -> SharedPreferencesUtil.getPublicToken(app) != null);
		settle(500);
		assertTrue(SharedPreferencesUtil.getPublicToken(app).matches("[0-9a-f]{32}"));
		assertEquals(before + 1, server.signUpCount());
	}

	@Test
	public void overlappingRequestsEachUseTheirOwnConnection() throws Exception {
		// 第一个请求停在发出之前，第二个在这期间做完；第一个仍用自己的连接，两个都成功
		CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
		AtomicBoolean first = new AtomicBoolean(true);
		HttpRequestInterceptor hold = (request, context) -> {
			if (first.getAndSet(false)) {
				held.countDown();
				try {
					go.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		};
		AsyncHttpClient async = ReflectionHelpers.getField(
				ReflectionHelpers.callStaticMethod(TourHttpClient.class, "getHttpClient"), "asyncHttpClient");
		DefaultHttpClient http = (DefaultHttpClient) async.getHttpClient();
		http.addRequestInterceptor(hold, 0);
		try {
			Boolean[] ok = new Boolean[2];
			TourHttpClient.getAppVersionInfo(app, (data, success) -> ok[0] = success);
			assertTrue(held.await(10, TimeUnit.SECONDS));
			TourHttpClient.getAppVersionInfo(app, (data, success) -> ok[1] = success);
			waitFor(() -> ok[1] != null);
			go.countDown();
			waitFor(() -> ok[0] != null);
			assertTrue(ok[0] && ok[1]);
		} finally {
			go.countDown();
			http.removeRequestInterceptorByClass(hold.getClass());
		}
	}

	@Test
	public void launchImagesShowOnNextSplashAndItsTapOpensTheUrl() {
		wifi();
		startApp();
		waitFor(() -> launchInfo() != null);
		LaunchImageDowloadEntity info = launchInfo();
		assertTrue(new File(ImageSaveUtil.getPicturePath(info.start_screen.back)).isFile());
		assertTrue(new File(ImageSaveUtil.getPicturePath(info.start_screen.front)).isFile());

		// 下次启动：可移动的闪屏，前景是下载的 720x400 图（自带的是 3:1）
		Robolectric.buildActivity(LaunchActivity.class).setup();
		SplashScreenActivityAnimationImage splash = next(SplashScreenActivityAnimationImage.class);
		View overlay = splash.findViewById(R.id.splashImageButton);
		assertEquals((int) ((float) overlay.getLayoutParams().width / 720f * 400f), overlay.getLayoutParams().height);
		overlay.performClick();
		SplashWebview web = next(SplashWebview.class);
		assertEquals(System.getProperty("tour.server") + "/guides/starting_screen/dunhuang.html",
				shadowOf((WebView) web.findViewById(R.id.splashwebview)).getLastLoadedUrl());
	}

	@Test
	public void changedLaunchImagesShowStaticSplashAndJumpsAreFollowed() throws Exception {
		wifi();
		startApp();
		waitFor(() -> launchInfo() != null);
		JSONObject activity = new JSONObject(request("/api/activities/list.json", "location_key=dunhuang&begin=1&end=1"))
				.getJSONArray("activities").getJSONObject(0);
		String launch = "{'back':'issue4_back_1200x1600','front':'issue4_front_600x600','movable':false,'update_time':'2027-01-0%d 08:00:00'%s}";
		server.setLaunch(String.format(launch, 1, ",'jump':{'type':'activity','scheme':'','location':'" + activity.getInt("id") + "'}"));
		try {
			// 首页下载变了的两张图
			restart();
			waitFor(() -> launchInfo().start_screen.back.endsWith("issue4_back_1200x1600.png"));
			assertTrue(new File(ImageSaveUtil.getPicturePath(launchInfo().start_screen.front)).isFile());

			// 下次启动：静态闪屏（1200x1600 的背景、600x600 的前景），点击打开活动详情
			Robolectric.buildActivity(LaunchActivity.class).setup();
			SplashScreenActivityStaticImage splash = next(SplashScreenActivityStaticImage.class);
			View overlay = splash.findViewById(R.id.splashStaticImageButton);
			assertEquals(overlay.getLayoutParams().width, overlay.getLayoutParams().height);
			Bitmap back = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splashStaticImage)).getDrawable()).getBitmap();
			assertEquals((int) ((float) back.getHeight() / 1600f * 1200f), back.getWidth());
			overlay.performClick();
			ActiveDetailsActivity details = next(ActiveDetailsActivity.class);
			TextView name = (TextView) details.findViewById(R.id.active_details_name_txt);
			waitFor(() -> activity.optString("name").equals(name.getText().toString()));

			// 启动信息没有 jump：首页照常保存；闪屏点了不跳，倒计时后到首页
			server.setLaunch(String.format(launch, 2, ""));
			Robolectric.buildActivity(LaunchActivity.class).setup();
			next(SplashScreenActivityStaticImage.class);
			advance(4);
			next(HomeActivity.class);
			waitFor(() -> launchInfo().start_screen.jump == null);
			server.setLaunch(String.format(launch, 3, ",'jump':{'type':'url','scheme':'http','location':'{host}/guides/starting_screen/dunhuang.html'}"));
			Robolectric.buildActivity(LaunchActivity.class).setup();
			next(SplashScreenActivityStaticImage.class).findViewById(R.id.splashStaticImageButton).performClick();
			assertNull(shadowOf(app).getNextStartedActivity());
			advance(4);
			next(HomeActivity.class);
			waitFor(() -> launchInfo().start_screen.jump != null);
		} finally {
			server.setLaunch(null);
		}
	}

	private static String celsius(String fahrenheit) {
		return (int) ((Float.parseFloat(fahrenheit) - 32) / 1.8f) + "°";
	}

	@Test
	public void homeWeatherPanelShowsTodayInCelsius() throws Exception {
		HomeActivity home = startApp();
		TextView temperature = (TextView) home.findViewById(R.id.dunhuang_home_temperature);
		waitFor(() -> temperature.length() > 0);
		String q = "select * from weather.forecast where woeid in (select woeid from geo.places(1) where text='dunhuang')";
		JSONObject item = new JSONObject(request("/v1/public/yql?format=json&q=" + URLEncoder.encode(q, "UTF-8"), null)).getJSONObject("query")
				.getJSONObject("results").getJSONObject("channel").getJSONObject("item");
		JSONObject today = item.getJSONArray("forecast").getJSONObject(0);
		WeatherDataEntity codes = new WeatherDataEntity();
		assertEquals(celsius(today.getString("high")), ((TextView) home.findViewById(R.id.dunhuang_home_up_temperaturetext)).getText().toString());
		assertEquals(celsius(today.getString("low")), ((TextView) home.findViewById(R.id.dunhuang_home_down_temperaturetext)).getText().toString());
		// 当前气温随时刻变，容许 1 度
		int now = Integer.parseInt(celsius(item.getJSONObject("condition").getString("temp")).replace("°", ""));
		assertTrue(Math.abs(now - Integer.parseInt(temperature.getText().toString().replace("°", ""))) <= 1);
		assertEquals(codes.codeTOChinese(today.getString("code")), ((TextView) home.findViewById(R.id.dunhuang_home_weathertext)).getText().toString());
		ImageView icon = (ImageView) home.findViewById(R.id.dunhuang_home_weathericon);
		assertEquals(codes.codeToWeatherSmallIcon(today.getString("code")), shadowOf(icon.getDrawable()).getCreatedFromResId());

		// 查不到天气的城市：回复里没有 "query"，首页不崩，面板空着
		moveTo("issue4nowhere");
		HomeActivity other = restart();
		settle(1000);
		assertEquals(0, ((TextView) other.findViewById(R.id.dunhuang_home_temperature)).length());
	}

	@Test
	public void unreadBadgeCountsAndFollowsPush() throws Exception {
		startApp();
		String key = "issue4badge";
		moveTo(key);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			ids.add(server.addMessage(key, "消息" + i, "第 " + i + " 条"));
		}
		HomeActivity home = restart();
		TextView badge = (TextView) home.findViewById(R.id.dunhuang_newmessagenumber);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("99+", badge.getText().toString());

		// 在服务器上读完，从消息中心回来：0 条时隐藏
		String token = SharedPreferencesUtil.getPublicToken(app);
		for (String id : ids) {
			request("/api/notifications/detail.json", "{'private_token':'" + token + "','notification':{'id':'" + id + "'}}");
		}
		home.findViewById(R.id.dunhuang_home_messagecenter).performClick();
		shadowOf(home).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> badge.getVisibility() == View.INVISIBLE);

		// 推送长连接：服务已报上 token 和城市，新消息一到首页重取条数
		waitFor(() -> server.pushClients(key) > 0);
		server.addMessage(key, "新消息", "推送来的");
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
	}
}
