package com.android.gis;

/** 地理坐标系，由底层库读写 */
public class GeoCoordSys
{
}
