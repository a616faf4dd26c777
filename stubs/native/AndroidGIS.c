/*
 * Stand-in for the native GIS engine libAndroidGIS, which com.android.gis.API loads with
 * System.loadLibrary("AndroidGIS"). The real engine can't be had. This plain C library holds the
 * natives the Java wrappers of com.android.gis call; each returns the empty value of its type
 * (0, false, NULL), except that the map window gives back what was set on it (centre, scale,
 * view bounds, user action), EG_MW_Refresh calls the view's refreshCallback(), and EG_MW_OnDraw
 * leaves the bitmap as it is. No map data: no workspace, map, layer or dataset ever opens.
 * The build compiles it with gcc against the JDK's jni.h into target/native/libAndroidGIS.so.
 */
#include <jni.h>
#include <stddef.h>

#define F(name) JNICALL Java_com_android_gis_API_##name

/* The one global map window (every EG_MW_* is static in API) */
static jobject view;		/* the MapView given to EG_MW_SetInvalidateFunc, a global reference */
static int hasCenter, hasViewBounds;
static jdouble mwCenter[2], mwViewBounds[4], mwScale;
static jint mwUserAction;
static const char *pointFields[] = { "x", "y" };
static const char *rectFields[] = { "left", "top", "right", "bottom" };

/* Reads the double fields of a Point2D or Rect2D into values */
static void getDoubles(JNIEnv *env, jobject obj, const char **fields, int n, jdouble *values)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	int i;
	for (i = 0; i < n; i++)
		values[i] = (*env)->GetDoubleField(env, obj, (*env)->GetFieldID(env, c, fields[i], "D"));
}

/* Makes a new com.android.gis object (Point2D, Rect2D) holding values */
static jobject newDoubles(JNIEnv *env, const char *className, const char **fields, int n, const jdouble *values)
{
	jclass c = (*env)->FindClass(env, className);
	jobject obj = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	int i;
	for (i = 0; i < n; i++)
		(*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, c, fields[i], "D"), values[i]);
	return obj;
}

