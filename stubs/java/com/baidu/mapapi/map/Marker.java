// Stand-in for the Baidu map SDK's Marker: a point overlay with an icon and a title; setToTop draws it last.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	private BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, String title) {
		this.position = position;
		this.icon = icon;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setToTop() {
		if (map.overlays.remove(this)) {
			map.overlays.add(this);
		}
	}
}
