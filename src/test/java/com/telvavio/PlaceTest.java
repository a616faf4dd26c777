/*
 * Robolectric tests for the place screens reached from the home eat, stay and play tiles, run
 * against the test server. They cover the list, the details, favourites, the favourites list,
 * writing comments, search and a place's activities. openList waits until the list holds its
 * header row plus places, and openPlace finds a row by name and waits until the details have
 * loaded. scrollToEnd stands in for a user flinging to the bottom. frame() lets layout run between
 * steps. The endpoint constants feed server.failNext, to make the next replies fail, and
 * server.requests, to count what the app asked for.
 */
package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.control.productlist.ProductListActivity;
import com.telvavio.android.custom.CustomListView;
import com.telvavio.android.entity.ProductListInfoEntity.Pois;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.CollectionActivity;
import com.telvavio.travel.CommentActivity;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.DetailsImgActivity;
import com.telvavio.travel.HotelActivity;
import com.telvavio.travel.LoginNicknameActivity;
import com.telvavio.travel.SearchActivity;
import com.telvavio.travel.TelvaVioWebActivity;
import com.telvavio.travel.UserCommentActivity;
import com.telvavio.travel.actives.ActiveListActivity;
import com.valrotor.dunhuang.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 地点：列表、详情、收藏、收藏列表、写点评、搜索、地点的活动 */
public class PlaceTest extends TourTestCase {
	/**
	 * The place-list endpoint, used to make list pages fail.
	 */
	private static final String LIST = "/api/pois/location_search.json";
	/**
	 * The favourites-list endpoint, used to count refill requests and make them fail.
	 */
	private static final String FAVORITES = "/api/favorites/list.json";
	/**
	 * The place-search endpoint, used to count how many searches the app sends.
	 */
	private static final String SEARCH = "/api/pois/poi_search.json";

	// ---------------------------------------------------------------- 1. 列表

