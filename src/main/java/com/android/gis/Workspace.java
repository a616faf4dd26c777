package com.android.gis;

public class Workspace {
	// Constructor
	public Workspace() {

	}

	Workspace(int iWorkspace) {
		hWorkspace = iWorkspace;
	}

	//////////////////////////////////////////////////////////////////
	// Properties:
	//////////////////////////////////////////////////////////////////
	int hWorkspace;

	//////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////
	/// <summary>
	/// Set and validate the resources path which map its storing defined. You
	/// migth require to set the path before importing any resources such as
	/// Symbols, Models.
	/// </summary>
	/// <param name="pWorkPath"></param>
	public static void SetWorkPath(String pWorkPath) {
		// Static and not tied to any instance. Per the summary above, set it before importing
		// resources.
		API.EG_SetWorkPath(pWorkPath);
	}

	/// <summary>
	/// Create a new Workspace file
	/// </summary>
	/// <param name="strWorkspacePath"></param>
	/// <returns></returns>
	public Workspace Create(String strWorkspacePath) {
		// Stores the new handle in this object and also returns a second wrapper sharing that same
		// handle.
		hWorkspace = API.EG_WK_Create(strWorkspacePath);
		return new Workspace(hWorkspace);
	}

	/// <summary>
	/// Open the specified workspace
	/// </summary>
	/// <param name="strWorkspacePath"></param>
	/// <returns></returns>
	public boolean open(String strWorkspacePath) {
		// A 0 result sets the handle to 0, so the other methods return their neutral values.
		hWorkspace = API.EG_WK_Open(strWorkspacePath);
		return (hWorkspace != 0);
	}

	/// <summary>
	/// Close current workspace
	/// </summary>
	public void close() {
		if (hWorkspace != 0)
			API.EG_WK_Close(hWorkspace);
		hWorkspace = 0;
	}

	/// <summary>
	/// Get the path of the Workspace
	/// </summary>
	/// <returns></returns>
	public String GetName() {
		return hWorkspace == 0 ? null : API.EG_WK_GetName(hWorkspace);
	}

	/// <summary>
	/// Get the count of data sources included in the workspace
	/// </summary>
	/// <returns></returns>
	public int GetDataSourceCount() {
		return hWorkspace == 0 ? 0 : API.EG_WK_GetDataSourceCount(hWorkspace);
	}

	/// <summary>
	/// Get the specified data source at the given index
	/// </summary>
	/// <param name="nIndex"></param>
	/// <returns></returns>
	public DataSource GetDataSourceAt(int nIndex) {
		if (hWorkspace == 0)
			return null;
		// Always wraps the result, even when the native call returns 0, so this never gives null
		// once a handle is set.
		int ds = API.EG_WK_GetDataSourceAt(hWorkspace, nIndex);
		return new DataSource(ds);
	}

	/// <summary>
	/// Get the specified data source from the workspace
	/// </summary>
	/// <param name="strDataSourceName"></param>
	/// <returns></returns>
	public DataSource GetDataSource(String strDataSourceName) {
		if (hWorkspace == 0)
			return null;
		// Same as GetDataSourceAt: an unknown name still yields a DataSource wrapper, never null.
		int ds = API.EG_WK_GetDataSource(hWorkspace, strDataSourceName);
		return new DataSource(ds);
	}

	/// <summary>
	/// Append the specified data source to the workspace
	/// </summary>
	/// <param name="datasource"></param>
	/// <returns></returns>
	public boolean AddDataSource(DataSource datasource) {
		// datasource must be non-null when a handle is set, since its handle is read directly.
		return hWorkspace == 0 ? false : API.EG_WK_AddDataSource(hWorkspace,
				datasource.hDataSource);
	}

	/// <summary>
	/// Map count include in the workspace
	/// </summary>
	/// <returns></returns>
	public int getMapCount() {
		return hWorkspace == 0 ? 0 : API.EG_WK_GetMapCount(hWorkspace);
	}

	public String getMapNameAt(int nIndex) {
		// With no handle this returns an empty string rather than null, unlike GetName.
		return hWorkspace == 0 ? "" : API.EG_WK_GetMapNameAt(hWorkspace,
				nIndex);
	}

	public Resources GetResources() {
		if (hWorkspace == 0)
			return null;
		int iResource = API.EG_WK_GetResources(hWorkspace);
		// Always wraps the native result, even a 0 handle; Resources getters then return null.
		return new Resources(iResource);
	}

	public boolean Save() {
		return hWorkspace == 0 ? false : API.EG_WK_Save(hWorkspace);
	}
}
