/*
 * Wraps a native map layer handle and forwards name, style, visibility, selectability and
 * visible-scale settings to API. Setters do nothing while the handle is 0. Getters then return
 * null or false, or -1.0 for the scale bounds. GetSelection and GetDataset turn handles returned
 * by API into Selection and DatasetVector wrappers.
 */
package com.android.gis;

public class Layer
{
	int hLayer = 0;
	
	public Layer(){
		
	}
	
	Layer(int iLayer){
		hLayer = iLayer;
	}
	
	public String GetName()
	{
		return hLayer == 0 ? null : API.EG_L_GetName(hLayer);
	}

	public void SetStyle(Style style)
	{
		if(hLayer != 0)
			API.EG_L_SetStyle(hLayer, style);
	}

	public Style GetStyle()
	{
		return hLayer == 0 ? null : API.EG_L_GetStyle(hLayer);
	}

	public void SetVisible(boolean bVisible)
	{
		if(hLayer != 0)
			API.EG_L_SetVisible(hLayer, bVisible);
	}

	public boolean IsVisible()
	{
		return hLayer == 0 ? false : API.EG_L_IsVisible(hLayer);
	}

	public void SetSelectable(boolean bSelectable)
	{
		if(hLayer != 0)
			API.EG_L_SetSelectable(hLayer, bSelectable);
	}

	public boolean IsSelectable()
	{
		return hLayer == 0 ? false : API.EG_L_IsSelectable(hLayer);
	}

	public double GetVisibleScaleMax()
	{
		// The scale getters return -1.0 rather than 0 for an unbound layer.
		return hLayer == 0 ? -1.0 : API.EG_L_GetVisibleScaleMax(hLayer);
	}

	public double GetVisibleScaleMin()
	{
		return hLayer == 0 ? -1.0 : API.EG_L_GetVisibleScaleMin(hLayer);
	}

	public void SetVisibleScaleMax(double dScale)
	{
		if(hLayer != 0)
			API.EG_L_SetVisibleScaleMax(hLayer, dScale);
	}

	public void SetVisibleScaleMin(double dScale)
	{
		if(hLayer != 0)
			API.EG_L_SetVisibleScaleMin(hLayer, dScale);
	}

	public Selection GetSelection()
	{
		Selection selection;
	    if(hLayer == 0)
	    	selection = null;
	    else {
	    	// The selection handle is wrapped without a check for 0.
	    	int iSelection = API.EG_L_GetSelection(hLayer);
	    	selection = new Selection(iSelection);
	    }
	    
	    return selection;
	}
	
	public Dataset GetDataset(){
		Dataset dataset = null;
		if(hLayer == 0)
			dataset = null;
		else {
			int iDataset = API.EG_L_GetDataset(hLayer);
			// The handle is tested as vector first and then as raster. Only a vector dataset is
			// wrapped, as a DatasetVector, so a caller can cast the result.
			if(API.EG_DST_IsVector(iDataset)){
				dataset = new DatasetVector(iDataset);
			}else if(API.EG_DST_IsRaster(iDataset)){
				// raster datasets are not wrapped; null is returned
			}
		}
		return dataset;
	}
	
}
