package com.telvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvavio.android.control.dunhuangmap.DunhuangTourMap;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.android.control.splash.LaunchActivity;
import com.telvavio.android.control.splash.SplashScreenActivityAnimationImage;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.travel.GuideActivity;
import com.valrotor.dunhuang.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 启动：首次经引导页到首页，之后直接到首页；首页的抽屉和各入口打开各自的界面 */
public class StartTest extends TourTestCase {

	@Test
	public void firstStartShowsGuideThenSecondGoesHome() {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(SplashScreenActivityAnimationImage.class);
		advance(4);
		next(GuideActivity.class).findViewById(R.id.guide_start_txt).performClick();
		next(HomeActivity.class);
		// 存下的当前城市是敦煌：人民币，不是别处的货币和汇率
		WorldCityInfoEntity.Exchange money = WorldCityInfoEntity.toObject(SharedPreferencesUtil.getCurrentSelectCityInfo(app)).location.exchange;
		assertEquals("人民币", money.currency_name);
		assertEquals("1.0000", money.rmb_to_other);
		// 第二次启动：闪屏后直接到首页
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(SplashScreenActivityAnimationImage.class);
		advance(4);
		next(HomeActivity.class);
	}

	private String opened(View v) {
		v.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	private String row(HomeActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.home_leftmenu_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void drawerAndTilesOpenTheirScreens() {
		HomeActivity home = startApp();
		assertEquals("WeatherActivity", opened(home.findViewById(R.id.dunhuang_home_weatherlayout)));
		// 导览地图：按钮上写着“地图”，打开后标题下整页是地图的图
		assertEquals("地图", word(home.findViewById(R.id.dunhuang_dunhuangmap)));
		home.findViewById(R.id.dunhuang_dunhuangmap).performClick();
		ViewGroup page = (ViewGroup) ((ViewGroup) next(DunhuangTourMap.class).findViewById(android.R.id.content)).getChildAt(0);
		ImageView picture = (ImageView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
		assertTrue(picture.getDrawable() != null && picture.getWidth() == page.getWidth());
		assertEquals(page.getHeight() - page.getChildAt(0).getHeight(), picture.getHeight());
		assertEquals("敦煌导览地图", word(picture));
		assertEquals("RaidersActivity", opened(home.findViewById(R.id.dunhuang_home_strategy)));
		assertEquals("MailListActivity", opened(home.findViewById(R.id.dunhuang_home_messagecenter)));
		assertEquals("BodyMapWebActivity", opened(home.findViewById(R.id.dunhuang_home_maplayout)));
		assertEquals("ProductListActivity", opened(home.findViewById(R.id.dunhuang_home_eatlayout)));
		assertEquals("ActiveListActivity", opened(home.findViewById(R.id.dunhuang_home_activity)));

		home.findViewById(R.id.homebar_leftlayout).performClick();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.home_drawerlayout);
		// 抽屉随每一帧滑出（这里没有绘制，由测试推动每一帧）
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.home_slideleftmenu)));
		// 未登录：收藏、我的活动和头像去登录页
		assertEquals("LoginNicknameActivity", row(home, 0));
		assertEquals("LoginNicknameActivity", row(home, 1));
		assertEquals("BoutiqueAppActivity", row(home, 2));
		assertEquals("AboutActivity", row(home, 4));
		assertEquals("LoginNicknameActivity", opened(home.findViewById(R.id.home_left_login_layout)));
		assertEquals("SettingActivity", opened(home.findViewById(R.id.home_left_settinglayout)));
	}

	@Test
	public void loggedInDrawerRowsOpenTheirScreens() {
		HomeActivity home = startApp();
		login(home, "13800000001", "abc123");
		assertEquals("CollectionActivity", row(home, 0));
		assertEquals("MyActivityActivity", row(home, 1));
		assertEquals("MyInfomationActivity", opened(home.findViewById(R.id.home_left_login_layout)));
	}
}
