/*
 * Wraps an integer handle to a native recordset and passes cursor moves, typed field reads and
 * writes by field name, geometry access and record edits to the static API calls. A handle of 0
 * means there is no recordset, and each method then skips the native call and returns false, 0 or
 * null. Records are walked by calling MoveFirst, then MoveNext until IsEOF is true, as
 * Render.drawDatasetVector does.
 */
package com.android.gis;

import java.util.Date;

public class Recordset {
	// Constructor
	public Recordset() {

	}

	/**
	 * Package-private constructor that wraps a handle from the native layer, as
	 * Selection.ToRecordset does.
	 */
	Recordset(int recordset) {
		hRecordset = recordset;
	}

	//////////////////////////////////////////////////////////////////
	// Properties:
	//////////////////////////////////////////////////////////////////
	int hRecordset;

	//////////////////////////////////////////////////////////////////
	// Methods:
	//////////////////////////////////////////////////////////////////
	/// <summary>
	/// Is Recordset End Of File
	/// </summary>
	/// <returns></returns>
	public boolean IsEOF() {
		return hRecordset == 0 ? false : API.EG_RS_IsEOF(hRecordset);
	}

	/// <summary>
	/// Move Recordset to the first record
	/// </summary>
	/// <returns></returns>
	public boolean MoveFirst() {
		return hRecordset == 0 ? false : API.EG_RS_MoveFirst(hRecordset);
	}

	/// <summary>
	/// Move Recordset to the next record
	/// </summary>
	/// <returns></returns>
	public boolean MoveNext() {
		return (hRecordset == 0 ? false : API.EG_RS_MoveNext(hRecordset));
	}

	/// <summary>
	/// Move Recordset current record to the specified record
	/// </summary>
	/// <param name="nRow"></param>
	/// <returns></returns>
	public boolean MoveTo(int nRow) {
		return hRecordset == 0 ? false
				: API.EG_RS_MoveTo(hRecordset, nRow);
	}

	/// <summary>
	/// Get Record Count in the recordset
	/// </summary>
	/// <returns></returns>
	public int GetRecordCount() {
		// Returns 0 both for an empty recordset and for a wrapper with no handle, so 0 alone does
		// not tell the two apart.
		return hRecordset == 0 ? 0 : API.EG_RS_GetRecordCount(hRecordset);
	}

	public int GetFieldCount() {
		return hRecordset == 0 ? 0 : API.EG_RS_GetFieldCount(hRecordset);
	}

	/**
	 * Returns null rather than an empty FieldInfo when there is no handle; nFieldIndex is passed
	 * on without any range check here.
	 */
	public FieldInfo GetFieldInfoAt(int nFieldIndex) {
		return hRecordset == 0 ? null : API.EG_RS_GetFieldInfoAt(
				hRecordset, nFieldIndex);
	}

	/// <summary>
	/// Get the value of bool field
	/// </summary>
	/// <param name="strFieldName"></param>
	/// <returns></returns>
	public boolean GetFieldValueBool(String strFieldName) {
		return hRecordset == 0 ? false : API.EG_RS_GetFieldValueBool(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueBool(String strFieldName, boolean bVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueBool(
				hRecordset, strFieldName, bVal);
	}

	public char GetFieldValueByte(String strFieldName) {
		// Yields char 0 when there is no handle; the value travels as a Java char in both this
		// getter and its setter.
		return hRecordset == 0 ? 0 : API.EG_RS_GetFieldValueByte(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueByte(String strFieldName, char cVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueByte(
				hRecordset, strFieldName, cVal);
	}

	public int GetFieldValueInt(String strFieldName) {
		return hRecordset == 0 ? 0 : API.EG_RS_GetFieldValueInt(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueInt(String strFieldName, int iVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueInt(
				hRecordset, strFieldName, iVal);
	}

	public double GetFieldValueDouble(String strFieldName) {
		// The numeric getters return 0 for a missing handle, which cannot be told apart from a
		// stored zero.
		return hRecordset == 0 ? 0 : API.EG_RS_GetFieldValueDouble(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueDouble(String strFieldName, double dVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueDouble(
				hRecordset, strFieldName, dVal);
	}

	public float GetFieldValueFloat(String strFieldName) {
		return hRecordset == 0 ? 0 : API.EG_RS_GetFieldValueFloat(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueFloat(String strFieldName, float fVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueFloat(
				hRecordset, strFieldName, fVal);
	}

	public String GetFieldValueString(String strFieldName) {
		return hRecordset == 0 ? null : API.EG_RS_GetFieldValueString(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueString(String strFieldName, String strFieldVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueString(
				hRecordset, strFieldName, strFieldVal);
	}

	public Date GetFieldValueDate(String strFieldName) {
		return hRecordset == 0 ? null : API.EG_RS_GetFieldValueDate(
				hRecordset, strFieldName);
	}

	public boolean SetFieldValueDate(String strFieldName, Date dtFieldVal) {
		return hRecordset == 0 ? false : API.EG_RS_SetFieldValueDate(
				hRecordset, strFieldName, dtFieldVal);
	}

	public int GetID() {
		return hRecordset == 0 ? 0 : API.EG_RS_GetID(hRecordset);
	}

	// Wraps the native geometry handle in the class matching its type code
	public Geometry GetGeometry() {
		if (hRecordset == 0)
			return null;

		Geometry pResultGeometry = null;
		// The geometry handle is read first, and its type code then picks the wrapper: 1 gives
		// GeoPoint, 3 GeoLine, 5 GeoRegion and 15 GeoCircle. Any other code leaves the result
		// null, so callers must check for null, as Render.drawDatasetVector does.
		int iGeo = API.EG_RS_GetGeometry(hRecordset);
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

	public boolean SetGeometry(Geometry hGeo) {
		// hGeo must not be null, because its handle field is read before the call; the zero check
		// covers only this recordset's handle.
		return hRecordset == 0 ? false : API.EG_RS_SetGeometry(
				hRecordset, hGeo.hGeometry);
	}

	public int AddNew(Geometry hGeo) {
		// The same rule applies to hGeo here; the int result comes straight from the native call
		// and is 0 when there is no handle.
		return hRecordset == 0 ? 0 : API.EG_RS_AddNew(hRecordset,
				hGeo.hGeometry);
	}

	public boolean delete() {
		return (hRecordset == 0 ? false : API.EG_RS_Delete(hRecordset));
	}

	public boolean edit() {
		return hRecordset == 0 ? false : API.EG_RS_Edit(hRecordset);
	}

	public int update() {
		// Returns an int from the native call, or 0 when there is no handle, unlike the boolean
		// results of edit and delete.
		return hRecordset == 0 ? 0 : API.EG_RS_Update(hRecordset);
	}
}