/* map window (MapView) */
JNIEXPORT jboolean F(EG_1MW_1Open)(JNIEnv *env, jclass cls, jstring mapName) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1SaveAs)(JNIEnv *env, jclass cls, jstring newMapName) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1IsOpened)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1Save)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT void F(EG_1MW_1Close)(JNIEnv *env, jclass cls) { }
JNIEXPORT jint F(EG_1MW_1GetTrackingLayer)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint F(EG_1MW_1GetLayer)(JNIEnv *env, jclass cls, jstring layerName) { return 0; }
JNIEXPORT jint F(EG_1MW_1GetLayerAt)(JNIEnv *env, jclass cls, jint index) { return 0; }
JNIEXPORT jint F(EG_1MW_1GetLayerIndex)(JNIEnv *env, jclass cls, jstring layerName) { return 0; }
JNIEXPORT jint F(EG_1MW_1GetLayerCount)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void F(EG_1MW_1DeleteSeleteObject)(JNIEnv *env, jclass cls) { }
JNIEXPORT jobject F(EG_1MW_1DeviceToMapPoint)(JNIEnv *env, jclass cls, jobject devicePoint) { return NULL; }
JNIEXPORT jobject F(EG_1MW_1DeviceToMapRect)(JNIEnv *env, jclass cls, jobject deviceRect) { return NULL; }
JNIEXPORT jobject F(EG_1MW_1DeviceToMapSize)(JNIEnv *env, jclass cls, jobject deviceSize) { return NULL; }
JNIEXPORT jobject F(EG_1MW_1MapToDevicePoint)(JNIEnv *env, jclass cls, jobject mapPoint) { return NULL; }
JNIEXPORT jobject F(EG_1MW_1MapToDeviceRect)(JNIEnv *env, jclass cls, jobject mapRect) { return NULL; }
JNIEXPORT jobject F(EG_1MW_1MapToDeviceSize)(JNIEnv *env, jclass cls, jobject mapSize) { return NULL; }
JNIEXPORT void F(EG_1MW_1Refresh)(JNIEnv *env, jclass cls)
{
	if (view != NULL)
		(*env)->CallVoidMethod(env, view, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, view), "refreshCallback", "()V"));
}
JNIEXPORT jobject F(EG_1MW_1GetCenter)(JNIEnv *env, jclass cls)
{
	return hasCenter ? newDoubles(env, "com/android/gis/Point2D", pointFields, 2, mwCenter) : NULL;
}
JNIEXPORT void F(EG_1MW_1SetCenter)(JNIEnv *env, jclass cls, jobject center)
{
	hasCenter = center != NULL;
	if (hasCenter)
		getDoubles(env, center, pointFields, 2, mwCenter);
}
JNIEXPORT void F(EG_1MW_1SetScale)(JNIEnv *env, jclass cls, jdouble scale)
{
	mwScale = scale;
}
JNIEXPORT jdouble F(EG_1MW_1GetScale)(JNIEnv *env, jclass cls)
{
	return mwScale;
}
JNIEXPORT void F(EG_1MW_1ViewEntire)(JNIEnv *env, jclass cls) { }
JNIEXPORT jobject F(EG_1MW_1GetBounds)(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jobject F(EG_1MW_1GetViewBounds)(JNIEnv *env, jclass cls)
{
	return hasViewBounds ? newDoubles(env, "com/android/gis/Rect2D", rectFields, 4, mwViewBounds) : NULL;
}
JNIEXPORT void F(EG_1MW_1SetViewBounds)(JNIEnv *env, jclass cls, jobject viewBounds)
{
	hasViewBounds = viewBounds != NULL;
	if (hasViewBounds)
		getDoubles(env, viewBounds, rectFields, 4, mwViewBounds);
}
JNIEXPORT void F(EG_1MW_1ResetMap)(JNIEnv *env, jclass cls) { }
JNIEXPORT jint F(EG_1MW_1GetPrjCoordSys)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean F(EG_1MW_1SetPrjCoordSys)(JNIEnv *env, jclass cls, jint hPrjCoordSys) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1MW_1GetUserAction)(JNIEnv *env, jclass cls)
{
	return mwUserAction;
}
JNIEXPORT void F(EG_1MW_1SetUserAction)(JNIEnv *env, jclass cls, jint userAction, jint flag)
{
	mwUserAction = userAction;
}
JNIEXPORT jboolean F(EG_1MW_1MoveTo)(JNIEnv *env, jclass cls, jint hLayer, jint index) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1MoveUp)(JNIEnv *env, jclass cls, jint hLayer) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1MoveDown)(JNIEnv *env, jclass cls, jint hLayer) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1MoveTop)(JNIEnv *env, jclass cls, jint hLayer) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1MoveBottom)(JNIEnv *env, jclass cls, jint hLayer) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1AddLayer)(JNIEnv *env, jclass cls, jint hLayer) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1AddThemeLayer)(JNIEnv *env, jclass cls, jint hTheme, jint index) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1RemoveLayer)(JNIEnv *env, jclass cls, jstring layerName) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1MW_1SetEditLayerAt)(JNIEnv *env, jclass cls, jint index) { return JNI_FALSE; }
JNIEXPORT void F(EG_1MW_1SetInvalidateFunc)(JNIEnv *env, jclass cls, jobject func)
{
	if (view != NULL)
		(*env)->DeleteGlobalRef(env, view);
	view = func != NULL ? (*env)->NewGlobalRef(env, func) : NULL;
}
JNIEXPORT void F(EG_1MW_1SetCallBackFunc)(JNIEnv *env, jclass cls, jobject callBackFunc) { }
JNIEXPORT void F(EG_1MW_1OnDraw)(JNIEnv *env, jclass cls, jobject bmp, jobject size) { }
JNIEXPORT void F(EG_1MW_1OnTimer)(JNIEnv *env, jclass cls) { }
JNIEXPORT void F(EG_1MW_1OnTouchDown)(JNIEnv *env, jclass cls, jint nFlags, jobject point) { }
JNIEXPORT void F(EG_1MW_1OnTouchMove)(JNIEnv *env, jclass cls, jint nFlags, jobject point) { }
JNIEXPORT void F(EG_1MW_1OnTouchUp)(JNIEnv *env, jclass cls, jint nFlags, jobject point) { }
JNIEXPORT void F(EG_1MW_1OnPointerTouchDown)(JNIEnv *env, jclass cls, jint index, jobject downPoint1, jobject downPoint2) { }
JNIEXPORT void F(EG_1MW_1OnPointerTouchMove)(JNIEnv *env, jclass cls, jint index, jobject downPoint1, jobject downPoint2) { }
JNIEXPORT void F(EG_1MW_1OnPointerTouchUp)(JNIEnv *env, jclass cls, jint index, jobject downPoint1, jobject downPoint2, jint pointerCount) { }
JNIEXPORT void F(EG_1MW_1AttachWorkspace)(JNIEnv *env, jclass cls, jint hWorkspace) { }

