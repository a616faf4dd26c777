/*
 * Four public int edges with no checks; nothing keeps left ≤ right or top ≤ bottom.
 */
package com.android.gis;

/** 设备坐标矩形（像素） */
public class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
