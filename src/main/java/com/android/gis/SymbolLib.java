package com.android.gis;

public class SymbolLib {
	// Constuctor
	public SymbolLib() {
	}

	SymbolLib(int hSymbolLib) {
		this.hSymbolLib = hSymbolLib;
	}

	// Properties
	int hSymbolLib;

	/// <summary>
	/// / Load a symbol library from a file
	/// </summary>
	/// <param name="strFileName"></param>
	/// <returns></returns>
	public boolean LoadFromFile(String strFileName) {
		// Unlike the other methods, this does not check for a 0 handle before the native call.
		return API.EG_SL_LoadFromFile(hSymbolLib, strFileName);
	}

	/// <summary>
	/// Get Symbol Count in current symbol library
	/// </summary>
	/// <returns></returns>
	public int GetSymbolCount() {
		// Returns -1 with no handle, so a loop with i < count runs zero times.
		return hSymbolLib == 0 ? -1 : API.EG_SL_GetSymbolCount(hSymbolLib);
	}

	/// <summary>
	/// symbol lib type
	/// </summary>
	/// <returns></returns>
	public int GetType() {
		return hSymbolLib == 0 ? -1 : API.EG_SL_GetType(hSymbolLib);
	}

	/// <summary>
	/// Is the specified id existed in current symbol library
	/// </summary>
	/// <param name="nID"></param>
	/// <returns></returns>
	public boolean IsIDExisted(int nID) {
		return hSymbolLib == 0 ? false : API
				.EG_SL_IsIDExisted(hSymbolLib, nID);
	}

	/// <summary>
	/// Get symbol from the specified position in the symbol library
	/// </summary>
	/// <param name="nIndex"></param>
	/// <returns></returns>
	public Symbol GetSymbolAt(int nIndex) {
		if (hSymbolLib == 0)
			return null;

		Symbol pSymbol = null;
		// Returns null when there is no handle or the native call returns 0, so check the result
		// before use.
		int hSymbol = API.EG_SL_GetSymbolAt(hSymbolLib, nIndex);
		if (hSymbol != 0) {
			pSymbol = new Symbol(hSymbol);
		}

		return pSymbol;
	}

	/// <summary>
	/// Get the specified symbol from the libray
	/// </summary>
	/// <param name="nID"></param>
	/// <returns></returns>
	public Symbol GetSymbolByID(int nID) {
		if (hSymbolLib == 0)
			return null;

		Symbol pSymbol = null;
		// Same null rule as GetSymbolAt, but the lookup is by ID, not by position.
		int hSymbol = API.EG_SL_GetSymbolByID(hSymbolLib, nID);
		if (hSymbol != 0) {
			pSymbol = new Symbol(hSymbol);
		}

		return pSymbol;
	}
}