/* layer */
JNIEXPORT jint F(EG_1L_1GetDataset)(JNIEnv *env, jclass cls, jint layerHandle) { return 0; }
JNIEXPORT jboolean F(EG_1L_1IsVisible)(JNIEnv *env, jclass cls, jint layerHandle) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1L_1IsSelectable)(JNIEnv *env, jclass cls, jint layerHandle) { return JNI_FALSE; }
JNIEXPORT jdouble F(EG_1L_1GetVisibleScaleMin)(JNIEnv *env, jclass cls, jint layerHandle) { return 0; }
JNIEXPORT jdouble F(EG_1L_1GetVisibleScaleMax)(JNIEnv *env, jclass cls, jint layerHandle) { return 0; }
JNIEXPORT jint F(EG_1L_1GetSelection)(JNIEnv *env, jclass cls, jint layerHandle) { return 0; }
JNIEXPORT jstring F(EG_1L_1GetName)(JNIEnv *env, jclass cls, jint layerHandle) { return NULL; }
JNIEXPORT jobject F(EG_1L_1GetStyle)(JNIEnv *env, jclass cls, jint layerHandle) { return NULL; }
JNIEXPORT void F(EG_1L_1SetVisible)(JNIEnv *env, jclass cls, jint layerHandle, jboolean visible) { }
JNIEXPORT void F(EG_1L_1SetSelectable)(JNIEnv *env, jclass cls, jint layerHandle, jboolean selectable) { }
JNIEXPORT void F(EG_1L_1SetVisibleScaleMin)(JNIEnv *env, jclass cls, jint layerHandle, jdouble visibleScaleMin) { }
JNIEXPORT void F(EG_1L_1SetVisibleScaleMax)(JNIEnv *env, jclass cls, jint layerHandle, jdouble visibleScaleMax) { }
JNIEXPORT void F(EG_1L_1SetStyle)(JNIEnv *env, jclass cls, jint layerHandle, jobject style) { }

/* resources */
JNIEXPORT jint F(EG_1R_1GetFillSymbolLib)(JNIEnv *env, jclass cls, jint resource) { return 0; }
JNIEXPORT jint F(EG_1R_1GetLineSymbolLib)(JNIEnv *env, jclass cls, jint resource) { return 0; }
JNIEXPORT jint F(EG_1R_1GetMarkerSymbolLib)(JNIEnv *env, jclass cls, jint resource) { return 0; }

/* symbol library */
JNIEXPORT jint F(EG_1SL_1GetSymbolCount)(JNIEnv *env, jclass cls, jint symbolLibrary) { return 0; }
JNIEXPORT jboolean F(EG_1SL_1IsIDExisted)(JNIEnv *env, jclass cls, jint symbolLibrary, jint id) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1SL_1GetType)(JNIEnv *env, jclass cls, jint symbolLibrary) { return 0; }
JNIEXPORT jint F(EG_1SL_1GetSymbolAt)(JNIEnv *env, jclass cls, jint symbolLibrary, jint index) { return 0; }
JNIEXPORT jint F(EG_1SL_1GetSymbolByID)(JNIEnv *env, jclass cls, jint symbolLibrary, jint id) { return 0; }
JNIEXPORT jboolean F(EG_1SL_1LoadFromFile)(JNIEnv *env, jclass cls, jint symbolLibrary, jstring fileName) { return JNI_FALSE; }

