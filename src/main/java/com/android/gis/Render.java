/*
 * Paints a MapView onto an Android Canvas. The map view is stored in the shared static view
 * parameters and the canvas is cleared to white. Each layer's vector dataset is then queried by
 * the current view bounds, and each returned geometry is drawn in device coordinates with one
 * Paint per layer, colored from the style's line color. drawMapView must run first, because the
 * bounds and point conversion used by the lower methods read the map view it sets.
 */
package com.android.gis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Render {
	
	
	public static ViewParamaters viewParamaters = new ViewParamaters();
	
	public static void drawMapView(MapView mapView, Canvas canvas) {
		viewParamaters.setMapView(mapView);
		
		canvas.drawColor(Color.WHITE);

		int nLayers = mapView.GetLayerCount();
		// Layers are drawn from the last index down to 0, so layer 0 is painted last and ends up
		// on top.
		for (int i = nLayers - 1; i >= 0; i--) {
			Layer layer = mapView.GetLayerAt(i);
			if (layer != null) {
				drawLayer(layer, canvas);
			}
		}
		
		
	}

	public static void drawLayer(Layer layer, Canvas canvas) {
		Dataset dataset = layer.GetDataset();
		if (dataset != null) {
			Style style = layer.GetStyle();

			Paint paint = new Paint();
			paint.setColor(style.lineColor);
			
			drawDataset(dataset, canvas, paint);
		}
	}

	public static void drawDataset(Dataset dataset, Canvas canvas, Paint paint) {
		if (dataset.IsRaster()) {
			drawDatasetRaster((DatasetRaster)dataset, canvas);
		} else {
			drawDatasetVector((DatasetVector)dataset, canvas, paint);
		}
	}
	
	public static void drawDatasetRaster(DatasetRaster dataset, Canvas canvas) {
		
	}
	
	public static void drawDatasetVector(DatasetVector dataset, Canvas canvas, Paint paint) {
		Rect2D bounds = viewParamaters.getViewBounds();
		Recordset recordset = dataset.QueryByBounds(bounds);
		if (recordset != null) {
			recordset.MoveFirst();
			while(!recordset.IsEOF()) {
				Geometry geometry = recordset.GetGeometry();
				
				// A record whose geometry type has no wrapper yields null; MoveNext must still run
				// before continue, or the loop would revisit the same record.
				if (geometry == null) {
					recordset.MoveNext();
					continue;
				}
				
				drawGeometry(geometry, canvas, paint);
				// GetGeometry creates a new wrapper for each record, so each one is deleted right
				// after it is drawn.
				geometry.Delete();
				
				recordset.MoveNext();
			}
		}
	}
	
	public static void drawGeometry(Geometry geometry, Canvas canvas, Paint paint) {
		int type = geometry.GetType();
		
		// 1 = point, 3 = line, 5 = region
		switch(type) {
		case 1:
			GeoPoint point = (GeoPoint)geometry;
			drawGeoPoint(point, canvas, paint);
			break;
			
		case 3:
			GeoLine line = (GeoLine)geometry;
			drawGeoLine(line, canvas, paint);
			break;
			
		case 5:
			GeoRegion region = (GeoRegion)geometry;
			drawGeoRegion(region, canvas, paint);
			break;
		}
	}
	
	public static void drawGeoPoint(GeoPoint geoPoint, Canvas canvas, Paint paint) {
		Point2D pntMap = geoPoint.GetPoint();
		Point pntDevice = viewParamaters.MapToDevicePoint(pntMap);
		
		
		// Points are drawn as circles of radius 2 with whatever style the shared paint last had,
		// since only lines and regions set the style.
		canvas.drawCircle(pntDevice.x, pntDevice.y, 2, paint);
	}
	
	public static void drawGeoLine(GeoLine geoLine, Canvas canvas, Paint paint) {
		Point2D[] pnts = geoLine.GetPoints(0);
		
		Path path = new Path();
		
		int nCount = pnts.length;
		for (int i = 0; i < nCount; ++i) {
			Point pntDevice = viewParamaters.MapToDevicePoint(pnts[i]);
			// The first vertex starts the path and the rest join on to it; an empty point array
			// leaves an empty path.
			if (i == 0) {
				path.moveTo(pntDevice.x, pntDevice.y);
			} else {
				path.lineTo(pntDevice.x, pntDevice.y);
			}
		}
		
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
	
	public static void drawGeoRegion(GeoRegion geoRegion, Canvas canvas, Paint paint) {
		Point2D pnts[] = geoRegion.GetPoints(0);
		
		Path path = new Path();
		
		int nCount = pnts.length;
		for (int i=0; i < nCount; ++i) {
			Point pntDevice = viewParamaters.MapToDevicePoint(pnts[i]);
			if (i == 0) {
				path.moveTo(pntDevice.x, pntDevice.y);
			} else {
				path.lineTo(pntDevice.x, pntDevice.y);
			}
		}	
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawPath(path, paint);
	}
}
