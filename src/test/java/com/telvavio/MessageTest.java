/*
 * Robolectric tests that drive the home screen's message entry against the test server, reading
 * what the message list, the detail page and the home badge show. The helpers reach into the list
 * activity: adapter() unwraps the list's adapters down to MailListInfoAdaper, and ids(), row(),
 * rowView() and tap() all index through it. api() calls the notification endpoints directly with
 * the app's own token, so a test can change server state behind the app's back and then check that
 * the screen follows. offline() and server.fail/failNext switch endpoints to failing and back, so
 * the error tests can check that pulls end and nothing opens.
 */
package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvavio.adapter.MailListInfoAdaper;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.control.mailInfo.MailItemDetailActivity;
import com.telvavio.android.control.mailInfo.MailItemDetailWebview;
import com.telvavio.android.control.mailInfo.MailListActivity;
import com.telvavio.android.control.splash.LaunchActivity;
import com.telvavio.android.control.splash.SplashScreenActivityAnimationImage;
import com.telvavio.android.entity.MailListEntity.MailInfo;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.GuideActivity;
import com.telvavio.travel.actives.ActiveDetailsActivity;
import com.telvavio.util.DateUtils;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * 消息：首页消息入口的列表（每页 8 条、筛选、上下拉）、读消息、正文里的链接、滑动删除、推送的未读数。
 * 服务器上的城市消息为所有测试共用：条数都按当时已有的算；已读、删除按 token 记，每个测试是新的 token。
 */
public class MessageTest extends TourTestCase {
	/**
	 * Used both as the location_key sent to the notification API and as the city key for
	 * server.addMessage and server.pushClients, so seeded messages and push connections line up
	 * with what the list asks for.
	 */
	private static final String CITY = "dunhuang";

	// ---------------------------------------------------------------- 界面上的操作