/* symbol, selection */
JNIEXPORT jstring F(EG_1S_1GetName)(JNIEnv *env, jclass cls, jint symbol) { return NULL; }
JNIEXPORT jint F(EG_1S_1GetID)(JNIEnv *env, jclass cls, jint symbol) { return 0; }
JNIEXPORT jint F(EG_1S_1GetSize)(JNIEnv *env, jclass cls, jint symbol) { return 0; }
JNIEXPORT jint F(EG_1S_1GetType)(JNIEnv *env, jclass cls, jint symbol) { return 0; }
JNIEXPORT void F(EG_1S_1RemoveAll)(JNIEnv *env, jclass cls, jint symbol) { }
JNIEXPORT jobject F(EG_1S_1GetStyle)(JNIEnv *env, jclass cls, jint symbol) { return NULL; }
JNIEXPORT void F(EG_1S_1SetStyle)(JNIEnv *env, jclass cls, jint symbol, jobject style) { }
JNIEXPORT jboolean F(EG_1S_1OnDraw)(JNIEnv *env, jclass cls, jint symbol, jobject size, jobject pBuffer) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1S_1ToRecordset)(JNIEnv *env, jclass cls, jint symbol) { return 0; }
JNIEXPORT jboolean F(EG_1S_1FromRecordset)(JNIEnv *env, jclass cls, jint symbol, jint recordset) { return JNI_FALSE; }

/* workspace */
JNIEXPORT jint F(EG_1WK_1Create)(JNIEnv *env, jclass cls, jstring pWorkspaceType) { return 0; }
JNIEXPORT jint F(EG_1WK_1Open)(JNIEnv *env, jclass cls, jstring pWsConnectString) { return 0; }
JNIEXPORT jboolean F(EG_1WK_1Save)(JNIEnv *env, jclass cls, jint hWorkspace) { return JNI_FALSE; }
JNIEXPORT jstring F(EG_1WK_1GetName)(JNIEnv *env, jclass cls, jint hWorkspace) { return NULL; }
JNIEXPORT jint F(EG_1WK_1GetResources)(JNIEnv *env, jclass cls, jint hWorkspace) { return 0; }
JNIEXPORT void F(EG_1WK_1Close)(JNIEnv *env, jclass cls, jint hWorkspace) { }
JNIEXPORT jboolean F(EG_1WK_1AddDataSource)(JNIEnv *env, jclass cls, jint hWorkspace, jint hDataSource) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1WK_1GetDataSource)(JNIEnv *env, jclass cls, jint hWorkspace, jstring strName) { return 0; }
JNIEXPORT jint F(EG_1WK_1GetDataSourceCount)(JNIEnv *env, jclass cls, jint hWorkspace) { return 0; }
JNIEXPORT jint F(EG_1WK_1GetDataSourceAt)(JNIEnv *env, jclass cls, jint hWorkspace, jint nIndex) { return 0; }
JNIEXPORT jint F(EG_1WK_1GetMapCount)(JNIEnv *env, jclass cls, jint hWorkspace) { return 0; }
JNIEXPORT jstring F(EG_1WK_1GetMapNameAt)(JNIEnv *env, jclass cls, jint hWorkspace, jint nIndex) { return NULL; }

