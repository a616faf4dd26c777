package com.android.gis;

/**
 * Only the style methods check for a 0 handle; the others pass it to the native calls as it is.
 */
public class Selection {
	// Constructor
	public Selection() {
	}

	Selection(int selection) {
		hSelection = selection;
	}

	//////////////////////////////////////////////////////////////////
	// Properties:
	//////////////////////////////////////////////////////////////////
	int hSelection;

	//////////////////////////////////////////////////////////////////
	// Methods:
	//////////////////////////////////////////////////////////////////
	/// <summary>
	/// Add records in the recordset into current selection
	/// </summary>
	/// <param name="pRecordset"></param>
	/// <returns></returns>
	public boolean FromRecordset(Recordset pRecordset) {
		// pRecordset must be non-null, since its handle is read directly.
		return API.EG_S_FromRecordset(hSelection, pRecordset.hRecordset);
	}

	/// <summary>
	/// Copy the current selection to a recordset
	/// </summary>
	/// <returns></returns>
	public Recordset ToRecordset() {
		// Always returns a wrapper; if the native call returns 0, that Recordset acts as empty.
		int iRS = API.EG_S_ToRecordset(hSelection);
		return new Recordset(iRS);
	}

	/// <summary>
	/// Remove all records from current selection
	/// </summary>
	public void RemoveAll() {
		API.EG_S_RemoveAll(hSelection);
	}

	/// <summary>
	/// Get the size (count of recrods) in current selection
	/// </summary>
	/// <returns></returns>
	public int GetSize() {
		return API.EG_S_GetSize(hSelection);
	}

	/// <summary>
	/// set the style used to draw this selection on a map view
	/// </summary>
	/// <param name="style"></param>
	public void setStyle(Style style) {
		if (hSelection != 0)
			API.EG_S_SetStyle(hSelection, style);
	}

	/// <summary>
	/// get the style used to draw the selection
	/// </summary>
	/// <returns></returns>
	public Style getStyle() {
		return hSelection == 0 ? null : API.EG_S_GetStyle(hSelection);
	}
}
