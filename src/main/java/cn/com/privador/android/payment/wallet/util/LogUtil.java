/*
 * Wraps android.util.Log so messages are written only when BuildConfig.DEBUG is true; the
 * one-argument d uses the shared tag.
 */
package cn.com.privador.android.payment.wallet.util;

import android.util.Log;

import cn.com.privador.android.payment.wallet.BuildConfig;

/**
 * 日志工具类，只在调试版本输出
 */
public class LogUtil {
	private static final String TAG = "Wallet";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
