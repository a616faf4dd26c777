/*
 * Drives the app's activity, weather, city-guide, boutique-app and update-check screens end to end
 * under Robolectric, against the test server held by the base class. Each test either starts from
 * the home screen or builds one screen from an Intent. It then acts on real views and reads
 * results back from views, toasts, dialogs, stored preferences or started Intents. The helpers
 * idle the main looper after each simulated input, because clicks and callbacks post their work
 * there. Any test that makes an endpoint fail or changes the server version restores it in a
 * finally block, so the change does not outlive the test when an assertion throws.
 */
package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvavio.android.control.boutiqueapp.BoutiqueAppActivity;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.control.splash.LaunchActivity;
import com.telvavio.android.control.splash.SplashScreenActivityAnimationImage;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.model.ActivitysInfo;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.RaidersActivity;
import com.telvavio.travel.WeatherActivity;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.travel.actives.ActiveListActivity;
import com.telvavio.travel.actives.LaunchActivesActivity;
import com.telvavio.travel.personal.MyActivityActivity;
import com.valrotor.dunhuang.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** 活动（城市、地点、详情、发起）、天气、城市攻略、精品应用和抽屉里的版本检查 */
public class ActivityWeatherTest extends TourTestCase {

	// ---------------------------------------------------------------- 帮助

