/*
 * Plain mutable holder of double coordinates, both 0.0 until assigned.
 */
package com.android.gis;

/** 地图坐标点 */
public class Point2D
{
	public double x;
	public double y;
}
