/*
 * Wraps one native data source as an int handle, where 0 means none. Open and Create set the
 * handle, Close returns it to 0, and the other methods return null, false or 0, or do nothing,
 * while it is 0. Dataset lookups wrap the native handle as DatasetVector or DatasetRaster,
 * depending on which kind the native side reports.
 */
package com.android.gis;

public class DataSource {
	/**
	 * Package-visible so that DataExchange can pass it to native calls; it stays 0 until Open or
	 * Create stores a handle.
	 */
	int hDataSource = 0;
	public DataSource() {
	
	}
	DataSource(int iDataSource) {
		hDataSource = iDataSource;
	}
	/**
	 * Stores the new handle in this object and also returns a second DataSource holding the same
	 * handle, so both objects wrap one native source, and closing either one leaves the other's
	 * field unchanged.
	 */
	public DataSource Create(String strDataSourcePath) {
		hDataSource = API.EG_DS_Create(strDataSourcePath);
		return new DataSource(hDataSource);
	}
	public boolean Open(String strpDataSourcePath) {
		hDataSource = API.EG_DS_Open(strpDataSourcePath);
		return hDataSource != 0;
	}
	/**
	 * Closes the native source and resets the handle to 0, so later calls on this object are no-ops.
	 */
	public void Close() {
		if (hDataSource != 0)
			API.EG_DS_Close(hDataSource);
		hDataSource = 0;
	}
	public void Save() {
		if (hDataSource != 0)
			API.EG_DS_Save(hDataSource);
	}
	public String GetName() {
		if (hDataSource == 0)
			return null;
		return API.EG_DS_GetName(hDataSource);
	}
	public Dataset CreateDataset(int hType, String strDatasetName) {
		if (hDataSource == 0)
			return null;
		int iDataset = API.EG_DS_CreateDataset(this.hDataSource, hType, strDatasetName);
		Dataset pRet = null;
		// The vector test runs first, so a handle that reports both kinds becomes a DatasetVector;
		// one that reports neither gives null.
		if (API.EG_DST_IsVector(iDataset))
			pRet = new DatasetVector(iDataset);
		else if (API.EG_DST_IsRaster(iDataset))
			pRet = new DatasetRaster(iDataset);
		return pRet;
	}
	
	public int GetDatasetCount() {
		if (hDataSource == 0)
			return 0;
		return API.EG_DS_GetDatasetCount(hDataSource);
	}
	public Dataset GetDatasetAt(int nDatasetIndex) {
		if (hDataSource == 0)
			return null;
		int iDataset = API.EG_DS_GetDatasetAt(hDataSource, nDatasetIndex);
		Dataset pRet = null;
		if (API.EG_DST_IsVector(iDataset))
			pRet = new DatasetVector(iDataset);
		else if (API.EG_DST_IsRaster(iDataset))
			pRet = new DatasetRaster(iDataset);
		return pRet;
	}
	public Dataset GetDataset(String name) {
		if (hDataSource == 0)
			return null;
		int iDataset = API.EG_DS_GetDataset(hDataSource, name);
		Dataset pRet = null;
		if (API.EG_DST_IsVector(iDataset))
			pRet = new DatasetVector(iDataset);
		else if (API.EG_DST_IsRaster(iDataset))
			pRet = new DatasetRaster(iDataset);
		return pRet;
	}
	public PrjCoordSys GetPrjCoordSys() {
		if (hDataSource == 0)
			return null;
		int iPrjCoordSys = API.EG_DS_GetPrjCoordSys(hDataSource);
		// The handle is wrapped without any check, so a 0 handle still yields a PrjCoordSys
		// object.
		return new PrjCoordSys(iPrjCoordSys);
	}
	public boolean SetPrjCoordSys(PrjCoordSys prjCoordSys) {
		if (hDataSource == 0 || prjCoordSys == null)
			return false;
		return API.EG_DS_SetPrjCoordSys(hDataSource, prjCoordSys.hPrjCoordSys);
	}
	public boolean DeleteDataset(String strDatasetName) {
		if (hDataSource == 0)
			return false;
		return API.EG_DS_DeleteDataset(hDataSource, strDatasetName);
	}
	public boolean beginTrans() {
		if (hDataSource == 0)
			return false;
		return API.EG_DS_BeginTrans(hDataSource);
	}
	public void commit() {
		if (hDataSource != 0)
			API.EG_DS_Commit(hDataSource);
	}
	public void rollback() {
		if (hDataSource != 0)
			API.EG_DS_Rollback(hDataSource);
	}
}
