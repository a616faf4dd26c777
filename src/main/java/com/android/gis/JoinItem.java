package com.android.gis;

/** 查询的连接条件 */
public class JoinItem
{
}
