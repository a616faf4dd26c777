/*
 * Wraps a native line handle that may have several sub parts. It reads point counts, the points of
 * each part, and a point found at a distance along the line, returning 0 or null while the handle
 * is 0.
 */
package com.android.gis;

public class GeoLine extends Geometry
{
	public GeoLine(){
		
	}
	
	GeoLine(int iGeoLine){
		hGeometry = iGeoLine;
	}
	
	public GeoLine Make(Point2D[] Points)
	{
		hGeometry = API.EG_GL_Make(Points);
		return new GeoLine(hGeometry);
	}

	/**
	 * Both arrays go to API unchanged. Like Make, this rebinds this object and returns a second
	 * wrapper on the same handle.
	 */
	public GeoLine MakeWithSub(Point2D[] Points,int[] pSubPntCounts)
	{
		hGeometry = API.EG_GL_MakeWithSub(Points,pSubPntCounts);
		return new GeoLine(hGeometry);
	}

	public int GetPointCount()
	{
		return hGeometry == 0 ? 0 : API.EG_GL_GetPointCount(hGeometry);
	}

	public int GetSubPntCount(int nSubIndex)
	{
		return hGeometry == 0 ? 0 : API.EG_GL_GetSubPntCount(hGeometry,nSubIndex);
	}

	public Point2D[] GetPoints(int nSubIndex)
	{
		Point2D[] points = null;
		if(hGeometry != 0)
		   points = API.EG_GL_GetPoints(hGeometry,nSubIndex);
		return points;
	}

	public Point2D FindPointOnLineByDistance(double dDistance)
	{
		return hGeometry == 0 ? null : API.EG_GL_FindPointOnLineByDistance(hGeometry, dDistance);
	}
}