/* path analysis */
JNIEXPORT jboolean F(EG_1PA_1Init)(JNIEnv *env, jclass cls, jint hRoadDataset) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1PA_1Init2)(JNIEnv *env, jclass cls, jint hDataset, jstring strNodeIDField, jstring strEdgeIDField, jstring strEdgeNodeIDField, jstring strNodeEdgeIDField, jdouble dTolerance) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1PA_1FindPath)(JNIEnv *env, jclass cls, jobject ptBegin, jobject ptEnd) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1PA_1GetPathLine)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint F(EG_1PA_1GetPathNodeCount)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jintArray F(EG_1PA_1GetPathNodeIDs)(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint F(EG_1PA_1GetPathArcCount)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jintArray F(EG_1PA_1GetPathArcIDs)(JNIEnv *env, jclass cls) { return NULL; }

/* dataset */
JNIEXPORT jint F(EG_1DST_1GetType)(JNIEnv *env, jclass cls, jint hDataset) { return 0; }
JNIEXPORT jboolean F(EG_1DST_1IsVector)(JNIEnv *env, jclass cls, jint hDataset) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1DST_1IsRaster)(JNIEnv *env, jclass cls, jint hDataset) { return JNI_FALSE; }
JNIEXPORT jstring F(EG_1DST_1GetName)(JNIEnv *env, jclass cls, jint hDataset) { return NULL; }
JNIEXPORT jobject F(EG_1DST_1GetBounds)(JNIEnv *env, jclass cls, jint hDataset) { return NULL; }
JNIEXPORT jint F(EG_1DST_1GetPrjCoordSys)(JNIEnv *env, jclass cls, jint hDataset) { return 0; }
JNIEXPORT jboolean F(EG_1DST_1SetPrjCoordSys)(JNIEnv *env, jclass cls, jint hDataset, jint hPrjCoordSys) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1DST_1IsOpen)(JNIEnv *env, jclass cls, jint hDataset) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1DST_1Open)(JNIEnv *env, jclass cls, jint hDataset) { return JNI_FALSE; }

/* data source */
JNIEXPORT jboolean F(EG_1DS_1BeginTrans)(JNIEnv *env, jclass cls, jint hDataSource) { return JNI_FALSE; }
JNIEXPORT void F(EG_1DS_1Commit)(JNIEnv *env, jclass cls, jint hDataSource) { }
JNIEXPORT void F(EG_1DS_1Rollback)(JNIEnv *env, jclass cls, jint hDataSource) { }
JNIEXPORT jint F(EG_1DS_1GetDatasetCount)(JNIEnv *env, jclass cls, jint hDataSource) { return 0; }
JNIEXPORT jint F(EG_1DS_1GetDatasetAt)(JNIEnv *env, jclass cls, jint hDataSource, jint nDatasetIndex) { return 0; }
JNIEXPORT jint F(EG_1DS_1GetDataset)(JNIEnv *env, jclass cls, jint hDataSource, jstring datasetName) { return 0; }
JNIEXPORT jint F(EG_1DS_1Open)(JNIEnv *env, jclass cls, jstring pDataSourceInfo) { return 0; }
JNIEXPORT void F(EG_1DS_1Close)(JNIEnv *env, jclass cls, jint hDataSource) { }
JNIEXPORT jint F(EG_1DS_1Create)(JNIEnv *env, jclass cls, jstring pDataSourceInfo) { return 0; }
JNIEXPORT void F(EG_1DS_1Save)(JNIEnv *env, jclass cls, jint hDataSource) { }
JNIEXPORT jint F(EG_1DS_1CreateDataset)(JNIEnv *env, jclass cls, jint hDataSource, jint type, jstring pDatasetName) { return 0; }
JNIEXPORT jboolean F(EG_1DS_1SetPrjCoordSys)(JNIEnv *env, jclass cls, jint hDataSource, jint hPrjCoordSys) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1DS_1GetPrjCoordSys)(JNIEnv *env, jclass cls, jint hDataSource) { return 0; }
JNIEXPORT jstring F(EG_1DS_1GetName)(JNIEnv *env, jclass cls, jint hDataSource) { return NULL; }
JNIEXPORT jboolean F(EG_1DS_1DeleteDataset)(JNIEnv *env, jclass cls, jint hDataSource, jstring strDatasetName) { return JNI_FALSE; }

/* coordinate translation */
JNIEXPORT jint F(EG_1RT_1Create)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void F(EG_1RT_1SetTransParams)(JNIEnv *env, jclass cls, jint hTransform, jobject transParams) { }
JNIEXPORT void F(EG_1RT_1SetCoordSysSrc)(JNIEnv *env, jclass cls, jint hTransform, jint hPrjCoordSysSrc) { }
JNIEXPORT void F(EG_1RT_1SetCoordSysDes)(JNIEnv *env, jclass cls, jint hTransform, jint hPrjCoordSysDes) { }
JNIEXPORT jobject F(EG_1RT_1Translate)(JNIEnv *env, jclass cls, jint hTransform, jobject ptPointSrc) { return NULL; }
JNIEXPORT void F(EG_1RT_1Delete)(JNIEnv *env, jclass cls, jint hTransform) { }
JNIEXPORT jboolean F(EG_1RT_1IsValid)(JNIEnv *env, jclass cls, jint hTransform) { return JNI_FALSE; }

