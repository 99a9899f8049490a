/*
 * Sends a message to Android's log at the level picked by a one-letter code, but only while the
 * static print switch is on.
 */
package com.renlelio.SecureCredential.util;

import android.util.Log;

/**
 * 日志类，用来输出调试日志
 */

public class GetLog {
	
	private static boolean mPrintLog = true;		// 是否打印日志的开关
	
	public static void ShowLog(String tag, String msg, String logLevel) {
		// A null level drops the message even when printing is enabled.
		if(logLevel == null)
		{
			return;
		}
		if(mPrintLog)
		{
			if(logLevel.compareToIgnoreCase("V") == 0) {
				Log.v(tag, msg);
			} else if(logLevel.compareToIgnoreCase("D") == 0) {
				// Only level D also echoes the message to standard output.
				System.out.println("----"+tag+"---->>" + msg);
				Log.d(tag, msg);
			} else if(logLevel.compareToIgnoreCase("I") == 0) {
				Log.i(tag, msg);
			} else if(logLevel.compareToIgnoreCase("W") == 0) {
				Log.w(tag, msg);
			} else {
				// Any other code, an empty string included, is logged as an error.
				Log.e(tag, msg);
			}
		}
	}

}
