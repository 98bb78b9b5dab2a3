/*
 * Writes info and error lines to logcat under the tag txsdk.
 */
package com.raldenor.txsdk.utils;

import android.util.Log;

public class MyLogger {
	private static final String TAG = "txsdk";
	
	public static void i(String msg) {
		Log.i(TAG, msg);
	}
	
	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