/* projected coordinate system */
JNIEXPORT jint F(EG_1PC_1Create)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void F(EG_1PC_1Delete)(JNIEnv *env, jclass cls, jint hPrjCoordSys) { }
JNIEXPORT jboolean F(EG_1PC_1SetTypeID)(JNIEnv *env, jclass cls, jint hPrjCoordSys, jint nTypeID) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1PC_1GetTypeID)(JNIEnv *env, jclass cls, jint hPrjCoordSys) { return 0; }
JNIEXPORT jboolean F(EG_1PC_1SetProjection)(JNIEnv *env, jclass cls, jint hPrjCoordSys, jint nProjectionID) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1PC_1GetProjection)(JNIEnv *env, jclass cls, jint hPrjCoordSys) { return 0; }
JNIEXPORT jboolean F(EG_1PC_1SetPrjParams)(JNIEnv *env, jclass cls, jint hPrjCoordSys, jobject prjParams) { return JNI_FALSE; }
JNIEXPORT jobject F(EG_1PC_1GetPrjParams)(JNIEnv *env, jclass cls, jint hPrjCoordSys) { return NULL; }
JNIEXPORT jboolean F(EG_1PC_1SetGeoCoordSys)(JNIEnv *env, jclass cls, jint hPrjCoordSys, jobject geoCoordSys) { return JNI_FALSE; }
JNIEXPORT jobject F(EG_1PC_1GetGeoCoordSys)(JNIEnv *env, jclass cls, jint hPrjCoordSys) { return NULL; }

/* geometry */
JNIEXPORT jint F(EG_1G_1GetType)(JNIEnv *env, jclass cls, jint hGeometry) { return 0; }
JNIEXPORT jobject F(EG_1G_1GetBounds)(JNIEnv *env, jclass cls, jint hGeometry) { return NULL; }
JNIEXPORT jboolean F(EG_1G_1Delete)(JNIEnv *env, jclass cls, jint hGeometry) { return JNI_FALSE; }
JNIEXPORT jdouble F(EG_1G_1GetLength)(JNIEnv *env, jclass cls, jint hGeometry) { return 0; }
JNIEXPORT jdouble F(EG_1G_1GetLengthInPrjCoordSys)(JNIEnv *env, jclass cls, jint hGeometry, jint hPrjCoordSys) { return 0; }
JNIEXPORT jdouble F(EG_1G_1GetArea)(JNIEnv *env, jclass cls, jint hGeometry) { return 0; }
JNIEXPORT jdouble F(EG_1G_1GetAreaInPrjCoordSys)(JNIEnv *env, jclass cls, jint hGeometry, jint hPrjCoordSys) { return 0; }
JNIEXPORT jint F(EG_1G_1GetSubCount)(JNIEnv *env, jclass cls, jint hGeometry) { return 0; }
JNIEXPORT jobject F(EG_1G_1GetStyle)(JNIEnv *env, jclass cls, jint hGeometry) { return NULL; }
JNIEXPORT void F(EG_1G_1SetStyle)(JNIEnv *env, jclass cls, jint hGeometry, jobject style) { }

/* circle */
JNIEXPORT jint F(EG_1GC_1Make)(JNIEnv *env, jclass cls, jobject pCenter, jdouble dRadius) { return 0; }
JNIEXPORT jobject F(EG_1GC_1GetCenterPoint)(JNIEnv *env, jclass cls, jint hGeoCircle) { return NULL; }
JNIEXPORT void F(EG_1GC_1SetCenterPoint)(JNIEnv *env, jclass cls, jint hGeoCircle, jobject pCenter) { }
JNIEXPORT jdouble F(EG_1GC_1GetRadius)(JNIEnv *env, jclass cls, jint hGeoCircle) { return 0; }
JNIEXPORT void F(EG_1GC_1SetRadius)(JNIEnv *env, jclass cls, jint hGeoCircle, jdouble dRadius) { }