	private static String text(Activity a, int id) {
		// Casts to TextView, so the id must name a TextView or a subclass; an id missing from the
		// screen throws NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the Activity form, but searches under one view, such as a row built by an adapter or
	 * the list's footer.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs everything queued on the main looper so far, so handlers posted by a click or a
		// callback have run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(ListView list, int position) {
		// Builds the row fresh from the adapter instead of taking an on-screen child, so positions
		// outside the visible part of the list can still be clicked; the id passed is just the
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** 抽屉里的一行 */
	private static void drawerRow(HomeActivity home, int position) {
		// Positions used by the tests below: 1 opens the user's activities, 2 the boutique apps
		// and 3 the version check.
		click((ListView) home.findViewById(R.id.home_leftmenu_list), position);
	}

	/** 手指在列表上从下往上划一下，停住再抬起（不甩） */
	private static void swipeUp(View v) {
		long t = SystemClock.uptimeMillis();
		// For a list 1000 px tall, the finger starts at 900, ends at 100, and stays in the middle
		// of the width.
		float x = v.getWidth() / 2f, from = v.getHeight() * 0.9f, to = v.getHeight() * 0.1f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart; in that example each goes 80 px up, and the tenth lands
			// exactly on the end point.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		// The lift comes 800 ms after the last move, so the gesture ends at rest rather than as a
		// fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
		idle();
	}

	/** 活动列表：等第一页，然后往下划，一页页加载，直到某行的名称以 name 开头或已显示全部；返回行号或 -1 */
	private static int findActivity(ListView list, String name) {
		// The first page has arrived once there is a row besides the footer, or once the footer
		// says everything is shown, which covers an empty list.
		waitFor(() -> list.getCount() > 1 || "已显示全部内容".equals(text(list, R.id.txt)));
		// At most 40 rounds of scan and swipe; after that the name counts as not found.
		for (int tries = 0; tries < 40; tries++) {
			// The last row is the loading footer, not an ActivitysInfo, so the scan stops before
			// it.
			for (int i = 0; i < list.getCount() - 1; i++) {
				if (((ActivitysInfo) list.getItemAtPosition(i)).getName().startsWith(name)) {
					return i;
				}
			}
			// Checked only after the scan, so a match on the final page is still returned.
			if ("已显示全部内容".equals(text(list, R.id.txt))) {
				return -1;
			}
			int count = list.getCount();
			swipeUp(list);
			// Only a swipe that brought the last row into view asks for the next page; waiting
			// after any other swipe would never see the count grow, so the loop simply swipes
			// again.
			if (list.getLastVisiblePosition() == count - 1) {
				waitFor(() -> list.getCount() > count || "已显示全部内容".equals(text(list, R.id.txt)));
			}
		}
		return -1;
	}

	/** 用登录用户的 token 在服务器上发起一个城市活动（发起页用的同一个接口） */
	private void create(String token, String name) {
		// The one-element array lets the callback lambda hand its reply back to the test thread.
		String[] reply = new String[1];
		// The empty argument leaves the activity with a city but no place, which the first test
		// relies on; the fixed start and end times are what it expects to see on each row.
		TourHttpClient.createActivity(app, token, "dunhuang", "", name, "party", "2027-05-01 09:00:00",
				"2027-05-01 18:00:00", "电话 13810000001", "人多热闹", (data, ok) -> reply[0] = data);
		waitFor(() -> reply[0] != null);
		// The raw reply is the assertion message, so a rejected request shows what the server
		// answered.
		assertTrue(reply[0], reply[0].contains("\"error\":0"));
	}

	/** 发起页的时间：先选日期再选时间 */
	private static void pickTime(View field, int year, int month, int day, int hour) {
		// The field opens a date dialog and, once a date is accepted, a time dialog; idling after
		// each button lets the next dialog exist before it is read.
		field.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so a month given as 6 is passed as 5.
		date.updateDate(year, month - 1, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always zero; the tests only pick whole hours.
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String latestAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null both when no alert was ever shown and when the latest one was dismissed, so
		// a polling check waits for a new alert to be showing.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** 按 °F 算的 °C（截去小数） */
	private static String celsius(String f) {
		// Example: "77" gives (77 - 32) / 1.8 = 25, so "25°"; "20" gives about -6.67, which the
		// int cast truncates toward zero to "-6°".
		return (int) ((Float.parseFloat(f) - 32) / 1.8f) + "°";
	}

	// ---------------------------------------------------------------- 1. 城市的活动

	@Test
	public void cityActivitiesPageByExhaustedAndOpen() {
		HomeActivity home = startApp();
		login(home, "13810000001", "abc123");
		// The token of the user just logged in; create() posts with it directly instead of going
		// through the launch screen.
		String token = SharedPreferencesUtil.getLoginInfo(app).private_token;
		// Eight new activities; the part after the line break is left out of the list title and
		// shows only on the details screen.
		for (int i = 1; i <= 8; i++) {
			create(token, "1381城市活动" + i + "\n第二行");
		}
		home.findViewById(R.id.dunhuang_home_activity).performClick();
		ActiveListActivity screen = next(ActiveListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.active_list);
		waitFor(() -> list.getCount() > 1);
		// 第一页 8 条（加底部加载行），新的在前；还有下一页
		assertEquals(9, list.getCount());
		assertFalse("已显示全部内容".equals(text(list, R.id.txt)));
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the last one created; its author and its formatted start and end times come
		// from create().
		assertEquals("1381城市活动8", text(row, R.id.list_item_title_txt));
		assertEquals("by 游客0001", text(row, R.id.tv_user));
		assertEquals("5月1日 09:00 ~ 5月1日 18:00", text(row, R.id.tv_endtime));
		// 划到底加载下一页，直到服务器说 exhausted：种子里的活动在后面
		assertTrue(findActivity(list, "周末结伴去阳关") > 8);
		// A name that never matches drives paging to the very end, which leaves the footer showing
		// its finished text.
		assertEquals(-1, findActivity(list, "没有这个活动"));
		assertEquals("已显示全部内容", text(list, R.id.txt));

		click(list, 0);
		ActiveDetailsActivity details = next(ActiveDetailsActivity.class);
		// Details load asynchronously; an empty name means they have not arrived yet.
		waitFor(() -> !"".equals(text(details, R.id.active_details_name_txt)));
		assertEquals("1381城市活动8\n第二行", text(details, R.id.active_details_name_txt));
		// 没有地点的活动只显示城市，不能点
		assertEquals("敦煌", text(details, R.id.active_details_place_txt));
		assertFalse(details.findViewById(R.id.active_details_place_txt).isEnabled());
	}

	@Test
	public void activityListEmptyOrNetworkFailure() {
		// 没有活动的地点
		ActiveListActivity empty = Robolectric.buildActivity(ActiveListActivity.class,
				new Intent(app, ActiveListActivity.class).putExtra("poi_id", "12")).setup().get();
		// The server holds no activities for poi 12, so both the empty view and the finished
		// footer show.
		waitFor(() -> empty.findViewById(R.id.active_list_none_lin).getVisibility() == View.VISIBLE);
		assertEquals("已显示全部内容", text(empty.findViewById(R.id.active_list), R.id.txt));

		// Only the list endpoint fails, and the finally block turns it back on even if the alert
		// never appears.
		server.fail("/api/activities/list.json", true);
		try {
			Robolectric.buildActivity(ActiveListActivity.class,
					new Intent(app, ActiveListActivity.class).putExtra("location_key", "dunhuang")).setup();
			waitFor(() -> latestAlert() != null);
			assertEquals("网络不给力，请检查网络设置！", latestAlert());
		} finally {
			server.fail("/api/activities/list.json", false);
		}
	}

	// ---------------------------------------------------------------- 2. 一个活动

	@Test
	public void activityDetailsAndItsPlace() {
		HomeActivity home = startApp();
		home.findViewById(R.id.dunhuang_home_activity).performClick();
		ListView list = (ListView) next(ActiveListActivity.class).findViewById(R.id.active_list);
		// This seed activity may be on a later page, so findActivity pages until it turns up.
		int row = findActivity(list, "沙洲夜市美食聚会");
		assertTrue(row >= 0);
		click(list, row);
		ActiveDetailsActivity details = next(ActiveDetailsActivity.class);
		waitFor(() -> !"".equals(text(details, R.id.active_details_name_txt)));
		assertEquals("沙洲夜市美食聚会\n一起吃遍夜市", text(details, R.id.active_details_name_txt));
		assertEquals("聚会", text(details, R.id.active_details_type_txt));
		assertEquals("12月18日 19:00 ~ 12月18日 22:00", text(details, R.id.active_details_time_txt));
		assertEquals("沙洲夜市阿里烤肉", text(details, R.id.active_details_place_txt));
		assertTrue(text(details, R.id.active_details_description_txt).startsWith("周五晚上七点在夜市门口集合"));
		assertEquals("小鱼儿", text(details, R.id.active_details_user_txt));
		assertEquals("电话 13800138000", text(details, R.id.active_details_contact_txt));
		// One child in the image row means this activity has one picture.
		assertEquals(1, ((ViewGroup) details.findViewById(R.id.active_details_img_lin)).getChildCount());

		// 地点打开地点详情；从活动来的详情不显示它的活动入口（这个地点有活动）
		details.findViewById(R.id.active_details_place_txt).performClick();
		DetailsActivity place = next(DetailsActivity.class);
		// The place id travels in the Intent as a long; 2 is the seed place of this activity.
		assertEquals(2L, place.getIntent().getLongExtra("id", 0));
		// The front panel hides once the place has loaded, so the flag's state is final when it is
		// read.
		waitFor(() -> place.findViewById(R.id.details_front_rel).getVisibility() == View.GONE);
		assertFalse(place.findViewById(R.id.iv_flage).isEnabled());
	}

	@Test
	public void activityDetailsFromSplashMissingOrOffline() {
		// 启动页跳来的活动：返回时打开首页
		ActiveDetailsActivity fromSplash = Robolectric.buildActivity(ActiveDetailsActivity.class,
				new Intent(app, ActiveDetailsActivity.class).putExtra("id", "1").putExtra("from", "splash")).setup().get();
		waitFor(() -> !"".equals(text(fromSplash, R.id.active_details_name_txt)));
		fromSplash.findViewById(R.id.active_details_back_rel).performClick();
		assertTrue(fromSplash.isFinishing());
		// getNextStartedActivity removes the Intent from the queue, so it is read only once.
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Robolectric.buildActivity(ActiveDetailsActivity.class,
				new Intent(app, ActiveDetailsActivity.class).putExtra("id", "138100")).setup();
		waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));

		// A failing detail endpoint gives the network alert instead.
		server.fail("/api/activities/detail.json", true);
		try {
			Robolectric.buildActivity(ActiveDetailsActivity.class,
					new Intent(app, ActiveDetailsActivity.class).putExtra("id", "1")).setup();
			waitFor(() -> "网络不给力，请检查网络设置！".equals(latestAlert()));
		} finally {
			server.fail("/api/activities/detail.json", false);
		}
	}

	// ---------------------------------------------------------------- 3. 发起活动

	@Test
	public void launchActivityAtAPlace() {
		HomeActivity home = startApp();
		login(home, "13810000003", "abc123");
		home.findViewById(R.id.dunhuang_home_staylayout).performClick();
		ListView places = (ListView) next(com.telvavio.android.control.productlist.ProductListActivity.class)
				.findViewById(R.id.list_list);
		// The place list loads after the screen opens; it needs more than two entries before
		// position 1 is clicked.
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 2);
		click(places, 1);
		DetailsActivity place = next(DetailsActivity.class);
		waitFor(() -> place.findViewById(R.id.details_front_rel).getVisibility() == View.GONE);
		// 住的地方没有活动：入口不能点
		assertFalse(place.findViewById(R.id.iv_flage).isEnabled());

		// Launching from a place screen passes that place along, as the poi id check further down
		// shows.
		place.findViewById(R.id.tv_launchactivity).performClick();
		LaunchActivesActivity launch = next(LaunchActivesActivity.class);
		((EditText) launch.findViewById(R.id.launch_name_edt)).setText("1381沙漠星空夜\n带上望远镜");
		((Spinner) launch.findViewById(R.id.launch_type_spinner)).setSelection(1);
		// Spinner position 1, set above, is stored as type trip, as checked below; start and end
		// fall on the same day, three hours apart.
		pickTime(launch.findViewById(R.id.launch_start_txt), 2027, 6, 2, 20);
		pickTime(launch.findViewById(R.id.launch_end_txt), 2027, 6, 2, 23);
		((EditText) launch.findViewById(R.id.launch_contact_edt)).setText("电话 13810000003");
		((EditText) launch.findViewById(R.id.launch_description_edt)).setText("一起看银河");
		launch.findViewById(R.id.launch_submit_txt).performClick();
		waitFor(launch::isFinishing);
		// 301 is the result code the launch screen sets after a successful post.
		assertEquals(301, shadowOf(launch).getResultCode());
		// Robolectric does not pass a finished activity's result to its caller, so it is handed to
		// the place screen by hand; that result is what enables the flag.
		shadowOf(place).receiveResult(launch.getIntent(), 301, shadowOf(launch).getResultIntent());
		assertTrue(place.findViewById(R.id.iv_flage).isEnabled());

		// 地点的活动
		place.findViewById(R.id.iv_flage).performClick();
		ListView placeList = (ListView) next(ActiveListActivity.class).findViewById(R.id.active_list);
		// Newest first, so the new activity is row 0 both in the place list and in the city list
		// below.
		assertEquals(0, findActivity(placeList, "1381沙漠星空夜"));
		ActivitysInfo mine = (ActivitysInfo) placeList.getItemAtPosition(0);
		assertEquals("trip", mine.getActivity_type());
		// The stored start keeps the full form with seconds, although only a date and an hour were
		// picked.
		assertEquals("2027-06-02 20:00:00", mine.getStarted_at());
		// The poi id is a string on the activity but a long extra on the place screen.
		assertEquals(String.valueOf(place.getIntent().getLongExtra("id", 0)), mine.getPoi_id());
		// 城市的活动
		home.findViewById(R.id.dunhuang_home_activity).performClick();
		assertEquals(0, findActivity((ListView) next(ActiveListActivity.class).findViewById(R.id.active_list), "1381沙漠星空夜"));
		// 我的活动
		drawerRow(home, 1);
		ListView my = (ListView) next(MyActivityActivity.class).findViewById(R.id.activity_list);
		waitFor(() -> my.getAdapter() != null && my.getAdapter().getCount() > 0);
		// My activities shows the full name, second line included.
		assertEquals("1381沙漠星空夜\n带上望远镜", ((ActivitysInfo) my.getAdapter().getItem(0)).getName());
	}

