/*
 * Static wrappers that forward import and export to native calls, returning false without calling
 * native code when a needed handle is 0.
 */
package com.android.gis;

public class DataExchange {
	public static boolean exportData(final DataSource dataSource, final Dataset dataset, final String strExportFilePath) {
		if (dataSource.hDataSource == 0 || dataset.hDataset == 0)
			return false;
		return API.EG_DE_Export(dataSource.hDataSource, dataset.hDataset, strExportFilePath);
	}
	public static boolean importData(final String strImportFilePath, final DataSource dataSource, final String strDatasetName) {
		if (dataSource.hDataSource == 0)
			return false;
		return API.EG_DE_Import(strImportFilePath, dataSource.hDataSource, strDatasetName);
	}
}