/* line */
JNIEXPORT jobject F(EG_1GL_1FindPointOnLineByDistance)(JNIEnv *env, jclass cls, jint hGeometry, jdouble dbPos) { return NULL; }
JNIEXPORT jint F(EG_1GL_1Make)(JNIEnv *env, jclass cls, jobjectArray pPnts) { return 0; }
JNIEXPORT jint F(EG_1GL_1MakeWithSub)(JNIEnv *env, jclass cls, jobjectArray pPnts, jintArray pSubPointCounts) { return 0; }
JNIEXPORT jint F(EG_1GL_1GetPointCount)(JNIEnv *env, jclass cls, jint hGeoLine) { return 0; }
JNIEXPORT jobjectArray F(EG_1GL_1GetPoints)(JNIEnv *env, jclass cls, jint hGeoLine, jint nSubIndex) { return NULL; }
JNIEXPORT jint F(EG_1GL_1GetSubPntCount)(JNIEnv *env, jclass cls, jint hGeoLine, jint nSubIndex) { return 0; }

/* point */
JNIEXPORT jobject F(EG_1GP_1GetPoint)(JNIEnv *env, jclass cls, jint hGeoPoint) { return NULL; }

/* region */
JNIEXPORT jint F(EG_1GR_1GetPointCount)(JNIEnv *env, jclass cls, jint hGeoRegion) { return 0; }
JNIEXPORT jobjectArray F(EG_1GR_1GetPoints)(JNIEnv *env, jclass cls, jint hGeoRegion, jint nSubIndex) { return NULL; }
JNIEXPORT jint F(EG_1GR_1Make)(JNIEnv *env, jclass cls, jobjectArray pPnts) { return 0; }
JNIEXPORT jint F(EG_1GR_1MakeWithSub)(JNIEnv *env, jclass cls, jobjectArray pPnts, jintArray pSubPointCounts) { return 0; }
JNIEXPORT jint F(EG_1GR_1GetSubPntCount)(JNIEnv *env, jclass cls, jint hGeoRegion, jint nSubIndex) { return 0; }

/* recordset */
JNIEXPORT jint F(EG_1RS_1GetGeometry)(JNIEnv *env, jclass cls, jint hRecordset) { return 0; }
JNIEXPORT jboolean F(EG_1RS_1GetFieldValueBool)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return JNI_FALSE; }
JNIEXPORT jchar F(EG_1RS_1GetFieldValueByte)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return 0; }
JNIEXPORT jfloat F(EG_1RS_1GetFieldValueFloat)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return 0; }
JNIEXPORT jint F(EG_1RS_1GetFieldValueInt)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return 0; }
JNIEXPORT jdouble F(EG_1RS_1GetFieldValueDouble)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return 0; }
JNIEXPORT jobject F(EG_1RS_1GetFieldValueDate)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return NULL; }
JNIEXPORT jstring F(EG_1RS_1GetFieldValueString)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName) { return NULL; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueBool)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jboolean value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueByte)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jchar value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueFloat)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jfloat value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueInt)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jint value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueDouble)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jdouble value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueDate)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jobject value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetFieldValueString)(JNIEnv *env, jclass cls, jint hRecordset, jstring fieldName, jstring value) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1MoveNext)(JNIEnv *env, jclass cls, jint hRecordset) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1RS_1AddNew)(JNIEnv *env, jclass cls, jint hRecordset, jint geometryType) { return 0; }
JNIEXPORT jboolean F(EG_1RS_1Delete)(JNIEnv *env, jclass cls, jint hRecordset) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1Edit)(JNIEnv *env, jclass cls, jint hRecordset) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1SetGeometry)(JNIEnv *env, jclass cls, jint hRecordset, jint hGeo) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1RS_1Update)(JNIEnv *env, jclass cls, jint hRecordset) { return 0; }
JNIEXPORT jint F(EG_1RS_1GetRecordCount)(JNIEnv *env, jclass cls, jint hRecordset) { return 0; }
JNIEXPORT jboolean F(EG_1RS_1MoveTo)(JNIEnv *env, jclass cls, jint hRecordset, jint nRecord) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1IsEOF)(JNIEnv *env, jclass cls, jint hRecordset) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1RS_1MoveFirst)(JNIEnv *env, jclass cls, jint hRecordset) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1RS_1GetID)(JNIEnv *env, jclass cls, jint hRecordset) { return 0; }
JNIEXPORT jint F(EG_1RS_1GetFieldCount)(JNIEnv *env, jclass cls, jint hRecordset) { return 0; }
JNIEXPORT jobject F(EG_1RS_1GetFieldInfoAt)(JNIEnv *env, jclass cls, jint hRecordset, jint index) { return NULL; }

