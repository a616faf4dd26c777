/*
 * Wraps a native tracking layer handle to add, fetch, remove and count geometries and to toggle
 * visibility. With a handle of 0, each call skips the native layer and returns false, 0 or null.
 */
package com.android.gis;

public class TrackingLayer {
	// Constuctor
	public TrackingLayer() {

	}

	TrackingLayer(int iTrackingLayer) {
		hTrackingLayer = iTrackingLayer;
	}

	// Properites:
	int hTrackingLayer;

	public boolean Add(Geometry geometry) {
		// geometry must not be null, because its handle is read before the call.
		return hTrackingLayer == 0 ? false : API.EG_TL_Add(
				hTrackingLayer, geometry.hGeometry);
	}

	// Wraps the native geometry handle in the class matching its type code
	public Geometry GetAt(int nIndex) {
		if (hTrackingLayer == 0)
			return null;

		Geometry pResultGeometry = null;
		// Uses the same type-code dispatch as Recordset.GetGeometry, so an unlisted code yields
		// null.
		int iGeo = API.EG_TL_GetAt(hTrackingLayer, nIndex);
		int eType = API.EG_G_GetType(iGeo);
		switch (eType) {
		case 1:
			pResultGeometry = new GeoPoint(iGeo);
			break;
		case 3:
			pResultGeometry = new GeoLine(iGeo);
			break;
		case 5:
			pResultGeometry = new GeoRegion(iGeo);
			break;
		case 15:
			pResultGeometry = new GeoCircle(iGeo);
			break;
		default:
			break;
		}

		return pResultGeometry;
	}

	public boolean RemoveAt(int nIndex) {
		return hTrackingLayer == 0 ? false : API.EG_TL_RemoveAt(
				hTrackingLayer, nIndex);
	}

	public boolean RemoveAll() {
		return hTrackingLayer == 0 ? false : API.EG_TL_RemoveAll(
				hTrackingLayer);
	}

	public int GetCount() {
		return hTrackingLayer == 0 ? 0 : API.EG_TL_GetCount(hTrackingLayer);
	}

	public void SetVisible(boolean bVisible) {
		if (hTrackingLayer != 0)
			API.EG_TL_SetVisible(hTrackingLayer, bVisible);
	}

	public boolean IsVisible() {
		return hTrackingLayer == 0 ? false : API
				.EG_TL_IsVisible(hTrackingLayer);
	}
}
