// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a BaiduMap (info windows appear as its children); no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private boolean laidOut;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Ignored: there are no zoom buttons to show or hide here.
	 */
	public void showZoomControls(boolean show) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut) {
			laidOut = true;
			map.onFirstLayout();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
