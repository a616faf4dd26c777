/*
 * Drives the app's map screens end to end under Robolectric: the map opened from a product list,
 * from a place's details, from the favourites list and from the home screen's city map. The
 * helpers read the BaiduMap out of each screen's MapView, pick markers by z-index, read marker
 * icons as resource ids and convert stored place coordinates with CoordinateConverter, because
 * markers hold converted positions. Each test starts at the home activity, moves through screens
 * by clicking views, waits for asynchronous loads with waitFor, then checks markers, the map
 * target, the card pager and view visibility. Tests that set the "tour.location" system property
 * clear it in a finally block so later tests start without it.
 */
package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telvavio.android.baidumap.FromCollectListMapActivity;
import com.telvavio.android.baidumap.FromDetailPoiMapActivity;
import com.telvavio.android.baidumap.FromPoisListMapActivity;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.control.productlist.ProductListActivity;
import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.BodyMapWebActivity;
import com.telvavio.travel.CollectionActivity;
import com.telvavio.travel.DetailsActivity;
import com.telvavio.travel.DetailsImgActivity;
import com.telvavio.travel.LoginNicknameActivity;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 地图：列表、详情、收藏进入的地图，地点卡片，我的位置，城市地图 */
public class MapTest extends TourTestCase {

	/**
	 * Assumes the activity's layout holds a MapView under R.id.bmapView; any other layout fails
	 * here with a cast or null error rather than returning a map.
	 */
	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Markers are found by z-index because the list-based map screens are expected to give each
	 * marker its card's position, so marker(map, 2) is the third place. When no marker matches, it
	 * throws an AssertionError naming the index instead of returning null. If two markers share an
	 * index, the first in getMarkers order wins.
	 */
	private static Marker marker(BaiduMap map, int zIndex) {
		for (Marker m : map.getMarkers()) {
			if (m.getZIndex() == zIndex) {
				return m;
			}
		}
		throw new AssertionError("no marker " + zIndex);
	}

	/**
	 * Yields 0 for a marker without an icon, so comparing against a drawable id fails as an
	 * assertion instead of throwing a NullPointerException.
	 */
	private static int icon(Marker m) {
		return m.getIcon() == null ? 0 : m.getIcon().getResourceId();
	}