/* data exchange */
JNIEXPORT jboolean F(EG_1DE_1Import)(JNIEnv *env, jclass cls, jstring strImportFilePath, jint hDataSource, jstring strDatasetName) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1DE_1Export)(JNIEnv *env, jclass cls, jint hDataSource, jint hDataset, jstring strExportFilePath) { return JNI_FALSE; }

/* vector dataset */
JNIEXPORT jint F(EG_1DSTV_1QueryByGeneral)(JNIEnv *env, jclass cls, jint hDataset, jstring sqlWhereClause) { return 0; }
JNIEXPORT jint F(EG_1DSTV_1QueryByID)(JNIEnv *env, jclass cls, jint hDataset, jintArray pIDArray) { return 0; }
JNIEXPORT jint F(EG_1DSTV_1QueryByDef)(JNIEnv *env, jclass cls, jint hDataset, jobject queryDef) { return 0; }
JNIEXPORT jint F(EG_1DSTV_1QueryByBounds)(JNIEnv *env, jclass cls, jint hDataset, jobject bounds) { return 0; }
JNIEXPORT jboolean F(EG_1DSTV_1ReleaseRecordset)(JNIEnv *env, jclass cls, jint hDataset, jint hRecordset) { return JNI_FALSE; }
JNIEXPORT jint F(EG_1DSTV_1GetObjectCount)(JNIEnv *env, jclass cls, jint hDataset) { return 0; }
JNIEXPORT jint F(EG_1DSTV_1GetFieldCount)(JNIEnv *env, jclass cls, jint hDataset) { return 0; }
JNIEXPORT jboolean F(EG_1DSTV_1CreateField)(JNIEnv *env, jclass cls, jint hDataset, jobject fieldInfo) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1DSTV_1DeleteField)(JNIEnv *env, jclass cls, jint hDataset, jstring sqlWhereClause) { return JNI_FALSE; }
JNIEXPORT jobject F(EG_1DSTV_1GetFieldInfoAt)(JNIEnv *env, jclass cls, jint hDataset, jint index) { return NULL; }

/* tracking layer */
JNIEXPORT jint F(EG_1TL_1GetCount)(JNIEnv *env, jclass cls, jint hThemeList) { return 0; }
JNIEXPORT jboolean F(EG_1TL_1IsVisible)(JNIEnv *env, jclass cls, jint hThemeList) { return JNI_FALSE; }
JNIEXPORT void F(EG_1TL_1SetVisible)(JNIEnv *env, jclass cls, jint hThemeList, jboolean visible) { }
JNIEXPORT jint F(EG_1TL_1GetAt)(JNIEnv *env, jclass cls, jint hThemeList, jint nIndex) { return 0; }
JNIEXPORT jboolean F(EG_1TL_1RemoveAt)(JNIEnv *env, jclass cls, jint hThemeList, jint nIndex) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1TL_1RemoveAll)(JNIEnv *env, jclass cls, jint hThemeList) { return JNI_FALSE; }
JNIEXPORT jboolean F(EG_1TL_1Add)(JNIEnv *env, jclass cls, jint hThemeList, jint hItem) { return JNI_FALSE; }

/* work path, device ID */
JNIEXPORT void F(EG_1SetWorkPath)(JNIEnv *env, jclass cls, jstring pWorkPath) { }
JNIEXPORT jstring F(EG_1GetDeviceID)(JNIEnv *env, jclass cls) { return NULL; }
