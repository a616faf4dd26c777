/*
 * Holds a native projected coordinate system by its integer handle: the public constructor creates
 * a new native object, while the package constructor wraps a handle obtained elsewhere, as
 * MapView.GetPrjCoordSys does. Each getter and setter forwards the handle to the matching API
 * call, but once the handle is 0 they skip native code and return false, -1 or null instead.
 * EG_PC_Delete frees the native object and zeroes the handle, so every later call takes that
 * fallback path.
 */
package com.android.gis;

public class PrjCoordSys
{
	///<summary>未定义平面投影</summary>
	public static final int PT_NONPROJECTION = 43000;
	///<summary>等角矩平投影</summary>
	public static final int PT_PLATE_CARREE = 43001;
	///<summary>等距圆柱投影</summary>
	public static final int PT_EQUIDISTANT_CYLINDRICAL = 43002;
	///<summary>米勒圆柱投影</summary>
	public static final int PT_MILLER_CYLINDRICAL = 43003;
	///<summary>墨卡托投影</summary>
	public static final int PT_MERCATOR = 43004;
	///<summary>高斯-克吕格投影</summary>
	public static final int PT_GAUSS_KRUGER = 43005;
	///<summary>横轴墨卡托投影</summary>
	public static final int PT_TRANSVERSE_MERCATOR = 43006;
	///<summary>阿尔伯斯投影</summary>
	public static final int PT_ALBERS = 43007;
	///<summary>正弦投影</summary>
	public static final int PT_SINUSOIDAL = 43008;
	///<summary>莫尔威德投影</summary>
	public static final int PT_MOLLWEIDE = 43009;
	

	/**
	 * Zero marks that there is no native object, either because none was created or because it has
	 * already been deleted.
	 */
	int hPrjCoordSys = 0;

	public PrjCoordSys()
	{
		hPrjCoordSys = API.EG_PC_Create();
	}
	PrjCoordSys(int iPrjCoordSys)
	{
		hPrjCoordSys = iPrjCoordSys;
	}
	public void EG_PC_Delete()
	{
		// Zeroing the handle after the delete turns a second call into a no-op instead of freeing
		// the same handle twice.
		if (hPrjCoordSys != 0)
		{
			API.EG_PC_Delete(hPrjCoordSys);
			hPrjCoordSys = 0;
		}
	}
	/** 设置坐标系统的类型 */
	public boolean SetTypeID(int nTypeID)
	{
		if (hPrjCoordSys == 0)
		{
			return false;
		}
		return API.EG_PC_SetTypeID(hPrjCoordSys, nTypeID);
	}
	/** 获取坐标系统的类型 */
	public int GetTypeID()
	{
		if (hPrjCoordSys == 0)
		{
			return -1;
		}
		return API.EG_PC_GetTypeID(hPrjCoordSys);
	}
	/** 获取坐标系统的投影参数 */
	public PrjParams GetPrjParams()
	{
		if (hPrjCoordSys == 0)
		{
			return null;
		}
		return API.EG_PC_GetPrjParams(hPrjCoordSys);
	}
	/** 获取坐标系统的地理坐标系 */
	public GeoCoordSys GetGeoCoordSys()
	{
		if (hPrjCoordSys == 0)
		{
			return null;
		}
		return API.EG_PC_GetGeoCoordSys(hPrjCoordSys);
	}
	/** 获取坐标系统的投影类型 */
	public int GetProjection()
	{
		if (hPrjCoordSys == 0)
		{
			return -1;
		}
		return API.EG_PC_GetProjection(hPrjCoordSys);
	}
	/** 设置坐标系统的投影参数 */
	public boolean SetPrjParams(PrjParams PrjParams)
	{
		if (hPrjCoordSys == 0)
		{
			return false;
		}
		return API.EG_PC_SetPrjParams(hPrjCoordSys, PrjParams);
	}
	/** 设置坐标系统的地理坐标系 */
	public boolean SetGeoCoordSys(GeoCoordSys GeoCoordSys)
	{
		if (hPrjCoordSys == 0)
		{
			return false;
		}
		return API.EG_PC_SetGeoCoordSys(hPrjCoordSys, GeoCoordSys);
	}
	/** 设置坐标系统的投影类型 */
	public boolean SetProjection(int Projection)
	{
		if (hPrjCoordSys == 0)
		{
			return false;
		}
		return API.EG_PC_SetProjection(hPrjCoordSys, Projection);
	}
}
