/*
 * Binds Java to the native AndroidGIS library. The static initializer loads the library once, and
 * the static native methods expose maps, layers, symbols, workspaces, data sources, datasets,
 * recordsets, geometries, coordinate systems and analysis as int handles: one call returns a
 * handle and later calls take it back. init keeps the Android Context in a static field and passes
 * the work path to the native side. The Java helpers at the end build a device identifier and
 * cache it in _deviceID, trying the WiFi MAC address, then the CID of two SD block devices, then
 * the CPU serial.
 */
package com.android.gis;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;

/**
 * Holds only static members, so the cached identifier and the Context are shared process-wide
 * through this class.
 */
public class API {

	/**
	 * Cached identifier; once it is non-empty, getDeviceIDInJava returns it unchanged, and nothing
	 * in this class clears it.
	 */
	static String _deviceID = null;
	/**
	 * Set only by init; while it is null, getDeviceIDInJava skips every lookup and returns the
	 * current _deviceID.
	 */
	static Context _context = null;

	/**
	 * Stores the Context before any native call so the Java helpers can reach system services; the
	 * work path goes straight to EG_SetWorkPath.
	 */
	public static void init(Context context, String pWorkPath) {
		_context = context;
		API.EG_SetWorkPath(pWorkPath);
	}
	/**
	 * Answers from the native EG_GetDeviceID, not from getDeviceIDInJava directly.
	 */
	public static String getDeviceID() {
		return API.EG_GetDeviceID();
	}