	/** 国测局坐标 → 地图上的百度坐标 */
	private static LatLng bd(double lat, double lon) {
		// Latitude comes first. Expected positions go through the same conversion as the markers,
		// so the tests compare both in map coordinates.
		return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(lat, lon)).convert();
	}

	private static void assertAt(LatLng expected, LatLng actual) {
		// Both sides come from the same converter on the same inputs, so 1e-9 is in effect an
		// exact match.
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}

	private static List<ProductListInfoEntity.Pois> rows(ProductListActivity list) {
		return rows((ListView) list.findViewById(R.id.list_list));
	}

	/**
	 * Keeps only adapter items that are Pois and skips items of any other type. A null adapter
	 * gives an empty list, so waitFor can poll before the list has data.
	 */
	private static List<ProductListInfoEntity.Pois> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<ProductListInfoEntity.Pois> rows = new ArrayList<ProductListInfoEntity.Pois>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ProductListInfoEntity.Pois) {
				rows.add((ProductListInfoEntity.Pois) adapter.getItem(i));
			}
		}
		return rows;
	}

	/** 首页“美食”进列表，等列表加载，点地图按钮 */
	private FromPoisListMapActivity openListMap(HomeActivity home, ProductListActivity[] listOut) {
		home.findViewById(R.id.dunhuang_home_eatlayout).performClick();
		ProductListActivity list = next(ProductListActivity.class);
		waitFor(() -> rows(list).size() > 0);
		if (listOut != null) {
			listOut[0] = list;
		}
		// Checks the button's label before clicking it, so a wrong view id fails here and not on a
		// later screen.
		assertEquals("地图", word(list.findViewById(R.id.lin_map_img)));
		list.findViewById(R.id.lin_map_img).performClick();
		FromPoisListMapActivity map = next(FromPoisListMapActivity.class);
		assertEquals("刷新", word(map.findViewById(R.id.map_web_refresh)));
		// 第一次进地图时的引导图，点一下收起
		map.findViewById(R.id.map_guide_page_img).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.map_guide_page_img).getVisibility());
		// n is read from the loaded list, and the map must end with exactly one marker per row.
		int n = rows(list).size();
		waitFor(() -> map(map).getMarkers().size() == n);
		return map;
	}

	@Test
	public void listMapSelectsSearchesAroundCentreAndReturnsList() {
		HomeActivity home = startApp();
		ProductListActivity[] listOut = new ProductListActivity[1];
		FromPoisListMapActivity mapScreen = openListMap(home, listOut);
		ProductListActivity list = listOut[0];
		List<ProductListInfoEntity.Pois> places = rows(list);
		BaiduMap map = map(mapScreen);
		ViewPager pager = (ViewPager) mapScreen.findViewById(R.id.map_view_pager);

		// 每个地点一个标注，第一个选中；卡片在滑动层里
		assertEquals(places.size(), map.getMarkers().size());
		for (int i = 0; i < places.size(); i++) {
			Marker m = marker(map, i);
			assertAt(bd(places.get(i).lat, places.get(i).lon), m.getPosition());
			// Only index 0 starts with the selected icon; every other marker uses the plain
			// category icon.
			assertEquals(i == 0 ? R.drawable.eat_map_select : R.drawable.eat_map, icon(m));
		}
		assertEquals("美食•敦煌", ((TextView) mapScreen.findViewById(R.id.map_web_title_txt)).getText().toString());
		assertEquals(places.size(), pager.getAdapter().getCount());
		// 收起的滑动层占标题栏以下，只露出底部三个标题栏高
		View layer = mapScreen.findViewById(R.id.slidingLayer1);
		int title = mapScreen.findViewById(R.id.map_web_title_rel).getHeight();
		assertEquals(View.VISIBLE, layer.getVisibility());
		assertTrue(title > 0);
		// The layer fills the window below the title bar and is translated down so that three
		// title heights stay visible. For example, a 1920 px window with a 96 px title gives a
		// 1824 px layer translated by 1824 - 288 = 1536 px, which leaves 288 px showing at the
		// bottom.
		assertEquals(mapScreen.getWindow().getDecorView().getHeight() - title, layer.getHeight());
		assertEquals(layer.getHeight() - 3 * title, layer.getTranslationY(), 0);

		// 滑到第二张卡片：选中随之移动，地图移到那里
		pager.setCurrentItem(1);
		assertEquals(R.drawable.eat_map, icon(marker(map, 0)));
		assertEquals(R.drawable.eat_map_select, icon(marker(map, 1)));
		assertAt(marker(map, 1).getPosition(), map.getMapStatus().target);

		// 点第三个标注：选中它的卡片
		map.performMarkerClick(marker(map, 2));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.eat_map, icon(marker(map, 1)));
		assertEquals(R.drawable.eat_map_select, icon(marker(map, 2)));

		// 点地图空白处：滑动层收起，没有选中的标注
		map.performMapClick(new LatLng(40.0, 94.0));
		assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());
		for (Marker m : map.getMarkers()) {
			assertEquals(R.drawable.eat_map, icon(m));
		}

		// 酒店：在地图中心（第三个地点）周边搜索
		map.performMarkerClick(marker(map, 2));
		LatLng third = bd(places.get(2).lat, places.get(2).lon);
		assertAt(third, map.getMapStatus().target);
		List<Marker> old = map.getMarkers();
		mapScreen.findViewById(R.id.map_web_hotel_rel).performClick();
		assertEquals("酒店•敦煌", ((TextView) mapScreen.findViewById(R.id.map_web_title_txt)).getText().toString());
		// Waiting for an old marker to vanish shows the result has replaced the markers; a size
		// check alone could pass before the reload.
		waitFor(() -> !map.getMarkers().contains(old.get(0)));
		List<Marker> stays = map.getMarkers();
		assertTrue(stays.size() > 0);
		for (Marker m : stays) {
			assertEquals("stay", m.getTitle());
			// Every result lies within 0.0201 degrees of the centre in both latitude and
			// longitude.
			assertTrue(Math.abs(m.getPosition().latitude - third.latitude) <= 0.0201
					&& Math.abs(m.getPosition().longitude - third.longitude) <= 0.0201);
		}
		assertEquals(stays.size(), pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());

		// 刷新：同一类别在当前中心再搜一次，标注换新不叠加
		LatLng centre = map.getMapStatus().target;
		mapScreen.findViewById(R.id.map_web_refresh).performClick();
		waitFor(() -> !map.getMarkers().contains(stays.get(0)));
		List<Marker> again = map.getMarkers();
		for (Marker m : again) {
			assertEquals("stay", m.getTitle());
		}

		// 返回：带回搜索中心（换回国测局坐标）和地图上的酒店，列表显示它们
		mapScreen.findViewById(R.id.map_web_back_lin).performClick();
		assertTrue(mapScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mapScreen).getResultCode());
		assertEquals(1, shadowOf(mapScreen).getResultIntent().getIntExtra("clickType", -1));
		// The result intent carries the centre as floats in unconverted coordinates, so they are
		// converted again before comparing. A float near 40 resolves only to about 4e-6 degrees,
		// which is why 1e-5 is used here and not 1e-9.
		LatLng sent = bd(shadowOf(mapScreen).getResultIntent().getFloatExtra("centerLat", 0),
				shadowOf(mapScreen).getResultIntent().getFloatExtra("centerLng", 0));
		assertEquals(centre.latitude, sent.latitude, 1e-5);
		assertEquals(centre.longitude, sent.longitude, 1e-5);
		// Robolectric does not deliver activity results by itself, so the map's result is handed
		// to the list manually along with the intent that started the map.
		shadowOf(list).receiveResult(mapScreen.getIntent(), shadowOf(mapScreen).getResultCode(),
				shadowOf(mapScreen).getResultIntent());
		List<ProductListInfoEntity.Pois> shown = rows(list);
		// The list must show exactly the markers from the last refresh, all of the stay category.
		assertEquals(again.size(), shown.size());
		for (ProductListInfoEntity.Pois p : shown) {
			assertEquals("stay", p.category);
		}
	}

	@Test
	public void detailsMapShowsThePlaceCentredUnderItsName() {
		HomeActivity home = startApp();
		home.findViewById(R.id.dunhuang_home_eatlayout).performClick();
		ProductListActivity list = next(ProductListActivity.class);
		waitFor(() -> rows(list).size() > 0);
		ProductListInfoEntity.Pois place = rows(list).get(0);
		ListView lv = (ListView) list.findViewById(R.id.list_list);
		// Clicks list position 1 while expecting adapter row 0 to open, so the test relies on the
		// list placing one item before its rows.
		lv.performItemClick(null, 1, 1);
		DetailsActivity details = next(DetailsActivity.class);
		// Waits until the details title matches the place, so the map button is pressed on a
		// loaded page.
		waitFor(() -> place.name.equals(((TextView) details.findViewById(R.id.details_title_txt)).getText().toString()));
		details.findViewById(R.id.details_map_lin).performClick();
		FromDetailPoiMapActivity mapScreen = next(FromDetailPoiMapActivity.class);
		BaiduMap map = map(mapScreen);
		waitFor(() -> map.getMarkers().size() == 1);

		Marker m = map.getMarkers().get(0);
		// A z-index of -1 lies outside the card indices, so this marker maps to no card. Its click
		// returns false and selects nothing.
		assertEquals(-1, m.getZIndex());
		assertEquals(R.drawable.eat_map_detail, icon(m));
		assertAt(bd(place.lat, place.lon), m.getPosition());
		assertAt(m.getPosition(), map.getMapStatus().target);
		assertEquals(place.name, ((TextView) mapScreen.findViewById(R.id.map_web_title_txt)).getText().toString());
		assertEquals(View.GONE, mapScreen.findViewById(R.id.map_web_refresh).getVisibility());
		assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());
		// 这个标注不对应卡片：点它什么也不选
		assertFalse(map.performMarkerClick(m));
		assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());
		mapScreen.findViewById(R.id.map_web_back_lin).performClick();
		assertTrue(mapScreen.isFinishing());
	}

	/** 登录后用应用自己的接口收藏这些地点（先后顺序即收藏顺序） */
	private void favourite(String... ids) {
		// Needs a logged-in user, because the token comes from the saved login info. The callback
		// counts every reply whether or not it succeeded, and each request waits for its reply
		// before the next is sent, so the server receives the ids in the order given.
		String token = SharedPreferencesUtil.getLoginInfo(app).private_token;
		int[] done = new int[1];
		for (String id : ids) {
			TourHttpClient.addCollectProduct(app, token, id, (data, ok, view, object) -> done[0]++, null, null);
			int n = done[0] + 1;
			waitFor(() -> done[0] == n);
		}
	}

	@Test
	public void favouritesMapShowsFavouritesWithoutCategoryBar() {
		HomeActivity home = startApp();
		login(home, "13700000003", "map123");
		// The server is expected to list favourites newest first, so the later id becomes
		// places.get(0).
		favourite("13", "26");
		ListView drawer = (ListView) home.findViewById(R.id.home_leftmenu_list);
		// A real row view from the adapter is passed so the drawer's click handler gets a view,
		// not null; row 0 opens the favourites screen.
		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		CollectionActivity favourites = next(CollectionActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.collection_list);
		waitFor(() -> rows(list).size() == 2);
		List<ProductListInfoEntity.Pois> places = rows(list);
		favourites.findViewById(R.id.title_x_rel).performClick();
		FromCollectListMapActivity mapScreen = next(FromCollectListMapActivity.class);
		BaiduMap map = map(mapScreen);
		waitFor(() -> map.getMarkers().size() == 2);

		// 新收藏的在前：鸣沙山月牙泉（选中）、敦煌山庄
		assertEquals("鸣沙山月牙泉", places.get(0).name);
		assertAt(bd(places.get(0).lat, places.get(0).lon), marker(map, 0).getPosition());
		assertAt(bd(places.get(1).lat, places.get(1).lon), marker(map, 1).getPosition());
		// Icons depend on each place's category, and the selected one takes the _select variant of
		// its category's icon.
		assertEquals(R.drawable.play_map_select, icon(marker(map, 0)));
		assertEquals(R.drawable.stay_map, icon(marker(map, 1)));
		assertEquals("我的收藏", ((TextView) mapScreen.findViewById(R.id.map_web_title_txt)).getText().toString());
		assertEquals(View.GONE, mapScreen.findViewById(R.id.map_web_select_lin).getVisibility());
		assertEquals(View.GONE, mapScreen.findViewById(R.id.map_web_refresh).getVisibility());
		assertNull(word(mapScreen.findViewById(R.id.map_web_refresh)));
		// 没有分类栏时定位按钮仍在底部左侧，写着“定位”
		View location = mapScreen.findViewById(R.id.map_web_location);
		assertEquals("定位", word(location));
		// Puts the button in the lower half of its parent, which confirms it stays at the bottom
		// without the category bar.
		assertTrue(location.getTop() > ((View) location.getParent()).getHeight() / 2);
		ViewPager pager = (ViewPager) mapScreen.findViewById(R.id.map_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		map.performMarkerClick(marker(map, 1));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.play_map, icon(marker(map, 0)));
		assertEquals(R.drawable.stay_map_select, icon(marker(map, 1)));
		assertAt(marker(map, 1).getPosition(), map.getMapStatus().target);
	}

	/** 卡片：标题是这个名字的那一页 */
	private static View card(ViewPager pager, String name) {
		// A ViewPager keeps child views only for the pages it has built, so the card is found by
		// its title text among the current children. A page that is not built throws an
		// AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			if (name.equals(((TextView) c.findViewById(R.id.map_pager_title_txt)).getText().toString())) {
				return c;
			}
		}
		throw new AssertionError("no card " + name);
	}

	/** 手指在屏幕底部（收起的滑动层露出的部分）向上滑 */
	private static void swipeUp(Activity a) {
		View decor = a.getWindow().getDecorView();
		// The swipe starts in the horizontal middle, 30 px above the bottom edge, inside the
		// visible strip of the collapsed layer. It then moves up 100 px and lifts 200 px up within
		// 100 ms.
		float x = decor.getWidth() / 2f, y = decor.getHeight() - 30;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
		// Running the main looper until idle lets posted layout and animation work finish before
		// the test checks visibility.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapCardShowsPlaceDialsOpensImagesAndTogglesFavourite() {
		HomeActivity home = startApp();
		ProductListActivity[] listOut = new ProductListActivity[1];
		FromPoisListMapActivity mapScreen = openListMap(home, listOut);
		ProductListInfoEntity.Pois place = rows(listOut[0]).get(0);
		ViewPager pager = (ViewPager) mapScreen.findViewById(R.id.map_view_pager);
		View card = card(pager, place.name);

		assertEquals(place.star, ((RatingBar) card.findViewById(R.id.map_pager_rat)).getRating(), 0);
		assertEquals(place.address, ((TextView) card.findViewById(R.id.map_pager_address_txt)).getText().toString());
		assertEquals(place.phone_num, ((TextView) card.findViewById(R.id.map_pager_phone_txt)).getText().toString());
		// 电话一行打开拨号
		card.findViewById(R.id.map_pager_phone_lin).performClick();
		// Robolectric records the started intent instead of launching a dialer, so the action and
		// the tel: data can be read back.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + place.phone_num, dial.getDataString());
		// 图片打开大图页
		ViewGroup images = (ViewGroup) card.findViewById(R.id.map_pager_my_pager);
		assertEquals(View.GONE, card.findViewById(R.id.map_pager_img).getVisibility());
		ViewPager imagePager = null;
		// Picks the ViewPager among the container's children; if there are several, the last one
		// wins.
		for (int i = 0; i < images.getChildCount(); i++) {
			if (images.getChildAt(i) instanceof ViewPager) {
				imagePager = (ViewPager) images.getChildAt(i);
			}
		}
		assertEquals(place.img_urls.size(), imagePager.getAdapter().getCount());
		imagePager.getChildAt(0).performClick();
		Intent image = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailsImgActivity.class.getName(), image.getComponent().getClassName());

		// 滑动层收起时没有收藏按钮；向上滑动展开后出现，底栏隐藏
		View toggle = card.findViewById(R.id.cb_lable);
		assertEquals(View.GONE, toggle.getVisibility());
		swipeUp(mapScreen);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		assertEquals(View.GONE, mapScreen.findViewById(R.id.map_web_select_lin).getVisibility());

		// 未登录：去登录页，在那里登录
		toggle.performClick();
		LoginNicknameActivity login = next(LoginNicknameActivity.class);
		// The account is registered on the server before the credentials are submitted.
		server.addUser("13700000004", "map123", "游客0004");
		((EditText) login.findViewById(R.id.et_register)).setText("13700000004");
		((EditText) login.findViewById(R.id.et_pwd)).setText("map123");
		// Idling processes the text input before the login button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.rl_login).performClick();
		waitFor(login::isFinishing);

		// 已登录：收藏，列表页的收藏数随之变化；再点取消
		TextView badge = (TextView) listOut[0].findViewById(R.id.list_title_collect_mun_txt);
		toggle.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		toggle.performClick();
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> badge.getVisibility() == View.GONE);
		// 卡片翻走再翻回：重建的卡片不是收藏状态，点它是再收藏
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		pager.setCurrentItem(0, false);
		View rebuilt = card(pager, place.name).findViewById(R.id.cb_lable);
		assertTrue(rebuilt != toggle);
		rebuilt.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// 换类别时滑动层收起：底栏回来，收藏按钮隐藏
		mapScreen.findViewById(R.id.map_web_eat_rel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.map_web_select_lin).getVisibility());
		assertEquals(View.GONE, rebuilt.getVisibility());
	}

	@Test
	public void locationButtonCentresOnTheFixOrSaysThereIsNone() {
		HomeActivity home = startApp();
		FromPoisListMapActivity mapScreen = openListMap(home, null);
		BaiduMap map = map(mapScreen);
		try {
			// The property takes "lat,lon" in unconverted coordinates or "none" for no fix. The
			// finally block clears it even when an assertion fails.
			System.setProperty("tour.location", "40.1300,94.6800");
			mapScreen.findViewById(R.id.map_web_location).performClick();
			waitFor(() -> map.getLocationData() != null);
			LatLng fix = bd(40.1300, 94.6800);
			assertAt(fix, map.getMapStatus().target);
			// Centring on the fix also sets zoom 18, collapses the layer and deselects every
			// marker.
			assertEquals(18f, map.getMapStatus().zoom, 0);
			assertEquals(fix.latitude, map.getLocationData().latitude, 1e-9);
			assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());
			for (Marker m : map.getMarkers()) {
				assertEquals(R.drawable.eat_map, icon(m));
			}

			System.setProperty("tour.location", "none");
			mapScreen.findViewById(R.id.map_web_location).performClick();
			waitFor(() -> "无法获得您的位置".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("tour.location");
		}
	}

	@Test
	public void cityMapShowsTheTownWhoseWindowOpensItsDetails() {
		HomeActivity home = startApp();
		home.findViewById(R.id.dunhuang_home_maplayout).performClick();
		BodyMapWebActivity mapScreen = next(BodyMapWebActivity.class);
		BaiduMap map = map(mapScreen);
		// The city map shows a single town marker, centred, with its info window already open.
		assertEquals(1, map.getMarkers().size());
		Marker town = map.getMarkers().get(0);
		assertEquals(R.drawable.dunhuangtown, icon(town));
		assertAt(town.getPosition(), map.getMapStatus().target);
		assertTrue(map.getInfoWindow() != null);

		// 点地图收起信息窗，点标注再打开
		map.performMapClick(new LatLng(40.0, 94.0));
		assertEquals(null, map.getInfoWindow());
		map.performMarkerClick(town);
		waitFor(() -> map.getInfoWindow() != null);

		// 信息窗的按钮打开敦煌古城的详情
		mapScreen.findViewById(R.id.map_button).performClick();
		DetailsActivity details = next(DetailsActivity.class);
		// The details page must load the town's name, which shows the button opened the town's
		// details.
		waitFor(() -> "敦煌古城".equals(((TextView) details.findViewById(R.id.details_title_txt)).getText().toString()));

		// 我的位置
		try {
			System.setProperty("tour.location", "40.1300,94.6800");
			mapScreen.findViewById(R.id.map_web_location).performClick();
			waitFor(() -> map.getLocationData() != null);
			// The city map centres on the fix at zoom 18 just as the list map does.
			assertAt(bd(40.1300, 94.6800), map.getMapStatus().target);
			assertEquals(18f, map.getMapStatus().zoom, 0);
		} finally {
			System.clearProperty("tour.location");
		}
	}

	@Test
	public void failedOrEmptySearchClearsEveryMarker() {
		HomeActivity home = startApp();
		FromPoisListMapActivity mapScreen = openListMap(home, null);
		BaiduMap map = map(mapScreen);
		ViewPager pager = (ViewPager) mapScreen.findViewById(R.id.map_view_pager);
		// 请求失败：旧标注全部清除（含选中的第一个），卡片清空，滑动层隐藏
		server.failNext("/api/pois/map_center_search.json", 1);
		mapScreen.findViewById(R.id.map_web_hotel_rel).performClick();
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// A failed search removes every marker, including the selected first one, and empties the
		// card pager.
		assertEquals(0, map.getMarkers().size());
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());

		// 刷新找回酒店；移到周边没有地点的地方再搜：同样清空
		mapScreen.findViewById(R.id.map_web_refresh).performClick();
		waitFor(() -> map.getMarkers().size() > 0);
		// Moves the centre to a spot with no nearby places, so the next search returns nothing.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(41.5, 96.5)));
		// Resetting clears the earlier "no data" toast, so the wait below matches only the toast
		// from the new search.
		ShadowToast.reset();
		mapScreen.findViewById(R.id.map_web_eat_rel).performClick();
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, map.getMarkers().size());
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.slidingLayer1).getVisibility());
	}
}
