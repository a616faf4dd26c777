/*
 * Base map screen that shows points of interest on a Baidu map, with a swipeable pager of the same
 * points inside a bottom sliding layer. A category button or the refresh button takes the current
 * map center, sends it with the login token and a category type to TourHttpClient, and on a good
 * reply refills list_pois, rebuilds the pager and places one marker per point. list_pois,
 * markersList, the pager pages and each marker's z-index share one index, so tapping a marker
 * selects its page and swiping a page highlights and centers its marker. The location button
 * starts a Baidu location client whose listener moves the map to the first fix. Subclasses supply
 * backOnclick.
 */
package com.telvavio.android.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telvavio.adapter.MyPagerAdapter;
import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.ImageLoader;
import com.telvavio.tool.BaiduLocation;
import com.telvavio.tool.MyLocation;
import com.telvavio.util.Const;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.telvavio.view.MyLoading;
import com.telvavio.view.SlidingLayer;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the buttons, page-change listener for the pager and
 * marker-click listener for the map, so those events all arrive at the methods of this class.
 */
public abstract class BaiduMapBaseActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, BaiduMap.OnMarkerClickListener {
	protected ImageView hotelImg, eatImg, travelImg, refreshImg, locationImg,
			guidePageImg; // 酒店 美食 旅游 圈圈
	protected MapView mapview;
	protected MyLoading myLoading;
	protected RelativeLayout hotelRel, eatRel, travelRel;// 选择按钮
	protected ArrayList<View> pagerList = new ArrayList<View>();
	protected TextView titleTxt;
	protected LinearLayout bottomSelectLin, backLin, listLin;
	protected BaiduMap baiduMap;
	protected SlidingLayer mSlidingLayer;
	protected ViewPager viewPager;
	protected int linHeight;
	protected MyLocation myLocation;
	/**
	 * Holds the launching intent's flags, read once in onCreate; the values 101, 102 and 103
	 * select the title text, the sliding-layer offset and whether the bottom bar hides.
	 */
	protected int flag;
	// 定位
	BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A missing fix, or a map not yet set up, only shows a toast and leaves the dot where
			// it was.
			if (location == null || baiduMap == null) {
				Toast.makeText(BaiduMapBaseActivity.this, "无法获得您的位置", Toast.LENGTH_LONG).show();
				return;
			}
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			// 将google地图、soso地图、aliyun地图、mapabc地图和amap地图
			// 所用坐标转换成百度坐标
			CoordinateConverter converter = new CoordinateConverter();
			// The fix is treated as COMMON coordinates and converted before display; initMap
			// applies the same conversion to point data, so the dot and the markers line up.
			converter.from(CoordinateConverter.CoordType.COMMON);
			converter.coord(latLng);
			LatLng desLatLng = converter.convert();
			MyLocationData.Builder location_builder = new MyLocationData.Builder();
			// Accuracy comes from the fix's radius, while the heading is fixed at 100 rather than
			// read from the fix.
			MyLocationData data = location_builder.accuracy(location.getRadius())
					.direction(100).latitude(desLatLng.latitude)
					.longitude(desLatLng.longitude).build();

