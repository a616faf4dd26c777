/*
 * Point geometry over an int handle; GetPoint returns null when the handle is 0, and otherwise
 * asks API for the coordinates.
 */
package com.android.gis;

public class GeoPoint extends Geometry
{
	GeoPoint(int iGeoPoint){
		hGeometry = iGeoPoint;
	}
	
	public Point2D GetPoint()
	{
		return hGeometry == 0 ? null : API.EG_GP_GetPoint(hGeometry);
	}
}
