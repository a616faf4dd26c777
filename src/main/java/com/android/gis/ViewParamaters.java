/*
 * Holds the map view that Render sets before drawing; bounds and point conversion delegate to it
 * and return null until it is set.
 */
package com.android.gis;

public class ViewParamaters {
	
	MapView mapView;
	
	public ViewParamaters() {
		
	}
	
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}
	
	public Rect2D getViewBounds() {
		return mapView == null ? null : mapView.GetViewBounds();
	}
	
	public Point MapToDevicePoint(Point2D pntSource) {
		return mapView == null ? null : mapView.MapToDevicePoint(pntSource);
	}
}
