/*
 * Shows one place, passed in from a detail screen, as a single marker on the Baidu map. onCreate
 * runs the base setup and then initData. initData reads the ProductDetailEntity extra, fills
 * category and name from its poi, hides listLin, mSlidingLayer and the refresh button, and themes
 * and titles the header. Map work is deferred: initData only queues HandlerCodeInit. The handler
 * later calls initSlidingLayer, initViewPager and initDetailsMap, so the marker is added after
 * onCreate has returned.
 */
package com.telvavio.android.baidumap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telvavio.android.entity.ProductDetailEntity;
import com.telvavio.util.ThemeSetting;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;

/**
 * 主要用于从详情页跳转来显示当前活动地点的标注显示
 *
 */
public class FromDetailPoiMapActivity extends BaiduMapBaseActivity{
	/**
	 * Set once in initData from the intent and read again when the handler builds the marker.
	 */
	private ProductDetailEntity entity_productDetail;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		myLoading = new MyLoading(this);
		listLin.setVisibility(View.GONE);
		// The extra and its poi are dereferenced without checks on the following lines, so callers
		// must always supply a ProductDetailEntity with a non-null poi.
		entity_productDetail = (ProductDetailEntity) getIntent().getSerializableExtra("productdetailInfo");
		category = entity_productDetail.poi.category;
		name = entity_productDetail.poi.name;
		mSlidingLayer.setVisibility(View.INVISIBLE);
		// sendEmptyMessage only enqueues the message, and it is handled after onCreate returns.
		// The title and visibility changes below are therefore already applied when the map is
		// built.
		handler.sendEmptyMessage(HandlerCodeInit);
		ThemeSetting.init(getApplicationContext()).setTitleTheme(titleRel, category);
		titleTxt.setText(name);
		//给中间头部换上标题，并将头部刷新按钮消失。
		refreshImg.setVisibility(View.GONE);
		
	}

	
	/**
	 * 头部返回按钮事件:关闭当前页面
	 */
	@Override
	void backOnclick() {
		finish();
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreate runs. Because it is built with
	 * no Looper argument, it handles messages on the thread that constructs the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case HandlerCodeInit:
				initSlidingLayer();
				initViewPager(list_pois);
				initDetailsMap(entity_productDetail);
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * 从详情页得到数据进行显示地点标注
	 * @param entity
	 */
	private void initDetailsMap(ProductDetailEntity entity) {
		BitmapDescriptor bd = null;
		if(entity != null){
			// The category string picks the marker icon; putting the literal first means a null
			// category falls through every branch instead of throwing.
			if ("eat".equals(entity.poi.category)) {
				bd = BitmapDescriptorFactory.fromResource(R.drawable.eat_map_detail);
			}else if ("stay".equals(entity.poi.category)) {
				bd = BitmapDescriptorFactory.fromResource(R.drawable.stay_map_detail);
			}else if ("play".equals(entity.poi.category)) {
				bd = BitmapDescriptorFactory.fromResource(R.drawable.play_map_detail);
			}

			LatLng latLng = new LatLng(entity.poi.lat, entity.poi.lon);
			
			//将通用坐标系的坐标转换为百度坐标
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.COMMON);
			converter.coord(latLng);
			// The marker and the camera both use this converted point, so the icon and the map
			// centre coincide.
			LatLng desLatLng = converter.convert();
			// 构建MarkerOption，用于在地图上添加标注
			OverlayOptions overlayOptions = new MarkerOptions().zIndex(-1).position(desLatLng).icon(bd);
			
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
			//定位到该地点
			MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(desLatLng);
			// Moves the map centre to the marker without changing the zoom level.
			baiduMap.setMapStatus(u1);
		}
		
		
	}
	
}
