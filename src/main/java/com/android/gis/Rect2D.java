/*
 * Four public double edges with no checks; nothing keeps the edges ordered.
 */
package com.android.gis;

/** 地图坐标矩形 */
public class Rect2D
{
	public double left;
	public double top;
	public double right;
	public double bottom;
}
