// Stand-in for the Baidu map SDK's Overlay: something kept on a BaiduMap until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public int getZIndex() {
		return zIndex;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