			// Only the first fix zooms to level 18, so later updates do not pull the view back
			// after the user pans; isFirstLoc is only ever set to false, so later presses of the
			// location button rely on the recentering branch in myLocation.
			if (isFirstLoc) {
				isFirstLoc = false;
				// 设置当前位置并放大显示
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(desLatLng.latitude, desLatLng.longitude),
						18);
				baiduMap.animateMapStatus(u);
			}
			baiduMap.setMyLocationData(data);
		}
	};
	protected final int HandlerCodeInit = 0x00;
	protected String listJson, mapJson = "", name = "", category = "";
	protected boolean mapClick;
	/**
	 * Points from the latest successful query; index i here matches marker i in markersList, pager
	 * page i and that marker's z-index.
	 */
	public ArrayList<ProductListInfoEntity.Pois> list_pois;
	/**
	 * Markers currently on the map, in the same order as list_pois; they are removed and rebuilt
	 * on each query.
	 */
	public ArrayList<Marker> markersList;
	public ProductListInfoEntity entity_pois;
	protected MyPagerAdapter myPagerAdapter;
	/**
	 * Category of the current query: 0 eat, 1 stay, 2 play, as set by initOnClickType or the
	 * category buttons; the refresh button reuses it.
	 */
	protected int onClickType;
	// 地图上中心点x,y
	protected float centerLat;
	protected float centerLng;
	/**
	 * Client from the most recent location-button press; onDestroy stops it.
	 */
	private LocationClient client;
	/**
	 * After initMap this refers to markersList.get(0), the marker drawn highlighted at first.
	 */
	private Marker marker_first;
	private boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Bounds of all converted points from the last initMap, read later by the map-loaded callback.
	 */
	private LatLngBounds bounds;
	protected RelativeLayout titleRel;
	/**
	 * Login token sent with each marker query; it is an empty string when no login is stored and
	 * is re-read in onResume.
	 */
	protected String private_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_web);
		// The intent's flag bits are used here as a screen mode, compared later with 101, 102 and
		// 103.
		flag = getIntent().getFlags();
		list_pois = new ArrayList<ProductListInfoEntity.Pois>();
		markersList = new ArrayList<Marker>();
		// Falls back to an empty token so requests never carry null.
		if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
			private_token = SharedPreferencesUtil.getLoginInfo(
					getApplicationContext()).private_token;
		} else {
			private_token = "";
		}
		// initView must run after setContentView, because it looks up views in that layout.
		initView();
	}

	protected void initView() {
		
		titleRel = (RelativeLayout) findViewById(R.id.map_web_title_rel);
		titleTxt = (TextView) findViewById(R.id.map_web_title_txt);
		bottomSelectLin = (LinearLayout) findViewById(R.id.map_web_select_lin);
		hotelRel = (RelativeLayout) findViewById(R.id.map_web_hotel_rel);
		eatRel = (RelativeLayout) findViewById(R.id.map_web_eat_rel);
		travelRel = (RelativeLayout) findViewById(R.id.map_web_travel_rel);
		backLin = (LinearLayout) findViewById(R.id.map_web_back_lin);
		listLin = (LinearLayout) findViewById(R.id.map_web_list_lin);
		refreshImg = (ImageView) findViewById(R.id.map_web_refresh);
		locationImg = (ImageView) findViewById(R.id.map_web_location);
		hotelImg = (ImageView) findViewById(R.id.map_web_hotel_img);
		eatImg = (ImageView) findViewById(R.id.map_web_eat_img);
		travelImg = (ImageView) findViewById(R.id.map_web_travel_img);
		guidePageImg = (ImageView) findViewById(R.id.map_guide_page_img);
		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		viewPager = (ViewPager) findViewById(R.id.map_view_pager);

		// Back is always clickable, but the other buttons get listeners only if the network is
		// available at creation; with no network they stay inert for the life of the activity.
		backLin.setOnClickListener(this);
		if (MethodUtil.init(BaiduMapBaseActivity.this).isPhoneNetAvailable()) {
			refreshImg.setOnClickListener(this);
			listLin.setOnClickListener(this);
			guidePageImg.setOnClickListener(this);
			hotelRel.setOnClickListener(this);
			eatRel.setOnClickListener(this);
			travelRel.setOnClickListener(this);
			locationImg.setOnClickListener(this);
		}
		mapview = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapview.getMap();
		baiduMap.setOnMarkerClickListener(this);
		mapview.showZoomControls(false);

		// 地图点击事件
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			// A tap on empty map returns every marker to its unselected icon and hides the sliding
			// layer, so no point stays selected.
			public void onMapClick(LatLng point) {
				if (markersList.size() > 0) {
					for (Marker m : markersList) {
						BitmapDescriptor bd = initIcon(m.getTitle());
						m.setIcon(bd);
					}
				}
				mSlidingLayer.setVisibility(View.INVISIBLE);
			}
		});
	}

	// 点击切换时当前的类型
	protected void initOnClickType(String category) {
		// Matching ignores case; a category other than eat, stay or play leaves onClickType as it
		// was, and a null category throws NullPointerException.
		if (category.equalsIgnoreCase("eat")) {
			onClickType = 0;
		} else {
			if (category.equalsIgnoreCase("stay")) {
				onClickType = 1;
			} else {
				if (category.equalsIgnoreCase("play")) {
					onClickType = 2;
				}
			}
		}

	}

	// 初始化滑动布局
	protected void initSlidingLayer() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int winHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		int bottomHeight = bottomSelectLin.getHeight();
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSlidingLayer.getLayoutParams();
		mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// The layer fills the screen below the title bar: a 1920-pixel display with a 72-pixel
		// status bar and a 150-pixel title bar gives a layer 1698 pixels tall.
		rlp.height = winHeight - titleRel.getHeight() - statusBarHeight;
		Log.e("height",winHeight + "////"+ titleRel.getHeight() +"//"+linHeight+"//"+bottomHeight+"//"+statusBarHeight);
		// Mode 103 passes two title-bar heights as the layer offset and other modes pass three;
		// with a 150-pixel title that is 300 or 450 pixels.
		if (flag == 103) {
			mSlidingLayer.setOffsetWidth(titleRel.getHeight() * 2);
		} else {
			mSlidingLayer.setOffsetWidth(titleRel.getHeight() * 3);
		}
		mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {

			// When the layer opens, the bottom category bar hides (except in mode 103) and a
			// broadcast with isVisable true is sent; onClose reverses both.
			public void onOpen() {
				if (flag != 103) {
					bottomSelectLin.setVisibility(View.GONE);
				}
				Intent intent = new Intent("com.telvavio.isVisiable");
				intent.putExtra("isVisable", true);
				sendBroadcast(intent);
			}

			public void onOpened() {
			}

			public void onClose() {
				if (flag != 103) {
					bottomSelectLin.setVisibility(View.VISIBLE);
				}
				Intent intent = new Intent("com.telvavio.isVisiable");
				intent.putExtra("isVisable", false);
				sendBroadcast(intent);
			}

			public void onClosed() {
			}
		});
		mSlidingLayer.setLayoutParams(rlp);
		// Lets a vertical drag on the pager open or close the layer while it is not open: the drag
		// must exceed 80 pixels and be more vertical than horizontal. Example: down at (100, 600),
		// up at (130, 480) gives x = 30, y = -120, so the layer opens; y = +120 closes it.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			int xLast;
			int yLast;
			int xDistance;
			int yDistance;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xLast = (int) event.getX();
					yLast = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					xDistance = (int) event.getX();
					yDistance = (int) event.getY();
					int x = xDistance - xLast;
					int y = yDistance - yLast;

					if (!mSlidingLayer.isOpened()) {
						// 竖直方向滑动超过80像素时收起或展开滑动层
						if (y > 80 && Math.abs(y) > Math.abs(x)) {
							mSlidingLayer.closeLayer(true);
						} else if (y < -80 && Math.abs(y) > Math.abs(x)) {
							mSlidingLayer.openLayer(true);
						}
					}

					break;

				default:
					break;
				}

				// Returning false leaves the event unconsumed, so the pager still handles its own
				// horizontal swipes.
				return false;
			}
		});

	}

	protected void initViewPager(ArrayList<ProductListInfoEntity.Pois> list) {
		// A new adapter is built over the shared list on each query and the pager resets to page
		// 0, which matches the first marker drawn highlighted in initMap; page changes then reach
		// onPageSelected.
		myPagerAdapter = new MyPagerAdapter(this,list);
		viewPager.setAdapter(myPagerAdapter);
		myPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	protected void initMap() {
		// The bounds include every converted point, so the camera can later fit them all.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (list_pois.size() != 0) {
			BitmapDescriptor mIconMaker = null;
			ProductListInfoEntity.Pois info;
			for (int j = 0; j < list_pois.size(); j++) {
				info = list_pois.get(j);
				LatLng latLng = new LatLng(info.lat, info.lon);
				// 将google地图、soso地图、aliyun地图、mapabc地图和amap地图
				// 所用坐标转换成百度坐标
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.COMMON);
				converter.coord(latLng);
				LatLng desLatLng = converter.convert();
				builder.include(desLatLng);
				mIconMaker = null;
				// Point 0 starts with its selected icon to match pager page 0; a category other
				// than eat, stay or play gets a null icon.
				if (j == 0) {
					if ("eat".equals(info.category)) {
						mIconMaker = BitmapDescriptorFactory
								.fromResource(R.drawable.eat_map_select);
					} else if ("stay".equals(info.category)) {
						mIconMaker = BitmapDescriptorFactory
								.fromResource(R.drawable.stay_map_select);
					} else if ("play".equals(info.category)) {
						mIconMaker = BitmapDescriptorFactory
								.fromResource(R.drawable.play_map_select);
					}
				} else {
					mIconMaker = initIcon(info.category);
				}
				// The z-index is the list index j, which onMarkerClick reads back to find the
				// point and its page.
				if (j == 0) {
					OverlayOptions overlayOptions_frist = new MarkerOptions()
							.position(desLatLng).icon(mIconMaker).zIndex(j)
							.title(info.category);
					Marker marker_first = (Marker) baiduMap
							.addOverlay(overlayOptions_frist);
					marker_first.setToTop();
					markersList.add(marker_first);
				} else {
					OverlayOptions overlayOptions = new MarkerOptions()
							.position(desLatLng).icon(mIconMaker).zIndex(j)
							.title(info.category);
					Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
					markersList.add(marker);
				}
			}
			if (list_pois.size() > 0) {
				// 选中的第一个标注放到最上层。marker_first 就是 markersList 中的第一个标注，
				// 清除 markersList 时一并移除，地图上每个地点只有一个标注。
				marker_first = markersList.get(0);
				marker_first.setToTop();
			}
			bounds = builder.build();
			// The fit waits until the map has loaded: it first fits the bounds into an area
			// Const.width wide and 1000 pixels shorter than Const.height, then moves to the
			// bounds' center while keeping that zoom.
			baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngBounds(bounds, Const.width,
									Const.height - 1000);
					MapStatusUpdate u1 = MapStatusUpdateFactory
							.newLatLng(bounds.getCenter());
					baiduMap.setMapStatus(u);
					baiduMap.setMapStatus(u1);
				}
			});
			// In mode 102 the same fit is also applied at once, without waiting for the load
			// callback.
			if (flag == 102) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(
						bounds, Const.width, Const.height - 1000);
				MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(bounds
						.getCenter());
				baiduMap.setMapStatus(u);
				baiduMap.setMapStatus(u1);
			}
		}
	}

	// 默认切换的icon
	protected BitmapDescriptor initIcon(String category) {
		// Returns null for any other category, including null.
		BitmapDescriptor mIconMaker = null;
		if ("eat".equals(category)) {
			mIconMaker = BitmapDescriptorFactory
					.fromResource(R.drawable.eat_map);
		} else if ("stay".equals(category)) {
			mIconMaker = BitmapDescriptorFactory
					.fromResource(R.drawable.stay_map);
		} else if ("play".equals(category)) {
			mIconMaker = BitmapDescriptorFactory
					.fromResource(R.drawable.play_map);
		}
		return mIconMaker;
	}

	// 选中的icon
	protected void selectIcon(Marker marker, String category) {
		// A null, empty or unknown category leaves the marker's icon unchanged.
		if (!TextUtils.isEmpty(category)) {
			if ("eat".equals(category)) {
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromResource(R.drawable.eat_map_select);
				marker.setIcon(bd);
			} else if ("stay".equals(category)) {
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromResource(R.drawable.stay_map_select);
				marker.setIcon(bd);
			} else if ("play".equals(category)) {
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromResource(R.drawable.play_map_select);
				marker.setIcon(bd);
			}
		}
	}

	/**
	 * Category buttons store the type, restyle the labels, then query around the map center;
	 * refresh repeats the query with the stored type.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_web_back_lin:
			backOnclick();
			break;
		case R.id.map_web_location:
			myLocation(markersList);
			break;
		case R.id.map_web_refresh:
			addMarkersOfCenter(onClickType);
			break;
		case R.id.map_web_eat_rel:
			onClickType = 0;
			setLabelState(0);
			addMarkersOfCenter(0);
			break;
		case R.id.map_web_hotel_rel:
			onClickType = 1;
			setLabelState(1);
			addMarkersOfCenter(1);
			break;
		case R.id.map_web_travel_rel:
			onClickType = 2;
			setLabelState(2);
			addMarkersOfCenter(2);
			break;
		case R.id.map_guide_page_img:
			// Stores the guide flag as true in preferences and hides the guide image.
			SharedPreferencesUtil.setMapGuidflag(getApplicationContext(), true);
			guidePageImg.setVisibility(View.GONE);
			break;
		}

	}

	// 定位按钮事件
	protected void myLocation(ArrayList<Marker> markersList) {
		// Each press builds a new client and registers the shared listener on it; the client field
		// keeps only the latest one.
		BaiduLocation baidu = new BaiduLocation(getApplicationContext());
		client = baidu.getLocation();
		client.registerLocationListener(bdLocationListener);
		// All markers return to their unselected icons, since the view now centers on the user
		// rather than on a point.
		if (markersList != null && markersList.size() > 0) {
			for (Marker m : markersList) {
				BitmapDescriptor bd = initIcon(m.getTitle());
				m.setIcon(bd);
			}
		}
		baiduMap.setMyLocationEnabled(true);
		// If a fix is already shown, the map jumps to it at zoom 18; otherwise the listener moves
		// the map when it gets its first fix.
		if (baiduMap.getLocationData() != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
					baiduMap.getLocationData().latitude, baiduMap
							.getLocationData().longitude), 18);
			baiduMap.animateMapStatus(u);
		}
		// NORMAL mode shows the location dot without following the user; true enables the
		// direction arrow and null keeps the default icon.
		MyLocationConfiguration con = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true,
				null);
		baiduMap.setMyLocationConfigeration(con);
		client.start();
		if(mSlidingLayer!=null){
			mSlidingLayer.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * setLabelState(查询页) type=0 美食，1酒店，2游玩
	 */
	protected void setLabelState(int type) {
		// The city name comes from the city stored in preferences and appears only in mode 101
		// titles.
		WorldCityInfoEntity entity = WorldCityInfoEntity
				.toObject(SharedPreferencesUtil
						.getCurrentSelectCityInfo(getApplicationContext()));
		String cityName = entity.location.name;
		refreshImg.setVisibility(View.VISIBLE);
		// An open layer is closed so new results start collapsed.
		if (mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(true);
		}
		// Each case marks its own icon with the pass drawable and the other two with the plain
		// one; mode 102 titles show the stored name, mode 101 titles show the category and city
		// and switch the theme to that category, and other modes keep the title.
		switch (type) {
		case 0:
			titleRel.setBackgroundResource(R.color.common_bg);
			hotelImg.setBackgroundResource(R.drawable.hotel);
			eatImg.setBackgroundResource(R.drawable.eat_pass);
			travelImg.setBackgroundResource(R.drawable.travel);
			if (flag == 102) {
				titleTxt.setText("周边•" + name);
			} else if (flag == 101) {
				titleTxt.setText(String.format("美食•%s", cityName));
				ThemeSetting.init(getApplicationContext()).setThemeStyle(
						"eat");
			}
			break;
		case 1:
			titleRel.setBackgroundResource(R.color.common_bg);
			hotelImg.setBackgroundResource(R.drawable.hotel_pass);
			eatImg.setBackgroundResource(R.drawable.eat);
			travelImg.setBackgroundResource(R.drawable.travel);
			if (flag == 102) {
				titleTxt.setText("周边•" + name);
			} else if (flag == 101) {
				titleTxt.setText(String.format("酒店•%s", cityName));
				ThemeSetting.init(getApplicationContext()).setThemeStyle(
						"stay");
			}
			break;
		case 2:
			titleRel.setBackgroundResource(R.color.common_bg);
			hotelImg.setBackgroundResource(R.drawable.hotel);
			eatImg.setBackgroundResource(R.drawable.eat);
			travelImg.setBackgroundResource(R.drawable.travel_pass);
			if (flag == 102) {
				titleTxt.setText("周边•" + name);
			} else if (flag == 101) {
				titleTxt.setText(String.format("娱乐•%s", cityName));
				ThemeSetting.init(getApplicationContext()).setThemeStyle(
						"play");
			}
			break;
		}

	}

	/**
	 * 添加中心点周边地图标记点
	 * 
	 * @param type
	 *            周边信息标记
	 */
	private void addMarkersOfCenter(int type) {
		// When offline, this shows a toast and removes the current markers and points; the request
		// below is still made.
		if (!MethodUtil.init(getApplicationContext()).isPhoneNetAvailable()) {
			Toast.makeText(BaiduMapBaseActivity.this, "网络不给力，请稍后重试！",
					Toast.LENGTH_SHORT).show();
			if (list_pois.size() > 0) {
				list_pois.clear();
				for (Marker m : markersList) {
					m.remove();
				}
				markersList.clear();
				marker_first.remove();
			}
		}
		myLoading.showProgress();
		mapClick = true;
		// The request uses the map's current center converted by Util.bd2gcj, which is given
		// longitude first and then latitude.
		double[] centers = Util.bd2gcj(
				baiduMap.getMapStatus().target.longitude,
				baiduMap.getMapStatus().target.latitude);
		centerLng = (float) centers[1];
		centerLat = (float) centers[0];
		TourHttpClient.getMarkersOfCenter(BaiduMapBaseActivity.this, centerLat,
				centerLng, private_token, type, new TourHttpClient.ClinetNetListener() {

					@Override
					public void ReturnResult(String data, Boolean isSuccess) {
						// Old markers and points are removed before parsing, but only when
						// list_pois is non-empty, which shows that markers were drawn.
						if (isSuccess) {
							System.out.println(data);
							if (list_pois.size() > 0) {
								for (Marker m : markersList) {
									m.remove();
								}
								list_pois.clear();
								markersList.clear();
								marker_first.remove();
							}
							myLoading.dissmiss();
							entity_pois = ProductListInfoEntity
									.toObject(data);
							// Error 0 means points came back: list_pois is refilled, then the
							// pager and markers are rebuilt from it in that order, keeping their
							// indices aligned.
							if (entity_pois.error == 0) {
								list_pois.addAll(entity_pois.pois);
								initViewPager(list_pois);
								initMap();
								if (!mSlidingLayer.isShown())
									mSlidingLayer.setVisibility(View.VISIBLE);
							} else {
								// Any other error code removes the old results, notifies the
								// adapter so the pager reflects the emptied list, and hides the
								// layer.
								if (list_pois.size() > 0) {
									for (Marker m : markersList) {
										m.remove();
									}
									list_pois.clear();
									markersList.clear();
									marker_first.remove();
								}
								Toast.makeText(BaiduMapBaseActivity.this, "没有数据",
										Toast.LENGTH_SHORT).show();
								if (myPagerAdapter != null) {
									myPagerAdapter.notifyDataSetChanged();
								}
								if (mSlidingLayer.isShown())
									mSlidingLayer.setVisibility(View.INVISIBLE);
							}
						} else {
							// A failed request does the same cleanup and also hides the loading
							// view.
							if (list_pois.size() > 0) {
								for (Marker m : markersList) {
									m.remove();
								}
								list_pois.clear();
								markersList.clear();
							}
							if (myPagerAdapter != null) {
								myPagerAdapter.notifyDataSetChanged();
							}
							Toast.makeText(BaiduMapBaseActivity.this, "没有数据",
									Toast.LENGTH_SHORT).show();
							if (mSlidingLayer.isShown())
								mSlidingLayer.setVisibility(View.INVISIBLE);
							myLoading.dissmiss();
						}
					}
				});

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// Asks the ancestors five and three levels above the pager not to intercept touches while
		// a page scrolls, so an enclosing view does not take the horizontal swipe; this needs at
		// least five ancestors above the pager.
		viewPager.getParent().getParent().getParent().getParent().getParent()
				.requestDisallowInterceptTouchEvent(true);
		viewPager.getParent().getParent().getParent()
				.requestDisallowInterceptTouchEvent(true);

	}

	@Override
	public void onPageSelected(int position) {
		BitmapDescriptor bd;
		// Page position maps to the marker at the same index: every icon is reset, the selected
		// marker is raised and highlighted, and the map centers on it without changing zoom.
		if (markersList != null && markersList.size() > 0) {
			for (Marker marker_select : markersList) {
				bd = initIcon(marker_select.getTitle());
				marker_select.setIcon(bd);
			}
			markersList.get(position).setToTop();
			selectIcon(markersList.get(position),markersList.get(position).getTitle());
			viewPager.setCurrentItem(position);
			mSlidingLayer.setVisibility(View.VISIBLE);
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(markersList.get(position).getPosition());
			baiduMap.setMapStatus(msu);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The z-index set in initMap equals the marker's position in list_pois and in the pager,
		// so it is used directly as a list index here.
		if (marker.getZIndex() != -1) {
			String category = list_pois.get(marker.getZIndex()).category;
			for (Marker marker2 : markersList) {
				BitmapDescriptor mIconMaker = initIcon(marker2.getTitle());
				marker2.setIcon(mIconMaker);
			}
			selectIcon(marker, category);
			marker.setToTop();
			// When this changes the page, onPageSelected runs and redoes the highlight and centers
			// the map on this marker.
			viewPager.setCurrentItem(marker.getZIndex());
			mSlidingLayer.setVisibility(View.VISIBLE);
		} else {
			return false;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared helper instances tied to this context and the image cache are cleared before the
		// map is torn down.
		ThemeSetting.init(getApplicationContext()).clear();
		MethodUtil.init(getApplicationContext()).clear();
		MethodUtil.init(BaiduMapBaseActivity.this).clear();
		ImageLoader.getInstances().clearBitmap();
		// Only the client from the last location press is stopped here.
		if (client != null) {
			client.stop();
		}
		if (myPagerAdapter != null) {
			myPagerAdapter.unRegister();
		}
		// The my-location layer is switched off before the map view is destroyed; mapview is then
		// null and must not be used afterward.
		baiduMap.setMyLocationEnabled(false);
		mapview.onDestroy();
		mapview = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page analytics under the maps string and re-reads the token, since login state
		// can change while the screen is in the background.
		MobclickAgent.onPageStart(BaiduMapBaseActivity.this.getResources()
				.getString(R.string.maps));
		// 获取最新login对象
		LoginInfoEntity entity_login = SharedPreferencesUtil
				.getLoginInfo(getApplicationContext());
		private_token = entity_login != null ? entity_login.private_token
				: "";
		// MapView needs the activity's resume and pause forwarded to it, as onPause does below.
		mapview.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapview.onPause();
		MobclickAgent.onPageEnd(BaiduMapBaseActivity.this.getResources()
				.getString(R.string.maps));
		MethodUtil.init(BaiduMapBaseActivity.this).clear();
		MobclickAgent.onPause(this);
	}

	/**
	 * Called by the back button; each subclass decides how to leave the screen.
	 */
	abstract void backOnclick();
}
