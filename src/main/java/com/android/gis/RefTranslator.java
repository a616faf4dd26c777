/*
 * Owns a native coordinate translator created in the constructor. Source and destination
 * coordinate systems and parameters are set on it before points are translated, and Delete frees
 * it.
 */
package com.android.gis;

public class RefTranslator {
	int hRefTranslator;

	public RefTranslator() {
		hRefTranslator = API.EG_RT_Create();
	}

	/**
	 * Zeroing the handle makes later calls no-ops and makes a second Delete harmless.
	 */
	void Delete() {
		if (hRefTranslator != 0) {
			API.EG_RT_Delete(hRefTranslator);
			hRefTranslator = 0;
		}
	}

	public void setCoordSysSrc(PrjCoordSys prjCoordSys) {
		if (hRefTranslator != 0) {
			API.EG_RT_SetCoordSysSrc(hRefTranslator,
					prjCoordSys.hPrjCoordSys);
		}
	}

	public void setCoordSysDes(PrjCoordSys prjCoordSys) {
		if (hRefTranslator != 0) {
			API.EG_RT_SetCoordSysDes(hRefTranslator,
					prjCoordSys.hPrjCoordSys);
		}
	}

	public void setTransParams(TransParams transParams) {
		if (hRefTranslator != 0) {
			API.EG_RT_SetTransParams(hRefTranslator, transParams);
		}
	}

	public boolean isValid() {
		return (hRefTranslator == 0 ? false : API.EG_RT_IsValid(hRefTranslator));
	}

	public Point2D translate(Point2D pntPoint) {
		// With no handle, the input object itself is returned unchanged.
		Point2D pntResult = pntPoint;
		if (hRefTranslator != 0) {
			pntResult = API.EG_RT_Translate(hRefTranslator, pntPoint);
		}

		return pntResult;
	}
}
