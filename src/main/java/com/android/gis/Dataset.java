/*
 * Wraps an integer handle to a native dataset and forwards each query or change to a static API
 * call with that handle. A handle of 0 means no dataset is bound, and every method then returns
 * false, null or 0 without calling API. Subclasses and the package-private constructor set the
 * handle, while the public no-argument constructor leaves it at 0.
 */
package com.android.gis;

public class Dataset
{
	public static final int DATASET_POINT = 1;
	public static final int	DATASET_LINE = 3;
	public static final int DATASET_NETWORK = 4;
	public static final int	DATASET_REGION = 5;
	public static final int DATASET_TEXT = 7;
	
	/**
	 * Package-visible so that DatasetVector can assign the handle directly.
	 */
	int hDataset = 0;
	
	public Dataset(){
		
	}
	
	Dataset(int iDataset){
		hDataset = iDataset;
	}
	
	public boolean IsOpen()
	{
		return hDataset == 0 ? false : API.EG_DST_IsOpen(hDataset);
	}

	public boolean Open()
	{
		return hDataset == 0 ? false : API.EG_DST_Open(hDataset);
	}

	public String GetName()
	{
		return hDataset == 0 ? null : API.EG_DST_GetName(hDataset);
	}

	public int GetType()
	{
		return hDataset == 0 ? 0 : API.EG_DST_GetType(hDataset);
	}

	public boolean IsVector()
	{
		return hDataset == 0 ? false : API.EG_DST_IsVector(hDataset);
	}

	public boolean IsRaster()
	{
		return hDataset == 0 ? false : API.EG_DST_IsRaster(hDataset);
	}

	public Rect2D GetBounds()
	{
		Rect2D r2d = null;
		if(hDataset != 0)
			r2d = API.EG_DST_GetBounds(hDataset);
		return r2d;
	}
	
	public PrjCoordSys GetPrjCoordSys()
	{
		   PrjCoordSys sys;
	       if(hDataset == 0)
	    	   sys = null;
	       else {
	    	   int iPrjCoordSys = API.EG_DST_GetPrjCoordSys(hDataset);
	    	   sys = new PrjCoordSys(iPrjCoordSys);
	       }

	       return sys;
	}
	
	public boolean SetPrjCoordSys(PrjCoordSys prjCoordSys)
	{
	   // prjCoordSys is checked for null before its handle field is read.
	   return (hDataset == 0 || prjCoordSys == null) ?
	            false : API.EG_DST_SetPrjCoordSys(hDataset,prjCoordSys.hPrjCoordSys);
	}
}
