/*
 * Shows the POIs passed in the "collectlist" extra on the map screen of BaiduMapBaseActivity. It
 * hides the list, the bottom selector and the refresh button, and sets the title. The sliding
 * layer is invisible when no POIs arrived. The sliding layer, cards and map are built only after
 * layout, through post.
 */
package com.telvavio.android.baidumap;

import android.os.Bundle;
import android.view.View;

import com.telvavio.android.entity.ProductListInfoEntity;
import com.telvavio.view.MyLoading;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;

/**
 * 主要用于从收藏列表跳转，在地图上显示收藏的poi（没有类别切换栏）
 *
 */
public class FromCollectListMapActivity extends BaiduMapBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		myLoading = new MyLoading(this);
		// If the extra is absent, pois is null and list_pois keeps whatever it already held.
		ArrayList<ProductListInfoEntity.Pois> pois = (ArrayList<ProductListInfoEntity.Pois>) getIntent().getSerializableExtra("collectlist");
		if (pois != null) {
			list_pois.addAll(pois);
		}
		if (list_pois.size() == 0) {
			mSlidingLayer.setVisibility(View.INVISIBLE);
		} else {
			mSlidingLayer.setVisibility(View.VISIBLE);
		}
		listLin.setVisibility(View.GONE);
		bottomSelectLin.setVisibility(View.GONE);
		refreshImg.setVisibility(View.GONE);
		titleRel.setBackgroundResource(R.color.common_bg);
		titleTxt.setText("我的收藏");

		// 布局完成后再初始化滑动层(要用到标题栏高度)、卡片和标注
		mSlidingLayer.post(new Runnable() {

			@Override
			public void run() {
				initSlidingLayer();
				initViewPager(list_pois);
				initMap();
			}
		});
	}

	/**
	 * 头部返回按钮事件:关闭当前页面
	 */
	@Override
	void backOnclick() {
		finish();
	}

}
