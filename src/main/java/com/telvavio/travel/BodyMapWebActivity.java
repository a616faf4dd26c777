/*
 * Shows a Baidu map with one custom marker at a fixed point and an info window whose button opens
 * DetailsActivity, plus a location button that draws and follows the device position. onCreate
 * reads the login token and builds views and map state in initView and initData. It then enables
 * the location layer and obtains a LocationClient from BaiduLocation; this class starts that
 * client only in myLocation. Markers kept in markersList drive a ViewPager: selecting a page
 * resets each tracked marker to its category icon, highlights the chosen one and recenters the
 * map. onResume, onPause and onDestroy forward the activity lifecycle to the MapView.
 */
package com.telvavio.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telvavio.adapter.MyPagerAdapter;
import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.ImageLoader;
import com.telvavio.tool.BaiduLocation;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.view.MyLoading;
import com.telvavio.view.SlidingLayer;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class BodyMapWebActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener,BaiduMap.OnMarkerClickListener {

	private RelativeLayout titleRel;
	private LinearLayout backLin;
	private ImageView refreshImg,locationImg;
	private SlidingLayer mSlidingLayer;
	private ViewPager viewPager;
	private ArrayList<Marker> markersList;
	private MyPagerAdapter myPagerAdapter;
	private float centerLat,centerLng;
	private MyLoading myLoading;
	private String private_token;
	private View v_pop;
	private InfoWindow info;
	private TextView map_button;
	/*******百度地图********/
	private MapView mapview;
	private BaiduMap mBaiduMap;
	// Cleared by the first fix, so only that fix animates the camera; later fixes just move the
	// position dot.
	private boolean isFirstLoc = true;// 是否首次定位
	private LocationClient client;
	
	// Set when a marker tap starts a camera animation, so the status-change listener shows the
	// info window once that animation ends rather than after ordinary pans or zooms.
	private boolean isOnclickMarker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bodymap_web);
		LoginInfoEntity entity_login = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
		// Uses an empty token when no login info is saved; onResume repeats this read so a login
		// made on another screen is picked up on return.
		private_token = entity_login != null ? entity_login.private_token : "";
		markersList=new ArrayList<Marker>();
		initView();
		initData();
		BaiduLocation baidu = new BaiduLocation(getApplicationContext());
		// The location layer must be on for setMyLocationData in the listener to draw anything.
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
		client = baidu.getLocation();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				
				// A tap on the map outside markers and POIs closes the popup.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	private void initView() {
		mapview=(MapView)findViewById(R.id.bmapView);
		mBaiduMap=mapview.getMap();
		mapview.showZoomControls(false);// 不显示缩放按钮
		// Marker taps are routed to onMarkerClick in this activity.
		mBaiduMap.setOnMarkerClickListener(this);
		
		titleRel = (RelativeLayout) findViewById(R.id.map_web_title_rel);
		backLin = (LinearLayout) findViewById(R.id.map_web_back_lin);
		refreshImg=(ImageView) findViewById(R.id.map_web_refresh);
		refreshImg.setVisibility(View.GONE);
		locationImg=(ImageView) findViewById(R.id.map_web_location);
		mSlidingLayer=(SlidingLayer) findViewById(R.id.slidingLayer1);
		viewPager=(ViewPager) findViewById(R.id.map_view_pager);
		
		backLin.setOnClickListener(this);
		// Refresh and location listeners are attached only if the network is available at
		// creation; otherwise those icons stay inert for the life of the screen, while back always
		// works.
		if (MethodUtil.init(this).isPhoneNetAvailable()) {
			refreshImg.setOnClickListener(this);
			locationImg.setOnClickListener(this);
		}
		// Inflated without a parent because the map SDK hosts it inside an InfoWindow anchored to
		// a map point.
		v_pop = View.inflate(this, R.layout.map_pop_bg, null);
		map_button=(TextView) v_pop.findViewById(R.id.map_button);
		map_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the detail screen with a fixed id extra and fixed intent flags.
				Intent intent = new Intent(BodyMapWebActivity.this, DetailsActivity.class);
				intent.putExtra("id", 30L);
				intent.setFlags(101);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		myLoading=new MyLoading(BodyMapWebActivity.this);
		LatLng cenpt = new LatLng(40.110148,94.677553);//将本APP实际试用的中心点设为敦煌古城
		BitmapDescriptor mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.dunhuangtown);
		//定义MarkerOptions,用于在地图上添加Marker
		OverlayOptions overlayOptions = new MarkerOptions().position(cenpt).icon(mIconMaker).zIndex(0);
		//做标记
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		// Zoom and center are applied as two separate, unanimated status updates, so the camera
		// ends at zoom 18 over the fixed point.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(18).build();
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(cenpt);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setMapStatus(u1);
		
		// The y offset of -110 shifts the popup 110 pixels upward from the anchor point so it sits
		// above the marker icon.
		info = new InfoWindow(v_pop, cenpt, -110);
		mBaiduMap.showInfoWindow(info);
	}

	
	// Treats a marker's title as its category and returns the normal icon; any title other than
	// eat, stay or play yields null.
	private BitmapDescriptor initIcon(String category) {
		if("eat".equals(category)){
			return BitmapDescriptorFactory.fromResource(R.drawable.eat_map);
		}else if("stay".equals(category)){
			return BitmapDescriptorFactory.fromResource(R.drawable.stay_map);
		}else if("play".equals(category)){
			return BitmapDescriptorFactory.fromResource(R.drawable.play_map);
		}
		return null;
		
	}
	
	// Applies the highlighted icon for the same three categories; an empty, null or unknown
	// category leaves the marker's icon as it was.
	private void selectIcon(Marker marker,String category) {
		if(!TextUtils.isEmpty(category)){
			if("eat".equals(category)){
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.eat_map_select);
				marker.setIcon(bd);
			}else if("stay".equals(category)){
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.stay_map_select);
				marker.setIcon(bd);
			}else if("play".equals(category)){
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.play_map_select);
				marker.setIcon(bd);
			}
		}
		
		
	}
	@Override
	public void onClick(View v) {
		// Only back and location are handled; the refresh icon is hidden in initView, so its id
		// would fall to default.
		switch (v.getId()) {
		case R.id.map_web_back_lin:
			finish();
			break;
		case R.id.map_web_location:
			mSlidingLayer.setVisibility(View.INVISIBLE);
			myLocation();
			break;
		default:
			break;
		}
	}

	private void myLocation(){
		if(markersList!=null && markersList.size()>0){
			for(Marker m : markersList){
				initIcon(m.getTitle());
			}
		}
		// Recenters at zoom 18 on the last drawn position if there is one; before any fix, the
		// listener's first fix does the centering instead.
		if(mBaiduMap.getLocationData() != null){
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude), 18f);
			mBaiduMap.animateMapStatus(u);
		}
        // NORMAL mode draws the dot without following or rotating the map, true enables the
        // direction arrow, and null keeps the default icon.
        MyLocationConfiguration con=new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,null);
        mBaiduMap.setMyLocationConfigeration(con);
        client.registerLocationListener(bdLocationListener);
        client.start();
        if(mSlidingLayer!=null){
        	mSlidingLayer.setVisibility(View.INVISIBLE);
        }
	}
	
	  /**
     * 定位SDK监听函数
     */
	BDLocationListener bdLocationListener=new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
            if (location != null && mBaiduMap != null) {
                // The fix is converted from the COMMON coordinate type into the map's own
                // coordinate system before it is drawn.
                LatLng sourceLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                // sourceLatLng待转换坐标
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                MyLocationData.Builder location_builder = new MyLocationData.Builder();
                // Accuracy is the fix's radius; direction is a constant, not read from the fix.
                MyLocationData locData = location_builder.accuracy(location.getRadius())
                        .direction(100).latitude(desLatLng.latitude)
                        .longitude(desLatLng.longitude).build();
                
                if (isFirstLoc) {
                     isFirstLoc = false;
                    MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(desLatLng, 18f);
					mBaiduMap.animateMapStatus(u);
                }

                mBaiduMap.setMyLocationData(locData);
            } else {
                // A null fix, or no map object, produces a long toast instead of an update.
                Toast.makeText(BodyMapWebActivity.this, "无法获得您的位置",
                        Toast.LENGTH_LONG).show();
            }
		}
	};
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Asks two ancestors at fixed depths above the pager to stop intercepting touches while it
		// scrolls, so horizontal swipes reach the pager; changing the layout nesting means
		// changing these depths.
		viewPager.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
		viewPager.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageSelected(int position) {
		
		// Every tracked marker is reset to its normal icon before the selected one is raised and
		// highlighted, so only one shows the select icon; with three markers and position 1,
		// markers 0 and 2 get category icons and marker 1 gets the select variant on top.
		if(markersList!=null && markersList.size()>0){
			for(Marker marker_select : markersList){
				BitmapDescriptor bd = initIcon(marker_select.getTitle());
				marker_select.setIcon(bd);
			}
			markersList.get(position).setToTop();
			selectIcon(markersList.get(position), markersList.get(position).getTitle());
			viewPager.setCurrentItem(position);
			mSlidingLayer.setVisibility(View.VISIBLE);
		}
		// Recenters on the selected marker without animation.
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newLatLng(markersList.get(position).getPosition());
		mBaiduMap.setMapStatus(msu);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Animates to the tapped marker, and the flag makes the info window appear once that
		// animation finishes; a new status-change listener replaces the previous one on every tap.
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newLatLng(marker.getPosition());
		mBaiduMap.animateMapStatus(msu);
		isOnclickMarker = true;
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() { 
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				
				if(isOnclickMarker) {
					mBaiduMap.showInfoWindow(info);
					isOnclickMarker = false;
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases helpers tied to this activity, stops the location client and unregisters the
		// pager adapter, then turns off the location layer while mBaiduMap is still usable and
		// destroys the MapView last.
		ThemeSetting.init(getApplicationContext()).clear();
		MethodUtil.init(getApplicationContext()).clear();
		MethodUtil.init(this).clear();
		ImageLoader.getInstances().clearBitmap();
		if(client!=null){
			client.stop();// 关闭定位SDK
		}
		if (myPagerAdapter != null) {
			myPagerAdapter.unRegister();
		}
		mBaiduMap.setMyLocationEnabled(false);// 关闭定位图层
		mapview.onDestroy();
		mapview = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.maps));
		LoginInfoEntity entity_login = SharedPreferencesUtil.getLoginInfo(getApplicationContext());
		private_token = entity_login != null ? entity_login.private_token : "";
		// Pairs with mapview.onPause below, as the map SDK needs its view to follow the activity
		// lifecycle.
		mapview.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	    mapview.onPause(); 
		MobclickAgent.onPageEnd(getResources().getString(R.string.maps));
		MethodUtil.init(this).clear();
		MobclickAgent.onPause(this);
	}

}