	static {
		// Runs once, when the class is first initialized, so the native methods below are bound
		// before any of them can be called; System.loadLibrary looks for libAndroidGIS.so on the
		// app's library path.
		try {
			System.loadLibrary("AndroidGIS");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * EG_MW_ calls take no map handle: they act on the single map view held inside the native
     * library, so Open, Save, Close and the view queries all share that one state.
     */
    public native static boolean EG_MW_Open(String mapName);
    public native static String EG_MW_GetMapName();
    public native static boolean EG_MW_SaveAs(String newMapName);
    public native static boolean EG_MW_IsOpened();
    public native static boolean EG_MW_Save();
    public native static void EG_MW_Close();
    /**
     * Layer lookups return int layer handles, which the EG_L_ calls and the Move and SetEditLayer
     * calls take back.
     */
    public native static int EG_MW_GetTrackingLayer();
    public native static int EG_MW_GetLayer(String layerName);
    public native static int EG_MW_GetLayerAt(int index);
    public native static int EG_MW_GetLayerIndex(String layerName);
    public native static int EG_MW_GetLayerCount();
    public native static void EG_MW_SetSelectionTolerance(double selectionTolerance);
    public native static double EG_MW_GetSelectionTolerance();
    public native static void EG_MW_DeleteSeleteObject();
    /**
     * Converts from device space (Point, Rect, Size) to map space (Point2D, Rect2D, Size2D); the
     * MapTo calls go the other way.
     */
    public native static Point2D EG_MW_DeviceToMapPoint(Point devicePoint);
    public native static Rect2D EG_MW_DeviceToMapRect(Rect deviceRect);
    public native static Size2D EG_MW_DeviceToMapSize(Size deviceSize);
    public native static Point EG_MW_MapToDevicePoint(Point2D mapPoint);
    public native static Rect EG_MW_MapToDeviceRect(Rect2D mapRect);
    public native static Size EG_MW_MapToDeviceSize(Size2D mapSize);
    public native static void EG_MW_Refresh();
    public native static Point2D EG_MW_GetCenter();
    public native static void EG_MW_SetCenter(Point2D center);
    public native static void EG_MW_SetScale(double scale);
    public native static double EG_MW_GetScale();
    public native static void EG_MW_ViewEntire();
    public native static Rect2D EG_MW_GetBounds();
    public native static Rect2D EG_MW_GetViewBounds();
    public native static void EG_MW_SetViewBounds(Rect2D viewBounds);
    public native static void EG_MW_ResetMap();
    /**
     * Returns the coordinate system as an int handle, the same form EG_MW_SetPrjCoordSys takes.
     */
    public native static int EG_MW_GetPrjCoordSys();
    public native static boolean EG_MW_SetPrjCoordSys(
			int hPrjCoordSys
    );
    public native static int EG_MW_GetUserAction();
    public native static void EG_MW_SetUserAction(int userAction, int flag);
    public native static boolean EG_MW_MoveTo(int hLayer, int index);
    public native static boolean EG_MW_MoveUp(int hLayer);
    public native static boolean EG_MW_MoveDown(int hLayer);
    public native static boolean EG_MW_MoveTop(int hLayer);
    public native static boolean EG_MW_MoveBottom(int hLayer);
    public native static boolean EG_MW_AddLayer(int hLayer);
    public native static boolean EG_MW_AddThemeLayer(int hTheme, int index);
    public native static boolean EG_MW_RemoveLayer(String layerName);
    public native static boolean EG_MW_SetEditLayerAt(int index);
    public native static boolean EG_MW_HitTest(Point2D pnt);
    public native static void EG_MW_SetInvalidateFunc(Object func);
    public native static void EG_MW_SetCallBackFunc(Object callBackFunc);
    /**
     * Size, drawing, timer and touch hooks; the view size, the target Bitmap and touch positions
     * are passed as the device-space Point and Size types.
     */
    public native static void EG_MW_OnSize(Size size);
    public native static void EG_MW_OnDraw(Bitmap bmp, Size size);
    public native static void EG_MW_OnTimer();
    public native static void EG_MW_OnLButtonDblClk(int nFlags, Point point);
    public native static void EG_MW_OnTouchDown(int nFlags, Point point);
    public native static void EG_MW_OnTouchMove(int nFlags, Point point);
    public native static void EG_MW_OnTouchUp(int nFlags, Point point);

    /**
     * Multi-touch events pass two Points per call plus an index; only the up event adds
     * pointerCount.
     */
    public native static void EG_MW_OnPointerTouchDown(int index, Point downPoint1, Point downPoint2);
    public native static void EG_MW_OnPointerTouchMove(int index, Point downPoint1, Point downPoint2);
    public native static void EG_MW_OnPointerTouchUp(int index, Point downPoint1, Point downPoint2, int pointerCount);

    /**
     * Takes a workspace handle of the kind returned by EG_WK_Create or EG_WK_Open.
     */
    public native static void EG_MW_AttachWorkspace(int hWorkspace);

    /**
     * EG_L_ calls take a layer handle from the EG_MW_ layer lookups; getters and setters come in
     * pairs for visibility, selectability, the scale range and Style.
     */
    public native static int EG_L_GetDataset (int layerHandle);
    public native static boolean EG_L_IsVisible (int layerHandle);
    public native static boolean EG_L_IsSelectable (int layerHandle);
    public native static double EG_L_GetVisibleScaleMin (int layerHandle);
    public native static double EG_L_GetVisibleScaleMax (int layerHandle);
    public native static int EG_L_GetSelection (int layerHandle);
    public native static String EG_L_GetName (int layerHandle);
    public native static Style EG_L_GetStyle (int layerHandle);
    public native static void EG_L_SetVisible (int layerHandle, boolean visible);
    public native static void EG_L_SetSelectable (int layerHandle, boolean selectable);
    public native static void EG_L_SetVisibleScaleMin (int layerHandle, double visibleScaleMin);
    public native static void EG_L_SetVisibleScaleMax (int layerHandle, double visibleScaleMax);
    public native static void EG_L_SetStyle(int layerHandle, Style style);
    
    // ResourceManager
    public native static int EG_R_GetFillSymbolLib(int resource);
    /**
     * Resource, library and symbol calls chain by handle: EG_WK_GetResources gives the resource
     * handle, these calls give library handles, and EG_SL_GetSymbolAt or EG_SL_GetSymbolByID give
     * the symbol handles the EG_S_ calls take.
     */
    public native static int EG_R_GetLineSymbolLib(int resource);
    public native static int EG_R_GetMarkerSymbolLib(int resource);
    
    // SymbolLibrary
    public native static int EG_SL_GetSymbolCount(int symbolLibrary);
    public native static boolean EG_SL_IsIDExisted(int symbolLibrary, int id);
    public native static int EG_SL_GetType(int symbolLibrary);
    /**
     * A symbol can be reached by position, counted against EG_SL_GetSymbolCount, or by ID, which
     * EG_SL_IsIDExisted can test first.
     */
    public native static int EG_SL_GetSymbolAt(int symbolLibrary, int index);
    public native static int EG_SL_GetSymbolByID(int symbolLibrary, int id);
    public native static boolean EG_SL_LoadFromFile(int symbolLibrary, String fileName);
    
    // Symbol
    public native static String EG_S_GetName(int symbol);
    public native static int EG_S_GetID(int symbol);
    public native static int EG_S_GetSize(int symbol);
    public native static int EG_S_GetType(int symbol);
    public native static void EG_S_RemoveAll(int symbol);
    public native static Style EG_S_GetStyle(int symbol);
    public native static void EG_S_SetStyle(int symbol, Style style);
    /**
     * Takes a caller-supplied byte array along with the Size, and reports the outcome as a
     * boolean.
     */
    public native static boolean EG_S_OnDraw(int symbol, Size size, byte[] pBuffer);
    /**
     * ToRecordset returns a recordset handle, and FromRecordset takes such a handle back into the
     * symbol.
     */
    public native static int EG_S_ToRecordset(int symbol);
    public native static boolean EG_S_FromRecordset(int symbol, int recordset);
    
	/**
	 * Create and Open return the workspace handle that every other EG_WK_ call takes; data sources
	 * and map names inside a workspace are reached by name, or by index up to the matching count.
	 */
	public native static int EG_WK_Create(String pWorkspaceType);
	public native static int EG_WK_Open(String pWsConnectString);
	public native static boolean EG_WK_Save(int hWorkspace);
	public native static String EG_WK_GetName(int hWorkspace);
	public native static int EG_WK_GetResources(int hWorkspace);
	public native static void EG_WK_Close(int hWorkspace);
	public native static boolean EG_WK_AddDataSource(int hWorkspace, int hDataSource);
	public native static int EG_WK_GetDataSource(int hWorkspace, String strName);
	public native static int EG_WK_GetDataSourceCount(int hWorkspace);
	public native static int EG_WK_GetDataSourceAt(int hWorkspace, int nIndex);
	public native static int EG_WK_GetMapCount(int hWorkspace);
	public native static String EG_WK_GetMapNameAt(int hWorkspace, int nIndex);
	
	/**
	 * Route finding keeps its state inside the native library: EG_PA_FindPath and the
	 * EG_PA_GetPath calls share no handle, so the getters read whatever the native side last
	 * stored.
	 */
	public native static boolean EG_PA_Init(int hRoadDataset);
	public native static boolean EG_PA_Init2(int hDataset,
			String strNodeIDField, String strEdgeIDField,
			String strEdgeNodeIDField, String strNodeEdgeIDField,
			double dTolerance);
	public native static boolean EG_PA_FindPath(Point2D ptBegin, Point2D ptEnd);
	public native static int EG_PA_GetPathLine();
	public native static int EG_PA_GetPathNodeCount();
	public native static int[] EG_PA_GetPathNodeIDs();
	public native static int EG_PA_GetPathArcCount();
	public native static int[] EG_PA_GetPathArcIDs();
	
	public native static int EG_DST_GetType(int hDataset);
	public native static boolean EG_DST_IsVector(int hDataset);
	public native static boolean EG_DST_IsRaster(int hDataset);
	public native static String EG_DST_GetName(int hDataset);
	/**
	 * Overlay calls take two operand handles, a third handle for the result and an operation type
	 * code, and report success as a boolean.
	 */
	public native static boolean EG_OA_OverlayDatasetVector(int hDatasetOperand1, int hDatasetOperand2, int hDatasetResult,
			int nOperationType);
	public native static boolean EG_OA_OverlayRecordset(int hRecordsetOperand1, int hRecordsetOperand2, int hRecordsetResult,
			int nOperationType);
	public native static Rect2D EG_DST_GetBounds(int hDataset);
	public native static int EG_DST_GetPrjCoordSys(int hDataset);
	public native static boolean EG_DST_SetPrjCoordSys(int hDataset, int hPrjCoordSys);
	/**
	 * Transaction calls on a data source handle; DataSource.beginTrans, commit and rollback wrap
	 * them.
	 */
	public native static boolean EG_DS_BeginTrans(int hDataSource);
	public native static void EG_DS_Commit(int hDataSource);
	public native static void EG_DS_Rollback(int hDataSource);
	public native static boolean EG_DST_IsOpen(int hDataset);
	public native static boolean EG_DST_Open(int hDataset);
	public native static int EG_DS_GetDatasetCount(int hDataSource);
	public native static int EG_DS_GetDatasetAt(int hDataSource, int nDatasetIndex);
	public native static int EG_DS_GetDataset(int hDataSource, String datasetName);

	/**
	 * A transform is set up in steps: EG_RT_Create gives the handle, the setters attach parameters
	 * and the source and target coordinate systems, EG_RT_Translate maps one Point2D, and
	 * EG_RT_Delete is the counterpart to Create.
	 */
	public native static int EG_RT_Create();
	public native static void EG_RT_SetTransParams(int hTransform, TransParams transParams);
	public native static void EG_RT_SetCoordSysSrc(int hTransform, int hPrjCoordSysSrc);
	public native static void EG_RT_SetCoordSysDes(int hTransform, int hPrjCoordSysDes);
	public native static Point2D EG_RT_Translate(int hTransform, Point2D ptPointSrc);
	public native static void EG_RT_Delete(int hTransform);
	public native static boolean EG_RT_IsValid(int hTransform);

	/**
	 * Projected coordinate system handles come from EG_PC_Create and are filled in through setters
	 * that report success; EG_PC_Delete is the counterpart to Create.
	 */
	public native static int EG_PC_Create();
	public native static void EG_PC_Delete(int hPrjCoordSys);
	public native static boolean EG_PC_SetTypeID(int hPrjCoordSys, int nTypeID);
	public native static int EG_PC_GetTypeID(int hPrjCoordSys);
	public native static boolean EG_PC_SetProjection(int hPrjCoordSys, int nProjectionID);
	public native static int EG_PC_GetProjection(int hPrjCoordSys);
	public native static boolean EG_PC_SetPrjParams(int hPrjCoordSys, PrjParams prjParams);
	public native static PrjParams EG_PC_GetPrjParams(int hPrjCoordSys);
	public native static boolean EG_PC_SetGeoCoordSys(int hPrjCoordSys, GeoCoordSys geoCoordSys);
	public native static GeoCoordSys EG_PC_GetGeoCoordSys(int hPrjCoordSys);

	/**
	 * Geometry calls take a geometry handle, such as one from the EG_GC_, EG_GL_, EG_GP_ or EG_GR_
	 * Make calls or from EG_RS_GetGeometry; the InPrjCoordSys variants add a coordinate system
	 * handle.
	 */
	public native static int EG_G_GetType(int hGeometry);
	public native static Rect2D EG_G_GetBounds(int hGeometry);
	public native static boolean EG_G_Delete(int hGeometry);
	public native static double EG_G_GetLength(int hGeometry);
	public native static double EG_G_GetLengthInPrjCoordSys(int hGeometry, int hPrjCoordSys);
	public native static double EG_G_GetArea(int hGeometry);
	public native static double EG_G_GetAreaInPrjCoordSys(int hGeometry, int hPrjCoordSys);
	public native static int EG_G_GetSubCount(int hGeometry);
	public native static Style EG_G_GetStyle(int hGeometry);
	public native static void EG_G_SetStyle(int hGeometry, Style style);

	public native static boolean EG_GRL_IsWithin(int hGeometrySon, int hGeometryFather);
	public native static int EG_GO_Clip(int hGeometry, int hRegion);

	public native static int EG_GC_Make(Point2D pCenter, double dRadius);
	public native static Point2D EG_GC_GetCenterPoint(int hGeoCircle);
	public native static void EG_GC_SetCenterPoint(int hGeoCircle, Point2D pCenter);  
	public native static double EG_GC_GetRadius(int hGeoCircle);
	public native static void EG_GC_SetRadius(int hGeoCircle, double dRadius);

	public native static Point2D EG_GL_FindPointOnLineByDistance(int hGeometry, double dbPos);
	/**
	 * Line and region makers take a flat Point2D array; the WithSub forms add an int array, and
	 * the point getters take a sub index.
	 */
	public native static int EG_GL_Make(Point2D[] pPnts);
	public native static int EG_GL_MakeWithSub(Point2D[] pPnts, int[] pSubPointCounts);
	public native static int EG_GL_GetPointCount(int hGeoLine);
	public native static Point2D[] EG_GL_GetPoints(int hGeoLine, int nSubIndex);
	public native static int EG_GL_GetSubPntCount(int hGeoLine, int nSubIndex);

	public native static Point2D EG_GP_GetPoint(int hGeoPoint);
	public native static int EG_GP_Make(double x, double y);

	public native static int EG_GR_GetPointCount(int hGeoRegion);
	public native static Point2D[] EG_GR_GetPoints(int hGeoRegion, int nSubIndex);
	public native static int EG_GR_Make(Point2D[] pPnts);
	public native static int EG_GR_MakeWithSub(Point2D[] pPnts, int[] pSubPointCounts);
	public native static int EG_GR_GetSubPntCount(int hGeoRegion, int nSubIndex);
	
	/**
	 * These operations return a new geometry handle, except Distance, which returns a double; a
	 * buffer built from a geometry comes back as a handle, while the recordset and dataset forms
	 * only report success.
	 */
	public native static int EG_GO_Intersect(int hGeometryA, int hGeometryB);
    public native static int EG_GO_Union(int hGeometryA, int hGeometryB);
    public native static int EG_GO_Difference(int hGeometryA, int hGeometryB);
    public native static double EG_GO_Distance(int hGeometryA, int hGeometryB);
    public native static int EG_BA_CreateBufferFromGeometry(int hGeometry, double distance);
    public native static boolean EG_BA_CreateBufferFromRecordset(int hRecordset, double distance, int parameter);
    public native static boolean EG_BA_CreateBufferFromDataset(int hDataset, double distance, int parameter);
    
	public native static Point2D EncryptGIS(Point2D psrc);

	/**
	 * Field values are read and written by field name; each setter reports success, and the Byte
	 * variants use Java char, a 16-bit unsigned type.
	 */
	public native static int EG_RS_GetGeometry(int hRecordset);
	public native static boolean EG_RS_GetFieldValueBool(int hRecordset, final String fieldName);
	public native static char EG_RS_GetFieldValueByte(int hRecordset, final String fieldName);
	public native static float EG_RS_GetFieldValueFloat(int hRecordset, final String fieldName);
	public native static int EG_RS_GetFieldValueInt(int hRecordset, final String fieldName);
	public native static double EG_RS_GetFieldValueDouble(int hRecordset, final String fieldName);
	public native static Date EG_RS_GetFieldValueDate(int hRecordset, final String fieldName);
	public native static String EG_RS_GetFieldValueString(int hRecordset, final String fieldName);
	public native static boolean EG_RS_SetFieldValueBool(int hRecordset, final String fieldName, final boolean value);
	public native static boolean EG_RS_SetFieldValueByte(int hRecordset, final String fieldName, final char value);
	public native static boolean EG_RS_SetFieldValueFloat(int hRecordset, final String fieldName, final float value);
	public native static boolean EG_RS_SetFieldValueInt(int hRecordset, final String fieldName, final int value);
	public native static boolean EG_RS_SetFieldValueDouble(int hRecordset, final String fieldName, final double value);
	public native static boolean EG_RS_SetFieldValueDate(int hRecordset, final String fieldName, final Date value);
	public native static boolean EG_RS_SetFieldValueString(int hRecordset, final String fieldName, final String value);
	/**
	 * Import and export work through file paths; DataExchange wraps both and checks the handles
	 * first.
	 */
	public native static boolean EG_DE_Import(final String strImportFilePath, int hDataSource, final String strDatasetName);
	public native static boolean EG_DE_Export(int hDataSource, int hDataset, final String strExportFilePath);
	
	/**
	 * Open and Create take one info string and return an int handle, which the DataSource class
	 * treats as absent when it is 0.
	 */
	public native static int EG_DS_Open(final String pDataSourceInfo);
	public native static void EG_DS_Close(int hDataSource);
	public native static int EG_DS_Create(final String pDataSourceInfo);
	public native static void EG_DS_Save(int hDataSource);
	public native static int EG_DS_CreateDataset(int hDataSource, int type, final String pDatasetName);
	public native static boolean EG_DS_SetPrjCoordSys(int hDataSource, int hPrjCoordSys);
	public native static int EG_DS_GetPrjCoordSys(int hDataSource);
	public native static String EG_DS_GetName(int hDataSource);
	public native static boolean EG_DS_DeleteDataset(int hDataSource, final String strDatasetName);
	
	/**
	 * Queries return a recordset handle, which EG_DSTV_ReleaseRecordset takes back together with
	 * the dataset handle it came from.
	 */
	public native static int EG_DSTV_QueryByGeneral(int hDataset, final String sqlWhereClause);
	public native static int EG_DSTV_QueryByID(int hDataset, final int[] pIDArray);
	public native static int EG_DSTV_QueryByDef(int hDataset, final QueryDef queryDef);
	public native static int EG_DSTV_QueryByBounds(int hDataset, Rect2D bounds);
	public native static boolean EG_DSTV_ReleaseRecordset(int hDataset, int hRecordset);
	public native static int EG_DSTV_GetObjectCount(int hDataset);
	public native static int EG_DSTV_GetFieldCount(int hDataset);
	public native static boolean EG_DSTV_CreateField(int hDataset, FieldInfo fieldInfo);
	public native static boolean EG_DSTV_DeleteField(int hDataset, final String sqlWhereClause);
	
	/**
	 * Theme list calls take a list handle and reach items by index up to EG_TL_GetCount.
	 */
	public native static int EG_TL_GetCount(int hThemeList);
	public native static boolean EG_TL_IsVisible(int hThemeList);
	public native static void EG_TL_SetVisible(int hThemeList, boolean visible);
	public native static int EG_TL_GetAt(int hThemeList, int nIndex);
	public native static boolean EG_TL_RemoveAt(int hThemeList, int nIndex);
	public native static boolean EG_TL_RemoveAll(int hThemeList);
	public native static boolean EG_TL_Add(int hThemeList, int hItem);
	
	public native static boolean EG_TH_IsValid(int hTheme);
	public native static String EG_TH_GetCaption(int hTheme);
	public native static int EG_TH_GetType(int hTheme);
	public native static boolean EG_TH_Delete(int hTheme);

	/**
	 * Cursor calls: MoveFirst, MoveNext and IsEOF walk the records, MoveTo jumps by number, and
	 * AddNew, Edit, SetGeometry and Update change them.
	 */
	public native static boolean EG_RS_MoveNext(int hRecordset);
	public native static int EG_RS_AddNew(int hRecordset, int geometryType);
	public native static boolean EG_RS_Delete(int hRecordset);
	public native static boolean EG_RS_Edit(int hRecordset);
	public native static boolean EG_RS_SetGeometry(int hRecordset, int hGeo);
	public native static int EG_RS_Update(int hRecordset);
	public native static int EG_RS_GetRecordCount(int hRecordset);
	public native static boolean EG_RS_MoveTo(int hRecordset, int nRecord);
	public native static boolean EG_RS_IsEOF(int hRecordset);
	public native static boolean EG_RS_MoveFirst(int hRecordset);
	public native static int EG_RS_GetID(int hRecordset);
	public native static int EG_RS_GetFieldCount(int hRecordset);
	public native static FieldInfo EG_RS_GetFieldInfoAt(int hRecordset, int index);
	
	public native static FieldInfo EG_DSTV_GetFieldInfoAt(int hDataset, int index);

	public native static int EG_THL_Create();
	public native static String EG_THL_GetExpression(int hThemeLabel);
	public native static void EG_THL_SetExpression(int hThemeLabel, final String pExpression);
	
	/**
	 * init calls this with the path it was given.
	 */
	public native static void EG_SetWorkPath(final String pWorkPath);
	public native static String EG_GetDeviceID();
	
    /**
     * Builds a device identifier by fallback: the cached value first, then, once a Context is set,
     * the WiFi MAC address, the CID of SD block devices 0 and 1, and finally the CPU serial. Each
     * step runs only while the value is still null or empty.
     */
    static String getDeviceIDInJava() {
    	if (_deviceID != null && !_deviceID.isEmpty())
    		return _deviceID;

    	// Without a Context no lookup runs, so the method returns whatever _deviceID already
    	// holds, which may be null.
    	if (_context != null)
    	{
			if (_deviceID == null || _deviceID.isEmpty())
			{
		        // getSystemService can return null for WIFI_SERVICE, in which case the MAC step is
		        // skipped.
		        WifiManager wifi = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);  
		        if (wifi != null) {
			        // The original radio state is kept so that, if this method switches the radio
			        // on, it switches it off again after polling.
			        boolean enabled = wifi.isWifiEnabled();
			        if (!enabled)
			        	wifi.setWifiEnabled(true);
			        // Polls up to 50 times with a 50 ms sleep each, so the calling thread can
			        // block for about 2.5 s while the radio starts; an empty MAC string keeps the
			        // loop going just as null does.
			        int i = 0;
			        // Poll for the MAC address while WiFi starts up
			        while ((_deviceID == null || _deviceID.isEmpty()) && i++ < 50) {
				        WifiInfo info = wifi.getConnectionInfo();  
				        if (info != null) {
				        	_deviceID = info.getMacAddress();
				        }
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							// Keeps the interrupt and stops polling.
							Thread.currentThread().interrupt();
							break;
						}
			        }
			        // Runs whether the loop ended by success, timeout or interrupt, so the radio
			        // state is restored in all three cases.
			        if (!enabled)
			        	wifi.setWifiEnabled(false);
		        }
			}
			// Falls back in order to SD device 0, SD device 1, then the CPU serial; getCPUSerial
			// never returns null, so _deviceID is non-null after this chain.
			if (_deviceID == null || _deviceID.isEmpty())
				_deviceID = getSdcardId(0);
			if (_deviceID == null || _deviceID.isEmpty())
				_deviceID = getSdcardId(1);
			if (_deviceID == null || _deviceID.isEmpty())
				_deviceID = getCPUSerial();
    	}
		return _deviceID;
	}
	/**
	 * Runs cat on /proc/cpuinfo and takes the value from the first line containing Serial; if no
	 * line matches, or an IOException occurs, it returns the preset default, trimmed.
	 */
	static String getCPUSerial() {
		String str = "", strCPU = "0000000000000000";

		try {
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Loops until readLine returns null at the end of output or a match breaks out; the
			// inner null check keeps indexOf from running on that final null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					// The match is case-sensitive and can fall anywhere in the line.
					if (str.indexOf("Serial") > -1) {
						// Keeps the text after the first colon: "Serial : ab12" gives " ab12",
						// which the trim at return turns into "ab12". With no colon, indexOf gives
						// -1, plus 1 is 0, and the whole line is kept.
						strCPU = str.substring(str.indexOf(":") + 1,
								str.length());
						break;
					}
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return strCPU.trim();
	}
    static double getdx() {
    	return 0.0;
    }

    /**
     * Reads the first line of /sys/block/mmcblk<nSD>/device/cid; for example, nSD 1 reads
     * /sys/block/mmcblk1/device/cid. Returns null when the file is absent, cannot be read, or is
     * empty, since readLine gives null on an empty file.
     */
    static String getSdcardId(int nSD) {
    	String path = "/sys/block/mmcblk" + nSD + "/device/cid";
	    File filePath = new File(path);
    	if (filePath.exists()) {
	    	try {
	    		BufferedReader CID = new BufferedReader(new FileReader(path));
	    		// The inner finally closes the reader even on the return path; exceptions from
	    		// opening, reading or closing fall through to the outer catches and end in null.
	    		try {
	    			return CID.readLine();
	    		} finally {
	    			CID.close();
	    		}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return null;
    }
}
