/*
 * Raster dataset whose package-private constructor stores the given int handle in the inherited
 * hDataset.
 */
package com.android.gis;

public class DatasetRaster extends Dataset
{
	DatasetRaster(int dr){
		hDataset = dr;
	}
}
