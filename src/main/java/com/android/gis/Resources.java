package com.android.gis;

/**
 * Wraps a native resource handle and hands out its marker, line and fill symbol libraries as
 * SymbolLib wrappers.
 */
public class Resources {
	int hResource;

	public Resources() {
		hResource = 0;
	}

	Resources(int iResource) {
		hResource = iResource;
	}

	public SymbolLib GetMarkerSymbolLib() {
		// Each getter returns null both when this handle is 0 and when the native call returns no
		// library handle.
		if (hResource == 0)
			return null;

		SymbolLib pSymbolLib = null;
		int hSymbolLib = API.EG_R_GetMarkerSymbolLib(hResource);
		if (hSymbolLib != 0)
			pSymbolLib = new SymbolLib(hSymbolLib);
		return pSymbolLib;
	}

	public SymbolLib GetLineSymbolLib() {
		if (hResource == 0)
			return null;

		SymbolLib pSymbolLib = null;
		int hSymbolLib = API.EG_R_GetLineSymbolLib(hResource);
		if (hSymbolLib != 0)
			pSymbolLib = new SymbolLib(hSymbolLib);
		return pSymbolLib;
	}

	public SymbolLib GetFillSymbolLib() {
		if (hResource == 0)
			return null;

		SymbolLib pSymbolLib = null;
		int hSymbolLib = API.EG_R_GetFillSymbolLib(hResource);
		if (hSymbolLib != 0)
			pSymbolLib = new SymbolLib(hSymbolLib);
		return pSymbolLib;
	}
}
