/*
 * Adds vector operations to the handle it inherits from Dataset: object and field counts, creating
 * and deleting fields, and four kinds of query. Each query passes its argument to API and wraps
 * the integer it gets back in a new Recordset. The caller passes that Recordset back to
 * ReleaseRecordset when done. Every method returns false, 0 or null while the dataset handle is 0.
 */
package com.android.gis;

public class DatasetVector extends Dataset
{
	public DatasetVector(){
		
	}
	
	DatasetVector(int dv){
		hDataset = dv;
	}
	
	public int GetObjectCount()
	{
		return hDataset == 0? 0 : API.EG_DSTV_GetObjectCount(hDataset);
	}

	public int GetFieldCount()
	{
		return hDataset == 0 ? 0 : API.EG_DSTV_GetFieldCount(hDataset);
	}

	public boolean CreateField(FieldInfo fieldInfo)
	{
		// fieldInfo is handed to the native call unchanged.
		return hDataset == 0 ? false  : ( API.EG_DSTV_CreateField(hDataset, fieldInfo));
	}

	public boolean DeleteField(String name)
	{
		return hDataset == 0 ? false: API.EG_DSTV_DeleteField(hDataset, name);
	}

	public FieldInfo GetFieldInfoAt(int nFieldIndex)
	{
		return hDataset == 0 ? null : API.EG_DSTV_GetFieldInfoAt(hDataset, nFieldIndex);
	}

	public Recordset QueryByID(int[] pIDs)
	{
		Recordset recordset;
		if(hDataset == 0) recordset = null;
		else
		{
			// The returned handle is wrapped as it is, and the query methods never test it for 0.
			int rs = API.EG_DSTV_QueryByID(hDataset, pIDs);
			recordset = new Recordset(rs);
		}
		
		return recordset;
	}

	public Recordset QueryByGeneral(String strSQL)
	{
		Recordset recordset;
		if(hDataset == 0) recordset = null;
		else
		{
			int rs = API.EG_DSTV_QueryByGeneral(hDataset, strSQL);
			recordset = new Recordset(rs);
		}
		
		return recordset;
	}

	public Recordset QueryByBounds(Rect2D rect)
	{
		Recordset recordset;
		if(hDataset == 0) recordset = null;
		else
		{
			int rs = API.EG_DSTV_QueryByBounds(hDataset, rect);
			recordset = new Recordset(rs);
		}
		
		return recordset;
	}

	public Recordset QueryByDef(QueryDef queryDef)
	{
		Recordset recordset;
		if(hDataset == 0) recordset = null;
		else
		{
			int rs = API.EG_DSTV_QueryByDef(hDataset, queryDef);
			recordset = new Recordset(rs);
		}
		
		return recordset;
	}

	public boolean ReleaseRecordset(Recordset hRS)
	{
		// A recordset whose handle is already 0, such as one released earlier, gets false back and
		// causes no native call.
		boolean bRet = (hDataset == 0 || hRS.hRecordset == 0) ? false
				: (API.EG_DSTV_ReleaseRecordset(hDataset, hRS.hRecordset));
		// A released recordset gets handle 0, so later calls on it make no native call.
		if (bRet)
			hRS.hRecordset = 0;
		return bRet;
	}
}
