/*
 * Base wrapper for native geometry handles, and GeoCircle, GeoLine and GeoRegion keep their
 * handles in its hGeometry field. Each method forwards to an API call with that handle and returns
 * 0, 0.0, false or null while the handle is 0. Delete clears the handle, so the object does
 * nothing afterwards.
 */
package com.android.gis;

public class Geometry
{
	/**
	 * These codes share their values with the point, line and region constants in Dataset.
	 */
	public static final int GEOPOINT = 1;
	public static final int GEOLINE = 3;
	public static final int GEOREGION = 5;
	
	int hGeometry = 0;
	
	public Geometry(){}
	
	Geometry(int iGeometry){
		hGeometry = iGeometry;
	}
	
	public int GetType()
	{
		return hGeometry == 0 ? 0 : API.EG_G_GetType(hGeometry);
	}

	public double GetArea()
	{
		return hGeometry == 0 ? 0.0 : API.EG_G_GetArea(hGeometry);
	}

	public double GetLength()
	{
		return hGeometry == 0 ? 0.0 : API.EG_G_GetLength(hGeometry);
	}

	public double GetArea(PrjCoordSys prjCoordSys)
	{
		// The handle check comes first, so with an unbound geometry prjCoordSys is never read and
		// 0.0 is returned.
		return hGeometry == 0 ? 0.0 : API.EG_G_GetAreaInPrjCoordSys(hGeometry, prjCoordSys.hPrjCoordSys);
	}

	public double GetLength(PrjCoordSys prjCoordSys)
	{
		return hGeometry == 0 ? 0.0 : API.EG_G_GetLengthInPrjCoordSys(hGeometry, prjCoordSys.hPrjCoordSys);
	}

	public int GetSubCount()
	{
		return hGeometry == 0 ? 0 : API.EG_G_GetSubCount(hGeometry);
	}

	public Rect2D GetBounds()
	{
		Rect2D r2D = null;
		if(hGeometry != 0)
			r2D = API.EG_G_GetBounds(hGeometry);
		return r2D;
	}

	/**
	 * A successful delete resets hGeometry to 0, so later calls on this object make no native call.
	 */
	public boolean Delete()
	{
		boolean bRet = hGeometry == 0 ? false : API.EG_G_Delete(hGeometry);
		if(bRet)
			hGeometry = 0;
		return bRet;
	}

	public void SetStyle(Style style)
	{
		if(hGeometry != 0)
		   API.EG_G_SetStyle(hGeometry, style);
	}

	public Style GetStyle()
	{
		return hGeometry == 0 ? null : API.EG_G_GetStyle(hGeometry);
	}
}
