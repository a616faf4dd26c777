/*
 * Holds only a line colour as an int, which is 0 until assigned.
 */
package com.android.gis;

/** 风格 */
public class Style
{
	public int lineColor;
}
