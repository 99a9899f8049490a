/*
 * Logs to Android's error log under tag OkHttp only while debug, false initially, is true.
 */
package com.renlelio.www.mobileshieldsdk.okutils.okhttputils.utils;

import android.util.Log;

/**
 * 用于开发调试时 的log输出
 */

public class L {
    private static boolean debug = false;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttp", msg);
        }
    }
}
