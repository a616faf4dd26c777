// Stand-in for the Umeng analytics SDK's MobclickAgent: page and session statistics, all no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	/**
	 * The SDK starts a session here; this records nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
