/*
 * Static wrappers around a native path analyst: init or init2 hand over a network dataset handle,
 * while findPath and the result getters pass no handle at all, so they act on state held by the
 * native layer.
 */
package com.android.gis;

public class PathAnalyst {
	
	/** 初始化网络分析对象 */
	public static boolean init(DatasetVector datasetNetwork)
	{
		// A dataset with a zero handle is refused without calling native code.
		if(datasetNetwork.hDataset == 0)
			return false;
		return API.EG_PA_Init(datasetNetwork.hDataset);
	}
	/** 初始化网络分析对象 */
	public static boolean init2(DatasetVector datasetNetwork, String pFTCostField,
		String pTFCostField, String pNodeIDField, String pArcIDField, double dNodeInterval)
	{
		if(datasetNetwork.hDataset == 0)
			return false;
		return API.EG_PA_Init2(datasetNetwork.hDataset, pFTCostField,pTFCostField,pNodeIDField,pArcIDField,dNodeInterval);
	}
	/** 查找路径 */
	public static boolean findPath(Point2D pntStart, Point2D pntDes)
	{
		return API.EG_PA_FindPath(pntStart, pntDes);
	}
	/** 返回路径线 */
	public static GeoLine getPathLine()
	{
		int hGeoLine = API.EG_PA_GetPathLine();
		// A zero handle means there is no path line, and it is reported as null rather than as an
		// empty GeoLine.
		if(hGeoLine == 0)
			return null;
		return new GeoLine(hGeoLine);
	}
	/** 返回路径上的节点数 */
	public static int getPathNodeCount()
	{
		return API.EG_PA_GetPathNodeCount();
	}
	/** 返回路径上的节点ID序列 */
	public static int[] getPathNodeIDs()
	{
		return API.EG_PA_GetPathNodeIDs();
	}
	/** 返回路径上的弧段数 */
	public static int getPathArcCount()
	{
		return API.EG_PA_GetPathArcCount();
	}
	/** 返回路径上的弧段ID序列 */
	public static int[] getPathArcIDs()
	{
		return API.EG_PA_GetPathArcIDs();
	}
}
