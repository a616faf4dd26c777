// Stand-in for the Baidu map SDK's BaiduMap: plain state (overlays, centre/zoom, info window, location layer, listeners); performMarkerClick/performMapClick simulate taps.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 添加顺序即绘制顺序, setToTop 移到末尾
	final List<Overlay> overlays = new ArrayList<Overlay>();
	// 没有移动过时的中心和级别
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12);
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private boolean loaded;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapStatusChangeListener onMapStatusChangeListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		// Draw order is list order alone; the zIndex is never used, whereas the SDK draws overlays
		// with a higher zIndex above lower ones.
		overlays.add(overlay);
		return overlay;
	}

	// 测试用: 地图上现有的标注, 按绘制顺序
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	// 状态立即生效; 变化回调像动画结束一样稍后在主线程发出
	private void changeStatus(MapStatusUpdate update) {
		// The zoom is not clamped to the map's supported levels, as the SDK does.
		mapStatus = update.apply(mapStatus);
		final MapStatus status = mapStatus;
		handler.post(new Runnable() {
			public void run() {
				if (onMapStatusChangeListener != null) {
					onMapStatusChangeListener.onMapStatusChangeStart(status);
					onMapStatusChangeListener.onMapStatusChange(status);
					onMapStatusChangeListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public void showInfoWindow(InfoWindow info) {
		hideInfoWindow();
		infoWindow = info;
		mapView.addView(info.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	// 测试用: 当前显示的信息窗, 没有时为 null
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	// 定位图层由渲染器画出, 这里不画
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * The configuration is discarded; the location layer's mode and icon have no effect here.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	// 地图已加载完时, 新设的回调也会(稍后)收到一次 onMapLoaded
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
		if (loaded) {
			fireMapLoaded();
		}
	}

	void onFirstLayout() {
		loaded = true;
		fireMapLoaded();
	}

	private void fireMapLoaded() {
		final OnMapLoadedCallback callback = onMapLoadedCallback;
		if (callback != null) {
			handler.post(new Runnable() {
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	// 模拟点击标注: 交给 OnMarkerClickListener, 返回它的结果
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	// 模拟点击地图空白处
	public void performMapClick(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}
}
