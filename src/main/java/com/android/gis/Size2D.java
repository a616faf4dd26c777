/*
 * Plain mutable width and height in doubles, 0.0 until set, with no range checks.
 */
package com.android.gis;

/** 地图尺寸 */
public class Size2D
{
	public double width;
	public double height;
}
