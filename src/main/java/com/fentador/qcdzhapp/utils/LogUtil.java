/*
 * Logs messages at error level through Logger, under the tag "qcdzhapp" unless the caller names
 * another.
 */
package com.fentador.qcdzhapp.utils;

import com.orhanobut.logger.Logger;

/**
 * Error-level logging through Logger.
 */
public class LogUtil {
    private static final String TAG = "qcdzhapp";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf prints a null message as "null".
        Logger.t(tag).e(String.valueOf(msg));
    }
}
