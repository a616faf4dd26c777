/*
 * Starts app-wide services once per process: an ImageLoader with a memory cache of one sixteenth
 * of the maximum heap, the WeChat API registered under WX_APP_ID, the screen size stored in Const,
 * and the Baidu map SDK. It then registers lifecycle callbacks that log every activity event under
 * the activity's class name. When HomeActivity starts they broadcast
 * "com.telvavio.android.APPISFRONT", and when it pauses they broadcast
 * "com.telvavio.android.APPISBACK".
 */
package com.telvavio.travel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.telvavio.android.control.home.HomeActivity;
import com.telvavio.net.ImageLoader;
import com.telvavio.util.CacheConfig;
import com.telvavio.util.Const;
import com.valrotor.dunhuang.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TourApplication extends Application {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// Cache limit example: with a 256 MB maximum heap the memory cache is limited to 16 MB;
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		ImageLoader.init(getApplicationContext(),  new CacheConfig().setDefRequiredSize(500)
				.setDefaultResId(R.drawable.ic_launcher) .setBitmapConfig(Bitmap.Config.RGB_565)
				.setMemoryCachelimit(Runtime.getRuntime().maxMemory() / 16));
		if (api == null) {
			api = WXAPIFactory.createWXAPI(TourApplication.this,
					WX_APP_ID, false);
			// The app id is registered with the WeChat client right after the API object is
			// created.
			api.registerApp(WX_APP_ID);
		}
		
		// The display size is read once here, in pixels, and stored in the static Const fields.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) TourApplication.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		Const.width=metrics.widthPixels;
        Const.height=metrics.heightPixels;
        
       SDKInitializer.initialize(getApplicationContext());
       // Registered after the SDK setup, so the callbacks apply to every activity created from
       // then on.
       registerActivityLifecycleCallbacks(lisfecycleCllback);
       
       
	}
	Application.ActivityLifecycleCallbacks lisfecycleCllback = new Application.ActivityLifecycleCallbacks()  {

		@Override
		public void onActivityStopped(Activity activity) {
			Log.d(activity.getLocalClassName(), "onActivityStopped");
		}

		@Override
		public void onActivityStarted(Activity activity) {
			Log.d(activity.getLocalClassName(), "onActivityStarted");
			
			// Exact class equality is used, so a subclass of HomeActivity would not trigger the
			// broadcast.
			if (activity.getClass().equals(HomeActivity.class)) {
				// HomeActivity 回到前台时发送广播
				
				Intent mIntent = new Intent("com.telvavio.android.APPISFRONT");
				sendBroadcast(mIntent);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			Log.d(activity.getLocalClassName(), "onActivitySaveInstanceState");
		}

		@Override
		public void onActivityResumed(Activity activity) {
			Log.d(activity.getLocalClassName(), "onActivityResumed");
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Log.d(activity.getLocalClassName(), "onActivityPaused");
			// The activity is paused, not just stopped, whenever another activity covers it, so
			// APPISBACK is also sent when a screen of this app opens over HomeActivity.
			if (activity.getClass().equals(HomeActivity.class)) {
				Log.d(activity.getLocalClassName(), "onActivityPaused");
					
				Intent mIntent = new Intent("com.telvavio.android.APPISBACK");
				sendBroadcast(mIntent);
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			Log.d(activity.getLocalClassName(), "onActivityDestroyed");
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Log.d(activity.getLocalClassName(), "onActivityCreated");
		} 
		
	};
}