	@Test
	public void listShowsNearestPlacesAndPagesOnAfterAFailedPage() {
		// Adapter position 0 is a search header carrying the tile's hint, so the places start at
		// position 1.
		ProductListActivity list = openList(startApp(), R.id.dunhuang_home_eatlayout);
		CustomListView lv = (CustomListView) list.findViewById(R.id.list_list);
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("想去哪里吃？"));
		// One header plus a first page of 8 places.
		assertEquals(1 + 8, lv.getAdapter().getCount());
		// 第一行是离定位最近的一家：图片、星级、距离
		View row = lv.getChildAt(0);
		assertEquals("丝路咖啡馆", text(row, R.id.list_item_title_txt));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.list_item_rat)).getRating(), 0f);
		// The distance is whole metres followed by "m", such as "350m".
		assertTrue(text(row, R.id.tv_distance).matches("\\d+m"));
		ImageView img = (ImageView) row.findViewById(R.id.list_item_img);
		// Images load asynchronously, so the wait ends only when the row shows a bitmap of the
		// width the server serves.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 160);

		// 下一页失败：加载行收起，再滑到底部还能加载
		server.failNext(LIST, 1);
		scrollToEnd(lv, lv);
		advance(2);
		waitFor(() -> lv.getAdapter().getCount() == 1 + 8);
		scrollToEnd(lv, lv);
		advance(2);
		// The retried scroll loads the last 4 places: header 1, 12 places and 1 footer. The
		// footer, at index 13, says everything is shown.
		waitFor(() -> lv.getAdapter().getCount() == 1 + 12 + 1);
		assertTrue(texts(lv.getAdapter().getView(13, null, lv)).contains("已显示全部内容"));

		// 从一行的收藏去登录：列表回到第一页，还能翻到最后
		lv.setSelection(1);
		frame();
		lv.getChildAt(0).findViewById(R.id.list_item_label_iv).performClick();
		LoginNicknameActivity login = next(LoginNicknameActivity.class);
		server.addUser("13600000303", "page303", "游客0303");
		((EditText) login.findViewById(R.id.et_register)).setText("13600000303");
		((EditText) login.findViewById(R.id.et_pwd)).setText("page303");
		// Runs queued main-thread work after filling in the fields, so the login screen sees both
		// values before the button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.rl_login).performClick();
		// After login, the list reloads its first page, dropping the 12 places it had paged to.
		waitFor(() -> lv.getAdapter().getCount() == 1 + 8);
		scrollToEnd(lv, lv);
		advance(2);
		waitFor(() -> lv.getAdapter().getCount() == 1 + 12 + 1);
	}

	@Test
	public void listShowsNetPanelOnFailureAndNoDataPanelForACityWithoutPlaces() {
		HomeActivity home = startApp();
		// Only the first list request fails, so the stay list shows the network panel and hides
		// the list.
		server.failNext(LIST, 1);
		home.findViewById(R.id.dunhuang_home_staylayout).performClick();
		ProductListActivity list = next(ProductListActivity.class);
		waitFor(() -> list.findViewById(R.id.list_net_lin).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.list_list).getVisibility());
		assertEquals("网络不给力，请检查网络设置！", dialogMessage());

		String city = SharedPreferencesUtil.getCurrentSelectCityInfo(app);
		// Rewrites the stored city JSON to a city key that has no places on the server, so the
		// next list shows the no-data panel.
		SharedPreferencesUtil.setCurrentSelectCityInfo(app, city.replace("\"dunhuang\"", "\"lanzhou\""));
		home.findViewById(R.id.dunhuang_home_staylayout).performClick();
		ProductListActivity empty = next(ProductListActivity.class);
		waitFor(() -> empty.findViewById(R.id.list_no_data_lin).getVisibility() == View.VISIBLE);

		// 定位到达之前就返回
		home.findViewById(R.id.dunhuang_home_eatlayout).performClick();
		// Built by hand from the intent the click started, so the test controls the lifecycle. It
		// backs out and destroys the activity before any location arrives.
		ActivityController<ProductListActivity> early = Robolectric.buildActivity(ProductListActivity.class,
				shadowOf(app).getNextStartedActivity()).create().start().resume();
		early.get().findViewById(R.id.list_back_lin).performClick();
		early.pause().stop().destroy();
	}

	// ---------------------------------------------------------------- 2. 详情

	@Test
	public void detailsShowThePlaceAndOpenItsPages() {
		ProductListActivity list = openList(startApp(), R.id.dunhuang_home_playlayout);
		DetailsActivity details = openPlace(list, "莫高窟");
		// 未登录：地址里没有 private_token
		List<String> asked = server.requests("/api/pois/25.json");
		// While logged out, the details request must not carry a private_token.
		assertFalse(asked.get(asked.size() - 1).contains("private_token"));
		assertEquals("莫高窟", text(details, R.id.details_title_txt));
		assertEquals(5f, ((RatingBar) details.findViewById(R.id.details_rat)).getRating(), 0f);
		assertEquals("敦煌市东南25公里鸣沙山东麓", text(details, R.id.details_address_txt));
		assertEquals("官方预约", text(details, R.id.details_link_name_txt));
		assertEquals("238", text(details, R.id.details_price_txt));
		assertTrue(text(details, R.id.details_description_txt).startsWith("始建于前秦"));
		// The activities icon is disabled for this place, unlike a place that has activities (see
		// the activities test).
		assertFalse(details.findViewById(R.id.iv_flage).isEnabled());

		details.findViewById(R.id.iv_phone).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0937-8869060", dial.getDataString());
		details.findViewById(R.id.rl_orderRestaurant).performClick();
		assertTrue(next(HotelActivity.class).getIntent().getStringExtra("url").endsWith("/booking/25/1.html"));
		details.findViewById(R.id.details_look_rel).performClick();
		assertTrue(next(TelvaVioWebActivity.class).getIntent().getStringExtra("link").endsWith("/pois/25.html"));

		// 图片：三页三个点，点第二页看大图
		ViewPager pager = (ViewPager) details.findViewById(R.id.details_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) details.findViewById(R.id.details_lin)).getChildCount());
		pager.setCurrentItem(1, false);
		frame();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager children are not kept in page order, so the visible page is the child
			// whose left edge equals the current scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		// The big-image screen receives the index of the clicked page.
		assertEquals(1, next(DetailsImgActivity.class).getIntent().getIntExtra("position", -1));

		// 前 5 条评论，全部 10 条分页看
		assertEquals(5, ((ListView) details.findViewById(R.id.details_comment_list)).getAdapter().getCount());
		assertEquals("查看全部10条评论", text(details, R.id.details_more_comment_txt));
		details.findViewById(R.id.details_more_comment_rel).performClick();
		UserCommentActivity comments = next(UserCommentActivity.class);
		ListView cl = (ListView) comments.findViewById(R.id.comment_list);
		// The first page is 8 comments plus a footer. Scrolling to the end loads the last 2,
		// giving 10 plus a footer, with the footer at position 10.
		waitFor(() -> cl.getAdapter().getCount() == 8 + 1);
		// The comments activity itself listens for scrolling, so the idle event goes to it.
		scrollToEnd(cl, (AbsListView.OnScrollListener) comments);
		waitFor(() -> cl.getAdapter().getCount() == 10 + 1);
		assertEquals("此生必去。", text(cl.getAdapter().getView(9, null, cl), R.id.comment_item_content_txt));
		assertTrue(texts(cl.getAdapter().getView(10, null, cl)).contains("已显示全部内容"));

		// 没有网络：点评入口只提示
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		details.findViewById(R.id.details_more_comment_rel).performClick();
		assertEquals("网络不给力，请检查网络设置！", dialogMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- 3. 收藏

	@Test
	public void favouriteFromListRowAndDetailsBoxFollowsTheBadge() {
		HomeActivity home = startApp();
		login(home, "13600000301", "fav301");
		ProductListActivity list = openList(home, R.id.dunhuang_home_eatlayout);
		CustomListView lv = (CustomListView) list.findViewById(R.id.list_list);
		lv.getChildAt(0).findViewById(R.id.list_item_label_iv).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(list, R.id.list_title_collect_mun_txt));
		// Adapter position 1 is the first place because position 0 is the header.
		assertEquals(1, ((Pois) lv.getAdapter().getItem(1)).is_favorite);

		lv.performItemClick(lv.getChildAt(0), 1, 1);
		DetailsActivity details = next(DetailsActivity.class);
		// The details are loaded once the front panel is hidden.
		waitFor(() -> details.findViewById(R.id.details_front_rel).getVisibility() == View.GONE);
		assertEquals("1", text(details, R.id.details_title_collect_mun_txt));
		details.findViewById(R.id.details_label_box).performClick();
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, details.findViewById(R.id.details_title_no_collect_img).getVisibility());
		// 列表收到广播：角标和这一行跟着变
		waitFor(() -> list.findViewById(R.id.list_title_collect_mun_txt).getVisibility() == View.GONE);
		assertEquals(0, ((Pois) lv.getAdapter().getItem(1)).is_favorite);
	}

	@Test
	public void loggedOutGoesToLoginAndALostTokenShowsTheDialog() {
		HomeActivity home = startApp();
		ProductListActivity list = openList(home, R.id.dunhuang_home_eatlayout);
		CustomListView lv = (CustomListView) list.findViewById(R.id.list_list);
		// Logged out, each favourite or comment entry opens the login screen instead of calling
		// the server.
		lv.getChildAt(0).findViewById(R.id.list_item_label_iv).performClick();
		next(LoginNicknameActivity.class);
		DetailsActivity details = openPlace(list, "杏皮水老店");
		details.findViewById(R.id.details_label_box).performClick();
		next(LoginNicknameActivity.class);
		details.findViewById(R.id.iv_comment).performClick();
		next(LoginNicknameActivity.class);

		// 同一帐号在别处登录后，这里的 token 失效
		login(home, "13600000302", "gone302");
		// Logs the same account in again directly, so the server issues a new token and the one
		// the app holds stops working.
		request("/api/users/login.json", "{\"user\":{\"zone\":\"86\",\"phone\":\"13600000302\",\"password\":\"gone302\"}}");
		ProductListActivity list2 = openList(home, R.id.dunhuang_home_eatlayout);
		CustomListView lv2 = (CustomListView) list2.findViewById(R.id.list_list);
		lv2.getChildAt(0).findViewById(R.id.list_item_label_iv).performClick();
		waitFor(() -> "当前帐号已在其他地方登陆！".equals(dialogMessage()));
		// Clears the latest alert, so the next wait can only pass on a dialog raised by the
		// following action.
		ShadowAlertDialog.reset();
		DetailsActivity details2 = openPlace(list2, "杏皮水老店");
		details2.findViewById(R.id.iv_comment).performClick();
		CommentActivity comment = next(CommentActivity.class);
		((EditText) comment.findViewById(R.id.comment_write_edt)).setText("好喝");
		comment.findViewById(R.id.comment_write_submit_txt).performClick();
		waitFor(() -> "当前帐号已在其他地方登陆！".equals(dialogMessage()));
		ShadowAlertDialog.reset();
		drawerRow(home, 0);
		next(CollectionActivity.class);
		waitFor(() -> "当前帐号已在其他地方登陆！".equals(dialogMessage()));
	}

	// ---------------------------------------------------------------- 4. 收藏列表

	@Test
	public void favouritesListPagesDeletesAndRefills() {
		HomeActivity home = startApp();
		login(home, "13600000401", "list401");
		String token = SharedPreferencesUtil.getLoginInfo(app).private_token;
		// Adds favourites 1 to 9 through the API, giving a first page of 8 and one more on the
		// second page.
		for (int id = 1; id <= 9; id++) {
			request("/api/favorites/add.json", "{\"private_token\":\"" + token + "\",\"favorite\":{\"rel_id\":\"" + id + "\"}}");
		}
		drawerRow(home, 0);
		CollectionActivity collection = next(CollectionActivity.class);
		SwipeMenuListView lv = (SwipeMenuListView) collection.findViewById(R.id.collection_list);
		// rows() leaves out the footer, so 8 means the first page has loaded.
		waitFor(() -> rows(lv) == 8);
		assertTrue(texts(collection.findViewById(R.id.txt)).contains("努力加载中..."));
		scrollToEnd(lv, collection);
		waitFor(() -> rows(lv) == 9);
		assertEquals("已显示全部内容", text(collection, R.id.txt));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		DetailsActivity details = next(DetailsActivity.class);
		// The details intent must carry exactly this flag set.
		assertEquals(103, details.getIntent().getFlags());

		// 从列表的角标再进：删到一条不剩，补的那一页要显示出来（补页前几次失败）
		request("/api/favorites/add.json", "{\"private_token\":\"" + token + "\",\"favorite\":{\"rel_id\":\"10\"}}");
		ProductListActivity list = openList(home, R.id.dunhuang_home_eatlayout);
		list.findViewById(R.id.list_title_collect_img).performClick();
		CollectionActivity again = next(CollectionActivity.class);
		SwipeMenuListView lv2 = (SwipeMenuListView) again.findViewById(R.id.collection_list);
		waitFor(() -> rows(lv2) == 8);
		// 删除失败：行还在，加载框关掉
		server.failNext("/api/favorites/remove.json", 1);
		frame();
		((ViewGroup) lv2.swipeOpen(0)).getChildAt(0).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(8, rows(lv2));
		// Each of the next 7 deletes triggers one favourites-list refill, and all 7 fail. Rows
		// drop 7, 6 … 1 from local removal alone, and each pass checks exactly one new list
		// request.
		server.failNext(FAVORITES, 7);
		try {
			for (int left = 7; left >= 1; left--) {
				int asked = server.requests(FAVORITES).size();
				frame();
				((ViewGroup) lv2.swipeOpen(0)).getChildAt(0).performClick();
				int expected = left;
				waitFor(() -> rows(lv2) == expected && server.requests(FAVORITES).size() == asked + 1);
				assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// Reset in finally, so later requests to the shared server are not failed if the loop
			// stops early.
			server.failNext(FAVORITES, 0);
		}
		frame();
		((ViewGroup) lv2.swipeOpen(0)).getChildAt(0).performClick();
		// Deleting the last shown row leaves the list empty, and now the refill succeeds. It
		// brings back the 2 favourites still on the server (10 minus 8 deleted), so the list shows
		// instead of the empty panel.
		waitFor(() -> rows(lv2) == 2);
		assertEquals(View.VISIBLE, lv2.getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.collection_none_lin).getVisibility());
		frame();
		// After layout, the child views minus the footer show both rows actually drawn, not just
		// counted in the adapter.
		assertEquals(2, lv2.getChildCount() - 1);
	}

	// ---------------------------------------------------------------- 5. 写点评

	@Test
	public void commentIsStoredAndShownOnTheDetails() {
		HomeActivity home = startApp();
		login(home, "13600000501", "note501");
		ProductListActivity list = openList(home, R.id.dunhuang_home_eatlayout);
		DetailsActivity details = openPlace(list, "飞天牛肉面");
		assertEquals("查看全部2条评论", text(details, R.id.details_more_comment_txt));
		details.findViewById(R.id.iv_comment).performClick();
		CommentActivity comment = next(CommentActivity.class);
		// An empty submit only shows a toast and sends nothing.
		comment.findViewById(R.id.comment_write_submit_txt).performClick();
		assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
		String text = "13600000501 说：牛肉面汤清味浓";
		((EditText) comment.findViewById(R.id.comment_write_edt)).setText(text);
		comment.findViewById(R.id.comment_write_submit_txt).performClick();
		waitFor(comment::isFinishing);
		// The comment screen's result is handed back by hand, since Robolectric does not deliver
		// it. This is what adds the new comment to the details list.
		shadowOf(details).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(),
				shadowOf(comment).getResultIntent());
		ListView cl = (ListView) details.findViewById(R.id.details_comment_list);
		// The new comment is added first, and the count in the "see all" text goes from 2 to 3.
		assertEquals(3, cl.getAdapter().getCount());
		assertEquals(text, text(cl.getAdapter().getView(0, null, cl), R.id.comment_item_content_txt));
		assertEquals("查看全部3条评论", text(details, R.id.details_more_comment_txt));
		// 服务器记下了：重新打开详情也有
		DetailsActivity reopened = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup().get();
		waitFor(() -> reopened.findViewById(R.id.details_front_rel).getVisibility() == View.GONE);
		ListView rl = (ListView) reopened.findViewById(R.id.details_comment_list);
		assertEquals(text, text(rl.getAdapter().getView(0, null, rl), R.id.comment_item_content_txt));
	}

	// ---------------------------------------------------------------- 6. 搜索

	@Test
	public void searchFromTheListHeaderFindsEachHitOnce() {
		ProductListActivity list = openList(startApp(), R.id.dunhuang_home_eatlayout);
		CustomListView lv = (CustomListView) list.findViewById(R.id.list_list);
		// Clicking the header row opens search with the list's category hint.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		SearchActivity search = next(SearchActivity.class);
		assertEquals("想去哪里吃？", text(search, R.id.search_hint_txt));
		EditText edt = (EditText) search.findViewById(R.id.search_edt);
		ListView sl = (ListView) search.findViewById(R.id.search_list);
		int before = server.requests(SEARCH).size();
		edt.setText("沙");
		// A single character sends no search.
		assertEquals(before, server.requests(SEARCH).size());
		// 连着打两个字：两次请求交叠，每个结果只出现一次；只在吃的分类里找
		edt.setText("沙洲");
		edt.setText("沙洲夜");
		waitFor(() -> server.requests(SEARCH).size() == before + 2 && sl.getAdapter().getCount() == 1
				&& search.findViewById(R.id.search_prbar).getVisibility() == View.GONE);
		// Lets any late reply land before checking that the list still holds one row.
		frame();
		assertEquals(1, sl.getAdapter().getCount());
		assertEquals("沙洲夜市阿里烤肉", text(sl.getAdapter().getView(0, null, sl), R.id.item_search_title_txt));
		// 回车：一次搜索
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> server.requests(SEARCH).size() == before + 3 && sl.getAdapter().getCount() == 1
				&& search.findViewById(R.id.search_prbar).getVisibility() == View.GONE);
		frame();
		assertEquals(before + 3, server.requests(SEARCH).size());
		assertEquals(1, sl.getAdapter().getCount());
		sl.performItemClick(sl.getAdapter().getView(0, null, sl), 0, 0);
		DetailsActivity details = next(DetailsActivity.class);
		assertEquals(2L, details.getIntent().getLongExtra("id", 0));
		// The details intent from search must carry exactly this flag set.
		assertEquals(105, details.getIntent().getFlags());

		edt.setText("没有这个地方");
		// A search with no hits shows the no-data panel and empties the list.
		waitFor(() -> search.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, sl.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- 7. 地点的活动

	@Test
	public void activitiesIconOpensThePlacesActivities() {
		ProductListActivity list = openList(startApp(), R.id.dunhuang_home_eatlayout);
		DetailsActivity details = openPlace(list, "沙洲夜市阿里烤肉");
		// This place has activities, so its activities icon is enabled.
		assertTrue(details.findViewById(R.id.iv_flage).isEnabled());
		details.findViewById(R.id.iv_flage).performClick();
		ActiveListActivity activities = next(ActiveListActivity.class);
		assertEquals("2", activities.getIntent().getStringExtra("poi_id"));
		ListView al = (ListView) activities.findViewById(R.id.active_list);
		// One activity plus a footer row.
		waitFor(() -> al.getAdapter().getCount() == 1 + 1);
		assertEquals("沙洲夜市美食聚会", text(al.getAdapter().getView(0, null, al), R.id.list_item_title_txt));
	}

	// ---------------------------------------------------------------- 小工具

	/** 首页的吃/住/玩入口进列表，等第一页到 */
	private ProductListActivity openList(HomeActivity home, int tile) {
		home.findViewById(tile).performClick();
		ProductListActivity list = next(ProductListActivity.class);
		CustomListView lv = (CustomListView) list.findViewById(R.id.list_list);
		// A count above 1 means places arrived besides the header. A non-zero child count means
		// layout has run, so getChildAt works.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1 && lv.getChildCount() > 0);
		return list;
	}

	/** 点列表里这个名字的一行，等详情填好 */
	private DetailsActivity openPlace(ProductListActivity list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.list_list);
		// Starts at 1 to skip the header. Only loaded rows are searched, so a place beyond the
		// first page ends in the AssertionError below.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Pois) lv.getAdapter().getItem(i)).name)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				DetailsActivity details = next(DetailsActivity.class);
				waitFor(() -> details.findViewById(R.id.details_front_rel).getVisibility() == View.GONE);
				return details;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private void drawerRow(HomeActivity home, int position) {
		ListView menu = (ListView) home.findViewById(R.id.home_leftmenu_list);
		// Clicks a drawer row by position. Position 0 opens the favourites list in these tests.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** 滑到最后一行并停下 */
	private static void scrollToEnd(AbsListView lv, AbsListView.OnScrollListener listener) {
		// Selecting the last adapter position puts the end of the list on screen. The frame lays
		// it out, and the idle scroll event then makes the listener load the next page.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		frame();
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 让界面走一帧（布局） */
	private static void frame() {
		// Idles the main looper for 100 ms of simulated time, running layout and any posted work
		// that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView lv) {
		// Returns -1 while no adapter is set, so a wait for a row count keeps waiting instead of
		// failing on null.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static String text(Object parent, int id) {
		// Accepts a View or an Activity. Any other object throws ClassCastException.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Collects the text of every TextView below v, depth first and in child order, so tests can
	 * look for a message anywhere in a row or footer.
	 */
	private static List<String> texts(View v) {
		List<String> list = new ArrayList<String>();
		if (v instanceof TextView) {
			list.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return list;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert dialog has been shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
