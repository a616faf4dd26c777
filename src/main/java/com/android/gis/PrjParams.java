package com.android.gis;

/** 投影参数 */
public class PrjParams
{
	
	/** 中央经线（度） */
	public double dCentralMeridian;

	/** 比例尺 */
	public double dScaleFactor;

	/** 方位角（度） */
	public double dAzimuth;

	/** 中央纬线（度） */
	public double dCentralParallel;

	/** 第一点经度（度） */
	public double dFirstPointLongitude;

	/** 第二点经度（度） */
	public double dSecondPointLongitude;

	/** 第一标准纬线（度） */
	public double dStandardParallel1;

	/** 第二标准纬线（度） */
	public double dStandardParallel2;

	/** 东向加常数（米） */
	public double dFalseEasting;

	/** 北向加常数（米） */
	public double dFalseNorthing;
}