	private static TextView text(Activity a, int id) {
		// Returns the view itself rather than its text, so callers can read either its visibility
		// or its text.
		return (TextView) a.findViewById(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 首页消息入口上的未读数（隐藏时为 0） */
	private static int badge(HomeActivity home) {
		TextView t = text(home, R.id.dunhuang_newmessagenumber);
		// Any visibility other than VISIBLE counts as zero, and a visible badge must hold plain
		// digits or parseInt throws. For example, a visible "3" gives 3, and a GONE badge gives 0.
		return t.getVisibility() == View.VISIBLE ? Integer.parseInt(t.getText().toString()) : 0;
	}

	/** 点首页的消息入口，等第一页到达 */
	private MailListActivity openList(HomeActivity home) {
		// Opening the list shows a loading dialog. Once the latest dialog is no longer showing,
		// the first page has come back and the adapter holds it.
		home.findViewById(R.id.dunhuang_home_messagecenter).performClick();
		MailListActivity list = next(MailListActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	private static PullToRefreshListView pullView(MailListActivity list) {
		return (PullToRefreshListView) list.findViewById(R.id.maillist);
	}

	private static SwipeMenuListView listView(MailListActivity list) {
		return pullView(list).getRefreshableView();
	}

	/** 列表的数据：列表外面包着下拉头部和滑动菜单两层 */
	private static MailListInfoAdaper adapter(MailListActivity list) {
		// The outer wrapper comes from the header the pull-to-refresh view adds, and the inner one
		// from the swipe menu. They must be unwrapped in this order to reach the data adapter.
		WrapperListAdapter headers = (WrapperListAdapter) listView(list).getAdapter();
		return (MailListInfoAdaper) ((WrapperListAdapter) headers.getWrappedAdapter()).getWrappedAdapter();
	}

	private static List<String> ids(MailListActivity list) {
		List<String> ids = new ArrayList<String>();
		// The adapter and its count are read fresh on each pass, so the ids reflect whatever page
		// state the list holds right now.
		for (int i = 0; i < adapter(list).getCount(); i++) {
			ids.add(row(list, i).id);
		}
		return ids;
	}

	private static MailInfo row(MailListActivity list, int i) {
		return (MailInfo) adapter(list).getItem(i);
	}

	private static View rowView(MailListActivity list, int i) {
		// Passing a null convertView makes the adapter build a new row. Checks therefore see what
		// the adapter renders for row i now, not a recycled child that may be stale or off-screen.
		return adapter(list).getView(i, null, listView(list));
	}

	/** 点第 i 条（列表的位置多一行下拉头部） */
	private static void tap(MailListActivity list, int i) {
		SwipeMenuListView lv = listView(list);
		// The ListView's adapter here is the outer one, whose position 0 is the pull header, so
		// data row i sits at list position i+1. For example, tap(list, 1) clicks position 2, and
		// the same value serves as position and id.
		lv.performItemClick(lv.getAdapter().getView(i + 1, null, lv), i + 1, i + 1);
	}

	/** 下拉或上拉，等到这一次拉动结束 */
	private static void pull(MailListActivity list, boolean down) {
		PullToRefreshListView p = pullView(list);
		if (down) {
			// setRefreshing starts a pull-down reload of the first page. pullUpToRefresh asks for
			// the next page after the loaded rows.
			p.setRefreshing();
		} else {
			p.pullUpToRefresh();
		}
		// Checking that a refresh actually started keeps the following wait honest. Without it, a
		// pull that never began would pass the wait at once.
		assertTrue(p.isRefreshing());
		waitFor(() -> !p.isRefreshing());
	}

	/** 点列表的第 id 条消息，不在已加载的行里就上拉加载下一页 */
	private MailItemDetailActivity openMessage(MailListActivity list, String id) {
		// Loads one more page per pass until the id is among the loaded rows.
		while (!ids(list).contains(id)) {
			int before = adapter(list).getCount();
			pull(list, false);
			// Fails as soon as a pull-up adds no rows. Without this, a message missing from the
			// server would make the loop spin forever.
			assertTrue("message " + id + " not in the list", adapter(list).getCount() > before);
		}
		tap(list, ids(list).indexOf(id));
		return next(MailItemDetailActivity.class);
	}

	private static WebView webView(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	// ---------------------------------------------------------------- 服务器

	private String token() {
		// The public token is stored only after anonymous sign-up returns, so this waits until it
		// exists before handing it to api().
		waitFor(() -> SharedPreferencesUtil.getPublicToken(app) != null);
		return SharedPreferencesUtil.getPublicToken(app);
	}

	/** 直接调服务器的消息接口（代表应用之外对同一 token 的操作） */
	private static JsonObject api(String path, String token, String field, String value) throws Exception {
		// The request body has the form {"private_token": token, "notification": {field: value}},
		// so every endpoint gets the token alongside one selecting field.
		JsonObject body = new JsonObject(), n = new JsonObject();
		body.addProperty("private_token", token);
		n.addProperty(field, value);
		if (path.equals("list.json")) {
			// Only list requests get a limit of 1000. This brings the whole city list back in one
			// reply for counting and for removeAll, instead of one app-sized page.
			n.addProperty("limit", "1000");
		}
		body.add("notification", n);
		return JsonParser.parseString(request("/api/notifications/" + path, body.toString()))
				.getAsJsonObject();
	}

	/** 这个 token 删掉城市的全部消息 */
	private static void removeAll(String token) throws Exception {
		// Each listed id is removed with its own request. Removal is recorded against this token
		// only, so other tokens still see the messages.
		for (JsonElement e : api("list.json", token, "location_key", CITY).getAsJsonArray("notifications")) {
			api("remove.json", token, "id", e.getAsJsonObject().get("id").getAsString());
		}
	}

	/** 城市的消息不到两页时补到 9 条，让上拉有下一页（用一个没删过消息的 token 数） */
	private static void secondPage() throws Exception {
		// The fixed token passed here only ever lists, so its count is the full city list. For
		// example, 6 messages gives 3 more to reach 9, which is one page of 8 plus one for a
		// pull-up; 9 or more adds none.
		int n = api("list.json", "issue9", "location_key", CITY).getAsJsonArray("notifications").size();
		for (int i = n; i < 9; i++) {
			server.addMessage(CITY, "issue9 补充" + i, "issue9 补充的消息");
		}
	}

	/** 断网：服务器对消息列表和详情的请求都失败，run 之后恢复 */
	private static void offline(Runnable run) {
		// Both the list and the detail endpoints fail, so pulls and taps on a row each hit an
		// error.
		server.fail("/api/notifications/list.json", true);
		server.fail("/api/notifications/detail.json", true);
		try {
			run.run();
		} finally {
			server.fail("/api/notifications/list.json", false);
			server.fail("/api/notifications/detail.json", false);
		}
	}

	// ---------------------------------------------------------------- 各项工作

	@Test
	public void listShowsPagesOfEightFiltersAndPulls() throws Exception {
		// Makes sure at least 9 messages exist before the app starts, so a pull-up has a second
		// page to load.
		secondPage();
		// Added last, so it is the newest message and should head the first page.
		server.addMessage(CITY, "issue9 最新", "issue9 最新的内容");
		HomeActivity home = startApp();
		// 第二新的一条在别处读过
		String token = token();
		// Index 1 of the server list is the second newest message. The test expects the app to
		// show it as row 1 in the same order.
		String read = api("list.json", token, "location_key", CITY).getAsJsonArray("notifications").get(1)
				.getAsJsonObject().get("id").getAsString();
		// Opening the detail through the API marks the message read for this token. An error field
		// of "0" is what the test takes as success.
		assertEquals("0", api("detail.json", token, "id", read).get("error").getAsString());

		MailListActivity list = openList(home);
		assertEquals(8, adapter(list).getCount());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.maillistnodatalayout).getVisibility());
		MailInfo first = row(list, 0);
		assertEquals("issue9 最新", first.title);
		View v = rowView(list, 0);
		assertEquals("issue9 最新", text(v, R.id.maillistitemadaptertitle));
		assertEquals("issue9 最新的内容", text(v, R.id.mailistitemadapterdata));
		assertEquals(new DateUtils().getTimeStr(first.sent_time), text(v, R.id.maillistitemtimetextview));
		// The image on a row is the unread mark: it is visible on the unread newest row and
		// invisible on the row read through the API.
		assertEquals(View.VISIBLE, v.findViewById(R.id.maillistiteradapterimage).getVisibility());
		assertEquals(read, row(list, 1).id);
		assertEquals(View.INVISIBLE, rowView(list, 1).findViewById(R.id.maillistiteradapterimage).getVisibility());

		// 查看未读：只剩未读的；查看全部：都回来
		list.findViewById(R.id.tv_right).performClick();
		assertEquals("查看全部", text(list, R.id.tv_right).getText().toString());
		// The filter reloads asynchronously. Requiring a non-zero count also confirms the unread
		// newest message survived the filter.
		waitFor(() -> !ids(list).contains(read) && adapter(list).getCount() > 0);
		for (int i = 0; i < adapter(list).getCount(); i++) {
			assertFalse(row(list, i).read);
		}
		list.findViewById(R.id.tv_right).performClick();
		assertEquals("查看未读", text(list, R.id.tv_right).getText().toString());
		waitFor(() -> ids(list).contains(read));

		// 上拉接着最后一条加载下一页，下拉回到第一页
		List<String> page1 = ids(list);
		pull(list, false);
		List<String> more = ids(list);
		assertTrue(more.size() > 8);
		// A pull-up appends rows: the first 8 stay exactly as they were.
		assertEquals(page1, more.subList(0, 8));
		// sent_time is compared as a string. Row 8 must not be newer than row 7, so newest-first
		// order continues across the page boundary.
		assertTrue(row(list, 8).sent_time.compareTo(row(list, 7).sent_time) <= 0);
		pull(list, true);
		// A pull-down replaces the list with the first page only, dropping the appended rows.
		assertEquals(page1, ids(list));
	}

	/**
	 * Reading a message should mark its row at once and, after returning home, lower the home
	 * badge by one.
	 */
	@Test
	public void readingMessageMarksRowAndLowersHomeBadge() {
		HomeActivity home = startApp();
		// The badge fills in asynchronously after start. The test needs at least one unread
		// message for a drop to be visible.
		waitFor(() -> badge(home) > 0);
		int unread = badge(home);
		MailListActivity list = openList(home);
		String id = row(list, 1).id;
		tap(list, 1);
		MailItemDetailActivity detail = next(MailItemDetailActivity.class);
		assertEquals("消息正文", text(detail, R.id.tv_personal_title).getText().toString());
		// The detail page shows the server's HTML page for that message id, built from the
		// tour.server system property.
		assertEquals(System.getProperty("tour.server") + "/notifications/" + id + ".html",
				shadowOf(webView(detail, R.id.mail_detail_webview)).getLastLoadedUrl());
		// The list row is marked read in place, without a reload. Row 0, which was not opened,
		// stays unread.
		assertTrue(row(list, 1).read);
		assertEquals(View.INVISIBLE, rowView(list, 1).findViewById(R.id.maillistiteradapterimage).getVisibility());
		assertFalse(row(list, 0).read);

		detail.findViewById(R.id.iv_back).performClick();
		assertTrue(detail.isFinishing());
		list.findViewById(R.id.iv_back).performClick();
		assertTrue(list.isFinishing());
		// Robolectric does not hand results back on finish, so the return to home is delivered by
		// hand. This is what makes home reload its unread count.
		shadowOf(home).receiveResult(list.getIntent(), Activity.RESULT_CANCELED, null);
		waitFor(() -> badge(home) == unread - 1);
	}

	/**
	 * Links inside a message body should open a place, a web page and an activity, each in its own
	 * screen.
	 */
	@Test
	public void messageLinksOpenPagePlaceAndActivity() throws Exception {
		HomeActivity home = startApp();
		MailListActivity list = openList(home);
		// 种子里 4 号消息链到莫高窟（poi 25）和预约页（url），3 号链到 1 号活动
		MailItemDetailActivity detail = openMessage(list, "4");
		WebView page = webView(detail, R.id.mail_detail_webview);
		// The WebView does not load anything under Robolectric, so links() fetches the page the
		// WebView was pointed at and reads the hrefs itself.
		List<String> links = links(shadowOf(page).getLastLoadedUrl());
		assertEquals(2, links.size());
		assertEquals("tour://", links.get(0).substring(0, 7));

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(0)));
		DetailsActivity place = next(DetailsActivity.class);
		waitFor(() -> "莫高窟".equals(text(place, R.id.details_title_txt).getText().toString()));

		// The second link is an ordinary page. It opens in MailItemDetailWebview, which loads the
		// booking URL.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(1)));
		MailItemDetailWebview web = next(MailItemDetailWebview.class);
		String booking = System.getProperty("tour.server") + "/booking/25/1.html";
		assertEquals(booking, shadowOf(webView(web, R.id.mailitemdetailwebview)).getLastLoadedUrl());
		web.findViewById(R.id.mailitemwebviewdetailclose).performClick();
		assertTrue(web.isFinishing());
		detail.findViewById(R.id.iv_back).performClick();

		// Reuses the same list after backing out of the detail page, so the row for message 3 is
		// looked up among the rows already loaded.
		detail = openMessage(list, "3");
		page = webView(detail, R.id.mail_detail_webview);
		links = links(shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(0)));
		ActiveDetailsActivity active = next(ActiveDetailsActivity.class);
		waitFor(() -> text(active, R.id.active_details_name_txt).getText().toString().startsWith("周末结伴去阳关"));
	}

