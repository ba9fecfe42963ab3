/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.example.expandlistviewdemo.util;

import android.util.Log;

public class Utils {

	public static void log(String msg) {
		Log.d("expandlistviewdemo", msg);
	}
}
