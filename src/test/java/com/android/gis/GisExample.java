/*
 * Walks the map API in order: init with a work path, create a map view, open and attach a
 * workspace, open a map by name, set center and scale, draw into a bitmap, and convert the device
 * center back to map coordinates. It prints each result and asserts nothing, so it passes as long
 * as no call throws.
 */
package com.android.gis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * com.android.gis 的示例：建地图视图，按名字打开地图，设中心点和比例尺，绘制，再把设备坐标点换成地图坐标点。
 * 在 Robolectric 下运行（mvn test -Dtest=GisExample），底层库是 stubs/native 的替身 libAndroidGIS，
 * 它没有地图数据：打开工作空间和地图都得到 false，坐标换算得到 null，中心点、比例尺原样返回。
 */
@RunWith(RobolectricTestRunner.class)
public class GisExample
{
	@Test
	public void openDrawAndConvert()
	{
		Context context = RuntimeEnvironment.getApplication();
		String workPath = context.getFilesDir().getPath();
		// Initialized with the app's files directory, which is also the base of the workspace path
		// below.
		API.init(context, workPath);

		MapView mapView = new MapView(context);
		Workspace workspace = new Workspace();
		System.out.println("打开工作空间: " + workspace.open(workPath + "/dunhuang"));
		mapView.AttachWorkspace(workspace);
		System.out.println("打开地图: " + mapView.Open("敦煌"));

		Point2D center = new Point2D();
		center.x = 94.66;
		center.y = 40.14;
		mapView.SetCenter(center);
		// The scale is a ratio. The print takes its reciprocal, so 1.0 / 50000 reads back as
		// 1/50000 when the value is kept.
		mapView.SetScale(1.0 / 50000);
		System.out.println("中心点: " + mapView.GetCenter().x + ", " + mapView.GetCenter().y
				+ " 比例尺: 1/" + Math.round(1 / mapView.GetScale()));

		// 绘制：onDraw 让底层库画进与画布同样大小的位图
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(screen));
		Size size = mapView.getDeviceSize();
		System.out.println("绘制: " + size.width + "x" + size.height);

		Point point = new Point();
		// Half of the reported device size; a 480 by 800 size gives the point 240, 400.
		point.x = size.width / 2;
		point.y = size.height / 2;
		Point2D mapPoint = mapView.DeviceToMapPoint(point);
		// The conversion may yield null, which is printed instead of dereferenced.
		System.out.println("设备点 " + point.x + ", " + point.y + " -> 地图点 "
				+ (mapPoint == null ? "null" : mapPoint.x + ", " + mapPoint.y));
	}
}
