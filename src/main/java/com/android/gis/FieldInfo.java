package com.android.gis;

/** 字段信息，由底层库读写 */
public class FieldInfo
{
}
