// Stand-in for the Baidu map SDK's MarkerOptions: position, icon, z-index and title of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		// Options without icon or position still give a marker; the SDK throws for either.
		Marker marker = new Marker(position, icon, title);
		marker.map = map;
		marker.zIndex = zIndex;
		return marker;
	}
}
