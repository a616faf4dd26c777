/*
 * Shows the POI list handed over from a list screen on the Baidu map. It reports the map state
 * back when leaving. initData copies the "listdata" extra into list_pois and takes the category
 * from its first entry. It then posts HandlerCodeInit so that initSlidingLayer, initViewPager and
 * initMap run only after the sliding layer is laid out. backOnclick returns the map centre, click
 * type and POI list to the caller when mapClick is set.
 */
package com.telvavio.android.baidumap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.view.MyLoading;

import java.util.ArrayList;

/**
 * 主要用于从列表的poi集合对象列表集合跳转显示
 * 
 */
public class FromPoisListMapActivity extends BaiduMapBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		myLoading = new MyLoading(this);
		ArrayList<ProductListInfoEntity.Pois> pois = (ArrayList<ProductListInfoEntity.Pois>) getIntent().getSerializableExtra("listdata");
		// A missing extra leaves list_pois as it was; an empty list hides the sliding layer and
		// keeps category unchanged.
		if (pois != null) {
			list_pois.addAll(pois);
		}

		if (list_pois.size() == 0) {
			mSlidingLayer.setVisibility(View.INVISIBLE);
		} else {
			mSlidingLayer.setVisibility(View.VISIBLE);
			category = list_pois.get(0).category;
		}

		mSlidingLayer.post(new Runnable() {

			@Override
			public void run() {
				// 布局完成后再通知handler进行初始化处理（滑动层要用到标题栏高度）
				handler.sendEmptyMessage(HandlerCodeInit);
			}
		});

		listLin.setVisibility(View.GONE);

		// 根据类别初始化点击类型
		initOnClickType(category);
		// 初始化顶部标签的状态
		setLabelState(onClickType);

		boolean isGuidePage = SharedPreferencesUtil.getMapGuidFlag(getApplicationContext());
		// The guide image is shown only while the stored guide flag is false.
		if (!isGuidePage) {
			guidePageImg.setVisibility(View.VISIBLE);
		}
	}

	// Back键的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back key down, backOnclick sets any result and finishes; the event is still passed on
		// to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			backOnclick();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 头部返回按钮事件:点击该按钮有数据传回到父activity
	 */
	@Override
	void backOnclick() {
		if (mapClick) {
			// setResult comes before finish so the caller receives these extras. When mapClick is
			// false no result is set, and the caller gets the default RESULT_CANCELED.
			Intent intent = new Intent();
			intent.putExtra("map_click", mapClick);// 地图页是否进行点击浏览
			intent.putExtra("centerLat", centerLat);// 地图中心点的纬度
			intent.putExtra("centerLng", centerLng);// 地图中心点的经度
			intent.putExtra("clickType", onClickType);// 上次地图页点击的类别
			intent.putExtra("dataList", list_pois);// 地图页代表的Pois集合数据
			setResult(Activity.RESULT_OK, intent);
		}

		finish();
	}

	/**
	 * 得到数据显示内容
	 */

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case HandlerCodeInit:
				initSlidingLayer();
				initViewPager(list_pois);
				initMap();
				break;

			default:
				break;
			}
		}

	};

}
