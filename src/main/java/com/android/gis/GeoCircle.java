/*
 * Wraps a native circle handle built from a center point and a radius. The getters and setters for
 * both return null or 0, or do nothing, while the handle is 0.
 */
package com.android.gis;

public class GeoCircle extends Geometry
{
	public GeoCircle(){
		
	}
	
	GeoCircle(int iGeoCircle){
		hGeometry = iGeoCircle;
	}
	
	public GeoCircle(Point2D pntCenter, double dRadius)
	{
		hGeometry = API.EG_GC_Make(pntCenter, dRadius);
	}

	/**
	 * Make rebinds this object to the new handle and also returns a second wrapper that shares it.
	 */
	public GeoCircle Make(Point2D pntCenter, double dRadius)
	{
		hGeometry = API.EG_GC_Make(pntCenter, dRadius);
		return new GeoCircle(hGeometry);
	}
	
	public Point2D GetCenterPoint()
	{
		return hGeometry == 0 ? null : API.EG_GC_GetCenterPoint(hGeometry);
	}

	public void SetCenterPoint(Point2D pntCenter)
	{
		if(hGeometry != 0)
			API.EG_GC_SetCenterPoint(hGeometry, pntCenter);
	}

	public double GetRadius()
	{
		return hGeometry == 0 ? 0 :  API.EG_GC_GetRadius(hGeometry);
	}

	public void SetRadius(double radius)
	{
		if(hGeometry != 0)
			API.EG_GC_SetRadius(hGeometry, radius);
	}
}