	@Test
	public void launchChecksFieldsServerErrorsAndNetwork() {
		HomeActivity home = startApp();
		login(home, "13810000004", "abc123");
		// Built directly with a poi id the server does not have, so every submit that passes the
		// local checks is refused as a failed post.
		LaunchActivesActivity launch = Robolectric.buildActivity(LaunchActivesActivity.class,
				new Intent(app, LaunchActivesActivity.class).putExtra("poi_id", "138104").putExtra("category", "play"))
				.setup().get();
		View submit = launch.findViewById(R.id.launch_submit_txt);
		// Checks run in order: name, then both times, then contact, and each blank field stops the
		// submit with its own toast; the description is never filled in here, yet the submit gets
		// past the local checks.
		submit.performClick();
		assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());
		((EditText) launch.findViewById(R.id.launch_name_edt)).setText("1381骑行");
		submit.performClick();
		assertEquals("请选择开始和结束时间", ShadowToast.getTextOfLatestToast());
		pickTime(launch.findViewById(R.id.launch_start_txt), 2027, 7, 2, 9);
		pickTime(launch.findViewById(R.id.launch_end_txt), 2027, 7, 2, 12);
		submit.performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) launch.findViewById(R.id.launch_contact_edt)).setText("电话 13810000004");

		// 服务器上没有这个地点
		submit.performClick();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// 同一帐号在别处登录后，这里的 token 作废
		String[] reply = new String[1];
		// Logging the same user in again makes the server refuse the token saved by login(); only
		// the reply's arrival matters, not its content.
		TourHttpClient.getUserLoginInfo(app, "86", "13810000004", "abc123", (data, ok) -> reply[0] = data);
		waitFor(() -> reply[0] != null);
		submit.performClick();
		waitFor(() -> "当前帐号已在其他地方登陆！".equals(latestAlert()));
		// Dismissed so that latestAlert returns null until the network alert is showing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		server.fail("/api/activities/create.json", true);
		try {
			submit.performClick();
			waitFor(() -> "网络不给力，请检查网络设置！".equals(latestAlert()));
		} finally {
			server.fail("/api/activities/create.json", false);
		}
	}

	// ---------------------------------------------------------------- 4. 天气

	@Test
	public void weatherShowsStoredAndPullRefreshes() throws Exception {
		HomeActivity home = startApp();
		// The home screen stores the weather for the current city, and the weather screen shows
		// that stored copy.
		waitFor(() -> SharedPreferencesUtil.getCurrentCityWeatherInfo(app) != null);
		home.findViewById(R.id.dunhuang_home_weatherlayout).performClick();
		WeatherActivity weather = next(WeatherActivity.class);
		JSONObject stored = new JSONObject(SharedPreferencesUtil.getCurrentCityWeatherInfo(app));
		// Condition and forecast sit under query.results.channel.item; their temperatures are
		// Fahrenheit, and the screen shows Celsius.
		JSONObject item = stored.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item");
		JSONObject today = item.getJSONArray("forecast").getJSONObject(0);
		assertEquals("刚刚", text(weather, R.id.tv_updateTime));
		assertEquals(celsius(item.getJSONObject("condition").getString("temp")), text(weather, R.id.tv_current_temper));
		assertEquals(celsius(today.getString("low")) + "/" + celsius(today.getString("high")), text(weather, R.id.tv_temper));
		assertEquals("明天", text(weather, R.id.tv_tomorrow_date));
		// The day after tomorrow is shown as a month and day rather than a word.
		assertTrue(text(weather, R.id.tv_bigaftertomorrow_date).matches("\\d+月\\d+日"));
		assertEquals("敦煌", text(weather, R.id.tv_city));
		// The description loads after the screen opens, so it is awaited.
		waitFor(() -> text(weather, R.id.tv_description).startsWith("敦煌位于河西走廊最西端"));
		assertTrue(text(weather, R.id.tv_goodtime).startsWith("5月至10月最宜出行"));

		// 下拉：重新查询、记下时间并保存
		long before = stored.getLong("updateTimeByTimeMillis");
		// setRefreshing starts the same refresh a pull does; the saved timestamp read just above
		// must grow afterwards.
		PullToRefreshScrollView pull = (PullToRefreshScrollView) weather.findViewById(R.id.sv_weather);
		pull.setRefreshing();
		waitFor(() -> !pull.isRefreshing());
		long after = new JSONObject(SharedPreferencesUtil.getCurrentCityWeatherInfo(app)).getLong("updateTimeByTimeMillis");
		assertTrue(after > before);
		assertEquals("刚刚", text(weather, R.id.tv_updateTime));
	}

	@Test
	public void weatherRefreshFailsWithoutQueryOrNetwork() {
		HomeActivity home = startApp();
		waitFor(() -> SharedPreferencesUtil.getCurrentCityWeatherInfo(app) != null);
		// The saved copy before any change, used to prove that failed refreshes leave it
		// untouched.
		String weatherBefore = SharedPreferencesUtil.getCurrentCityWeatherInfo(app);
		// 天气服务不认识的城市：回复里没有 "query"；城市说明也没有
		SharedPreferencesUtil.setCurrentSelectCityInfo(app,
				SharedPreferencesUtil.getCurrentSelectCityInfo(app).replace("\"dunhuang\"", "\"atlantis1381\""));
		// Swapping the key inside the stored city JSON sends both the weather and the description
		// lookups to the unknown city.
		home.findViewById(R.id.dunhuang_home_weatherlayout).performClick();
		WeatherActivity weather = next(WeatherActivity.class);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) weather.findViewById(R.id.sv_weather);
		// The description as shown before the refresh; a failed refresh must not clear it.
		String description = text(weather, R.id.tv_description);
		pull.setRefreshing();
		waitFor(() -> !pull.isRefreshing());
		assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
		assertEquals(weatherBefore, SharedPreferencesUtil.getCurrentCityWeatherInfo(app));
		assertEquals(description, text(weather, R.id.tv_description));

		// Cleared so that the second 刷新失败 check cannot pass on the earlier toast.
		ShadowToast.reset();
		server.fail("/v1/public/yql", true);
		try {
			pull.setRefreshing();
			waitFor(() -> !pull.isRefreshing());
			assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.fail("/v1/public/yql", false);
		}
		assertEquals(weatherBefore, SharedPreferencesUtil.getCurrentCityWeatherInfo(app));
	}

	// ---------------------------------------------------------------- 5. 城市攻略

	@Test
	public void cityGuideLoadsInWebView() throws Exception {
		HomeActivity home = startApp();
		home.findViewById(R.id.dunhuang_home_strategy).performClick();
		RaidersActivity guide = next(RaidersActivity.class);
		WebView web = (WebView) guide.findViewById(R.id.webview);
		// The URL is the tour.server system property plus the city's guide path.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(System.getProperty("tour.server") + "/guides/china/dunhuang.html", url);
		// A loading dialog stays up while the page loads.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// 网页加载完
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(loading.isShowing());
		assertEquals(View.GONE, guide.findViewById(R.id.black_bg).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void cityGuideFallsBackWithoutUrlOrNetwork() {
		RaidersActivity noUrl = Robolectric.buildActivity(RaidersActivity.class,
				new Intent(app, RaidersActivity.class)).setup().get();
		// With no url extra, the black fallback background stays up.
		assertEquals(View.VISIBLE, noUrl.findViewById(R.id.black_bg).getVisibility());

		// With no active network, the screen shows the fallback and hides the web view.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RaidersActivity offline = Robolectric.buildActivity(RaidersActivity.class, new Intent(app, RaidersActivity.class)
				.putExtra("url", System.getProperty("tour.server") + "/guides/china/dunhuang.html")).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.black_bg).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.webview).getVisibility());
	}

	@Test
	public void cityGuideTimesOutOnlyWhenThePageStalls() throws Exception {
		Intent intent = new Intent(app, RaidersActivity.class)
				.putExtra("url", System.getProperty("tour.server") + "/guides/china/dunhuang.html");
		// 一页停住不动；另一页跳转一次后加载完
		RaidersActivity stalled = Robolectric.buildActivity(RaidersActivity.class, intent).setup().get();
		// Both screens come from the same Intent and are live at once, so one wait covers both
		// timers.
		RaidersActivity moved = Robolectric.buildActivity(RaidersActivity.class, intent).setup().get();
		WebView s = (WebView) stalled.findViewById(R.id.webview), m = (WebView) moved.findViewById(R.id.webview);
		// stalled never gets a finish, while moved redirects from a to b and finishes b; only the
		// stall should trip the timeout.
		shadowOf(s).getWebViewClient().onPageStarted(s, "a", null);
		shadowOf(m).getWebViewClient().onPageStarted(m, "a", null);
		shadowOf(m).getWebViewClient().onPageStarted(m, "b", null);
		shadowOf(m).getWebViewClient().onPageFinished(m, "b");
		// 计时器走的是真实时间：10 秒后查一次
		Thread.sleep(10500);
		waitFor(() -> stalled.findViewById(R.id.black_bg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.getVisibility());
		assertEquals(View.GONE, moved.findViewById(R.id.black_bg).getVisibility());
		assertEquals(View.VISIBLE, m.getVisibility());
	}

	// ---------------------------------------------------------------- 6. 精品应用

	private void install(String pkg) throws Exception {
		// Registers the package together with a launcher activity, so a launch Intent for it can
		// be resolved.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** 名为 name 的线程上的 Looper */
	private static Looper looper(String name) {
		// Loopers of finished threads can still be listed, so only a live thread counts; if
		// several live threads share the name, the first one found wins.
		for (Looper l : ShadowLooper.getAllLoopers()) {
			if (name.equals(l.getThread().getName()) && l.getThread().isAlive()) {
				return l;
			}
		}
		throw new AssertionError("no looper " + name);
	}

	/** 等应用发出安装 .apk 的请求，返回安装器读下载好的文件用的地址 */
	private Uri installRequest() {
		Intent[] started = new Intent[1];
		// The assignment inside the condition keeps the Intent, because getNextStartedActivity
		// removes it from the queue.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		// This is the MIME type for Android package files.
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		return installed(started[0]);
	}

	@Test
	public void appListDownloadsOrStartsApps() throws Exception {
		// Installed before the app starts, so the list sees it as already installed.
		install("com.telvavio");
		HomeActivity home = startApp();
		drawerRow(home, 2);
		BoutiqueAppActivity apps = next(BoutiqueAppActivity.class);
		ListView list = (ListView) apps.findViewById(R.id.boutiqueapp_listview);
		// Two apps; row 1 is the installed package and row 0 is not.
		assertEquals(2, list.getCount());
		assertEquals("旅游点评", text(list.getAdapter().getView(0, null, list), R.id.adapter_bouutiqueappname));
		// 已安装：打开它
		click(list, 1);
		assertEquals("com.telvavio", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		// 没安装：下载，通知栏显示进度，下完请求安装。服务器在自己的锁里回复：拿着锁点下去，
		// 在回复之前把下载线程停住，再一步步看进度
		ShadowLooper download;
		synchronized (server) {
			click(list, 0);
			// The download thread is found by its name; pausing its looper holds back its queued
			// tasks.
			download = shadowOf(looper("apkThread"));
			download.pause();
		}
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Runs the download one task at a time, at most ten tasks, until the first notification is
		// posted.
		for (int i = 0; i < 10 && notifications.size() == 0; i++) {
			// A task must be queued before runOneTask does anything; the server's reply only comes
			// once the lock above is released.
			waitFor(() -> !download.isIdle());
			download.runOneTask();
		}
		// The progress notification uses the custom layout.
		assertEquals(R.layout.layout, notifications.getNotification(0).contentView.getLayoutId());
		download.unPause();
		Uri apk = installRequest();
		assertEquals("travel_default.apk", apk.getLastPathSegment());
		// More than 16 KiB shows that a real file arrived, not an empty or error body.
		assertTrue(bytes(apk).length > 16 * 1024);
		// The notification is removed once the download completes.
		waitFor(() -> notifications.size() == 0);
	}

	// ---------------------------------------------------------------- 7. 抽屉里的版本检查

	@Test
	public void updateCheckFromDrawer() {
		HomeActivity home = startApp();
		drawerRow(home, 3);
		Dialog latest = ShadowDialog.getLatestDialog();
		assertEquals("提示", ((TextView) latest.findViewById(R.id.app_update_title_txt)).getText().toString());
		assertEquals("当前版本为最新版本", ((TextView) latest.findViewById(R.id.app_update_message_txt)).getText().toString());
		// With no update there is only the OK button.
		assertEquals(View.GONE, latest.findViewById(R.id.app_update_cancel_btn).getVisibility());
		latest.findViewById(R.id.app_update_ok_btn).performClick();

		// 服务器上有了新版本：启动时的提示点取消，之后在抽屉里检查
		server.setVersion("2.0", 0);
		// The server reports 2.0 only while the launch screen checks, and goes back to 1.96 in
		// finally before the prompt is answered.
		AlertDialog prompt;
		try {
			Robolectric.buildActivity(LaunchActivity.class).setup();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			prompt = ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			server.setVersion("1.96", 0);
		}
		// Cancel lets startup carry on through the splash to the home screen.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		next(SplashScreenActivityAnimationImage.class);
		advance(4);
		home = next(HomeActivity.class);
		// The drawer is opened after the server went back to 1.96, yet it offers 2.0, so the offer
		// comes from what the startup check received.
		drawerRow(home, 3);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.app_update_title_txt)).getText().toString());
		assertTrue(((TextView) offer.findViewById(R.id.app_update_message_txt)).getText().toString().startsWith("1. 新增活动发起与报名"));
		assertEquals(View.VISIBLE, offer.findViewById(R.id.app_update_cancel_btn).getVisibility());
		offer.findViewById(R.id.app_update_ok_btn).performClick();
		// OK closes the dialog and starts the download; the install request then names the new
		// version's file.
		assertFalse(offer.isShowing());
		assertEquals("dunhuang_2.0.apk", installRequest().getLastPathSegment());
	}
}
