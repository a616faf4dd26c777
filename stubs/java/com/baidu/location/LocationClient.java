// Stand-in for the Baidu location SDK's LocationClient: a location device; after start() it posts ONE fix to the main looper, read from the system property tour.location ("lat,lng"; unset: Dunhuang 40.1421,94.6620; "" or "none": no fix, delivered as null).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		// Only stored: a scan span never brings repeated fixes here, unlike the SDK.
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// stop() 之后不再回调
				if (!started) {
					return;
				}
				BDLocation location = readFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	// 定位不到时为 null: 调用方只以 null 判断"无法获得您的位置"
	private static BDLocation readFix() {
		String setting = System.getProperty("tour.location");
		if (setting == null) {
			// Radius is always 0, where the SDK reports the fix's accuracy in metres.
			return new BDLocation(40.1421, 94.6620, 0f);
		}
		setting = setting.trim();
		if (setting.length() == 0 || "none".equals(setting)) {
			return null;
		}
		String[] parts = setting.split(",");
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0f);
	}
}
