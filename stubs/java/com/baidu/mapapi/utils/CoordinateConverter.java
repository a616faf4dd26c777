// Stand-in for the Baidu map SDK's CoordinateConverter: COMMON (GCJ-02) to BD-09 by the published closed formula.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public enum CoordType {
		COMMON
	}

	private LatLng source;

	/**
	 * The type is ignored; input is always converted as COMMON.
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		source = latLng;
		return this;
	}

	// GCJ-02 -> BD-09
	public LatLng convert() {
		double x = source.longitude, y = source.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
