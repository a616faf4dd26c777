package com.android.gis;

public class Symbol {
	// Constructor
	public Symbol() {
	}

	Symbol(int hSymbol) {
		this.hSymbol = hSymbol;
	}

	// Properties
	int hSymbol;

	/// <summary>
	/// Symbol Type
	/// </summary>
	public int GetType() {
		// With no handle, type and ID are -1 and the name is an empty string, not null.
		return hSymbol == 0 ? -1 : API.EG_S_GetType(hSymbol);
	}
	/// <summary>
	/// Symbol ID
	/// </summary>
	public int GetID() {
		return hSymbol == 0 ? -1 : API.EG_S_GetID(hSymbol);
	}
	/// <summary>
	/// symbol name
	/// </summary>
	public String GetName() {
		return hSymbol == 0 ? "" : API.EG_S_GetName(hSymbol);
	}

	/// <summary>
	/// draw a symbol on the screen
	/// </summary>
	/// <param name="szScreen"></param>
	/// <param name="pData"></param>
	/// <returns></returns>
	public boolean OnDraw(Size szScreen, byte[] pData) {
		// pData is passed through to the native draw together with szScreen.
		return hSymbol == 0 ? false : API.EG_S_OnDraw(hSymbol, szScreen, pData);
	}
}
