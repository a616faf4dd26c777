/*
 * Holds a package-visible handle, hTheme, which starts at 0.
 */
package com.android.gis;

/** 专题图 */
public class Theme
{
	int hTheme = 0;
}
