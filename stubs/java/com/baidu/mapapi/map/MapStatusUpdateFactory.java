// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: updates that move the centre and/or set the zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom);
	}

	// 只移到范围中心; width/height 不参与 (可为负)
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		// Zoom stays as it was, unlike the SDK, which zooms to fit the bounds.
		return new MapStatusUpdate(bounds.getCenter(), Float.NaN);
	}
}