	/** 取正文页（WebView 在这里不联网），拿出其中的链接 */
	private static List<String> links(String url) throws Exception {
		List<String> links = new ArrayList<String>();
		// Captures every double-quoted href value in the order it appears in the page.
		// Single-quoted or unquoted links are not matched.
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(request(url, null));
		while (m.find()) {
			links.add(m.group(1));
		}
		return links;
	}

	/**
	 * Deleting a row through its swipe menu should remove it from the list and keep it gone after
	 * a refresh.
	 */
	@Test
	public void swipeDeleteRemovesThatRowForGood() {
		HomeActivity home = startApp();
		MailListActivity list = openList(home);
		List<String> before = ids(list);
		String gone = before.get(1);
		ViewGroup menu = (ViewGroup) listView(list).swipeOpen(1);
		assertNotNull(menu);
		// The first menu item starts the delete. Nothing is removed until the confirmation
		// dialog's delete button is clicked.
		menu.getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tooltipdialogdelbutton).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> !ids(list).contains(gone));
		// The remaining rows must keep their relative order.
		before.remove(gone);
		assertEquals(before, ids(list));

		pull(list, true);
		// The row stays gone after a reload, so the removal was stored on the server for this
		// token, not just dropped locally.
		assertFalse(ids(list).contains(gone));
		assertEquals(before.get(0), ids(list).get(0));
	}

	@Test
	public void pushedMessageRaisesHomeBadge() {
		// Earlier tests may have left push connections for the city open, so connections are
		// counted relative to this baseline.
		int connected = server.pushClients(CITY);
		HomeActivity home = startApp();
		waitFor(() -> badge(home) > 0);
		int unread = badge(home);
		// 推送连接报上了这个城市（服务在首页交给它 token 和城市之前就可能已连上）
		waitFor(() -> server.pushClients(CITY) > connected);
		server.addMessage(CITY, "issue9 推送", "issue9 推送的消息");
		waitFor(() -> badge(home) == unread + 1);
	}

	@Test
	public void pushConnectsAfterNoNetworkAtStartAndClosesAtDestroy() {
		int connected = server.pushClients(CITY);
		// The push server refuses connections while the app starts, standing for a device with no
		// network.
		server.pushDown(true);
		bindBackService();
		startApp();
		// 网络回来：下一次心跳时连上
		server.pushDown(false);
		// Moves the clock forward so the service's next heartbeat runs and tries to connect again.
		advance(120);
		waitFor(() -> server.pushClients(CITY) > connected);
		// 首页走了、服务解绑后系统销毁它：连接关掉
		int with = server.pushClients(CITY);
		// Destroying the bound service must close its push connection, so the count drops below
		// the level reached after reconnecting.
		backService.destroy();
		waitFor(() -> server.pushClients(CITY) < with);
	}

	// ---------------------------------------------------------------- 界面检查的出错情况

	@Test
	public void noMessagesShowsEmptyPanelAndPullsStillEnd() throws Exception {
		HomeActivity home = startApp();
		String token = token();
		// Removal applies only to this test's token, so the list it opens starts empty.
		removeAll(token);
		MailListActivity list = openList(home);
		assertEquals(0, adapter(list).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.maillistnodatalayout).getVisibility());
		pull(list, true);
		assertEquals(View.VISIBLE, list.findViewById(R.id.maillistnodatalayout).getVisibility());
		// pull() is not used here because it requires the refresh to still be running. On an empty
		// list the pull-up is only required to be over after one clock step.
		pullView(list).pullUpToRefresh();
		advance(1);
		assertFalse(pullView(list).isRefreshing());

		// 九条新消息到了：下拉显示前八条，空面板收起；上拉加载第九条
		for (int i = 0; i < 9; i++) {
			server.addMessage(CITY, "issue14 新消息" + i, "issue14 新消息的内容");
		}
		// With 9 new messages, a pull-down shows the first page of 8 and hides the empty panel.
		pull(list, true);
		assertEquals(8, adapter(list).getCount());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.maillistnodatalayout).getVisibility());
		pull(list, false);
		assertEquals(9, adapter(list).getCount());

		// 空的第一页之后换一种查看，九条到了：同样收起空面板，上拉加载第九条
		list.finish();
		removeAll(token);
		MailListActivity again = openList(home);
		for (int i = 0; i < 9; i++) {
			server.addMessage(CITY, "issue14 又一条" + i, "issue14 又一条的内容");
		}
		again.findViewById(R.id.tv_right).performClick();
		// The switch reloads, and all 9 new messages are unread, so the first page holds 8 and the
		// ninth arrives on the pull-up.
		waitFor(() -> adapter(again).getCount() == 8);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.maillistnodatalayout).getVisibility());
		pull(again, false);
		assertEquals(9, adapter(again).getCount());
	}

	@Test
	public void failedFirstPageThenPullAndSwitchStillLoad() {
		HomeActivity home = startApp();
		// Only the next list request fails, so the first page comes back as an error and the
		// pull-down that follows succeeds.
		server.failNext("/api/notifications/list.json", 1);
		MailListActivity list = openList(home);
		pull(list, true);
		assertTrue(adapter(list).getCount() > 0);
		list.findViewById(R.id.tv_right).performClick();
		// After the switch, the loading dialog must close and the label must change, even though
		// the first load had failed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("查看全部", text(list, R.id.tv_right).getText().toString());
	}

	/** 匿名注册一直失败（没有 token）时打开消息，点切换查看 */
	@Test
	public void listWithoutTokenStillSwitches() {
		// Startup is driven step by step here because sign-up keeps failing and no token ever
		// arrives. The finally block turns sign-up back on for later tests.
		server.fail("/api/users/anonymous_sign_up.json", true);
		try {
			Robolectric.buildActivity(LaunchActivity.class).setup();
			next(SplashScreenActivityAnimationImage.class);
			// Moves the clock past the splash screen so the guide screen is started.
			advance(4);
			next(GuideActivity.class).findViewById(R.id.guide_start_txt).performClick();
			next(HomeActivity.class).findViewById(R.id.dunhuang_home_messagecenter).performClick();
			MailListActivity list = next(MailListActivity.class);
			list.findViewById(R.id.tv_right).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("查看全部", text(list, R.id.tv_right).getText().toString());
		} finally {
			server.fail("/api/users/anonymous_sign_up.json", false);
		}
	}

	@Test
	public void failedRepliesEndPullsAndOpenNothing() throws Exception {
		// A second page must exist so the pull-up inside offline() makes a real request that then
		// fails.
		secondPage();
		HomeActivity home = startApp();
		MailListActivity list = openList(home);
		List<String> rows = ids(list);
		offline(() -> {
			pull(list, true);
			pull(list, false);
			// Both failed pulls must end and leave the loaded rows unchanged.
			assertEquals(rows, ids(list));
			tap(list, 0);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// A failed detail request opens no detail screen and leaves the row unread.
			assertNull(shadowOf(app).getNextStartedActivity());
			assertFalse(row(list, 0).read);
		});

		// 消息在服务器上已经没有了：点开不打开正文，不标已读
		String token = token();
		// The message is removed on the server only. The list still shows it, so tapping it asks
		// for a detail that no longer exists.
		api("remove.json", token, "id", rows.get(0));
		tap(list, 0);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(row(list, 0).read);
	}
}
