/*
 * The constructor fully configures the client before returning, so getLocation never yields an
 * unconfigured LocationClient. No listener is registered here.
 */
package com.telvavio.tool;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 
 * @ClassName: BaiduLocation
 * 
 * @Description: 百度定位：建好并配置一个 LocationClient，调用方自己注册监听、start()/stop()
 */
public class BaiduLocation {
	private LocationClient client;

	public BaiduLocation(Context context) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// 返回国测局坐标（COMMON），调用方再转成百度坐标；列表页直接把它发给服务器
		option.setCoorType("gcj02");
		option.setScanSpan(5000);// 每5秒定位一次，stop()之前一直回调
		client.setLocOption(option);
	}

	public LocationClient getLocation() {
		return client;
	}
}
