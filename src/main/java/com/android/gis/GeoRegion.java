/*
 * Mirrors GeoLine for a native region handle. The builders rebind this object and return a second
 * wrapper on the same handle, and the readers return 0 or null while the handle is 0.
 */
package com.android.gis;

public class GeoRegion extends Geometry
{
	public GeoRegion(){
		
	}
	
	GeoRegion(int iGeoRegion){
		hGeometry = iGeoRegion;
	}
	
	public GeoRegion Make(Point2D[] Points)
	{
		hGeometry = API.EG_GR_Make(Points);
		return new GeoRegion(hGeometry);
	}

	public GeoRegion MakeWithSub(Point2D[] Points,int[] pSubPntCounts)
	{
		hGeometry = API.EG_GR_MakeWithSub(Points,pSubPntCounts);
		return new GeoRegion(hGeometry);
	}

	public int GetPointCount()
	{
		return hGeometry == 0 ? 0 : API.EG_GR_GetPointCount(hGeometry);
	}

	public int GetSubPntCount(int nSubIndex)
	{
		return hGeometry == 0 ? 0 : API.EG_GR_GetSubPntCount(hGeometry,nSubIndex);
	}

	public Point2D[] GetPoints(int nSubIndex)
	{
		Point2D[] points = null;
		if(hGeometry != 0)
		    points = API.EG_GR_GetPoints(hGeometry,nSubIndex);
		return points;
	}
}
