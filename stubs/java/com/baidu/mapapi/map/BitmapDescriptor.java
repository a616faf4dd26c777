// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable resource an icon comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	// 测试用: 图标来自哪个资源
	public int getResourceId() {
		return resourceId;
	}
}
