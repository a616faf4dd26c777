/*
 * Holder for query settings; the constructor sets Type 0, Options 3 and empty Filter, Sort and
 * Group strings, leaving IDs and JoinItems null.
 */
package com.android.gis;

/** 查询条件 */
public class QueryDef 
{
	///<summary>查询返回的结果类型</summary>
	public int Type;
	///<summary>查询返回的字段类型</summary>
	public int Options;
	///<summary>查询过滤的条件</summary>
	public String Filter;
	///<summary>查询的排序设置</summary>
	public String Sort;
	///<summary>查询的分组条件</summary>
	public String Group;
	///<summary>ID查询数组</summary>
	public int[] IDs;
	public JoinItem[] JoinItems;
	///<summary>查询的范围</summary>
	public Rect2D Bounds = new Rect2D();
	
	public QueryDef()
	{
		Type = 0;
		Options = 3;
		Filter = "";
		Sort = "";
		Group = "";
	}
	
}
