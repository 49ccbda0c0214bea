package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside usage-statistics, feedback and update SDK, which can't be had here.
 * It sends nothing anywhere: each call only writes a line to the log under the tag
 * "MobclickAgent", naming the call and the screen it came from.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static void log(String call, Object detail) {
		Log.i(TAG, call + " " + detail);
	}

	public static void setReportPolicy(int policy) {
		log("setReportPolicy", policy);
	}

	public static void update(Context context) {
		log("update", context.getClass().getSimpleName());
	}

	public static void onError(Context context) {
		log("onError", context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		log("onResume", context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause", context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		log("onEvent", event);
	}

	public static void openFeedbackActivity(Context context) {
		log("openFeedbackActivity", context.getClass().getSimpleName());
	}
}
