/*
 * Plain mutable holder; both coordinates are 0 until assigned, with no range checks.
 */
package com.android.gis;

/** 设备坐标点（像素） */
public class Point
{
	public int x;
	public int y;
}
