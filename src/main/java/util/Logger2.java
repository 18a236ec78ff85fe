/*
 * Thin wrapper over android.util.Log where every method is silent unless the volatile enabled flag
 * is true; logDebug also prefixes the caller's class, method and line.
 */
package util;

import android.util.Log;

public class Logger2 {
	//设置为true输出调试日志；可在runtime切换
	public static volatile boolean enabled = false;

	public static void setEnabled(boolean enabled1) {
		enabled = enabled1;
	}

	public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
		if(enabled) {
			Log.e(tag, msg, throwable);
		}
	}
	
	//日志超过4000字符时截断输出
	public static void logInfoChunked(String tag, String msg) {
		if(enabled) {
			// Anything past 4000 characters is dropped, not logged in further pieces.
			if(msg.length() > 4000) {
				Log.i(tag, msg.substring(0, 4000));
			} else {
				Log.i(tag, msg);
			}
		}
	}

	private static String callerLocation() {
		StringBuffer stringBuffer = new StringBuffer();
		StackTraceElement stackTrage = Thread.currentThread().getStackTrace()[4];
		return stringBuffer.append(stackTrage.getClassName())
			.append(".")
			.append(stackTrage.getMethodName())
			.append("() line ")
			.append(stackTrage.getLineNumber())
			.append(": ")
			.toString();
	}

	public static void logDebug(String tag, String string) {
		if(enabled) {
			Log.d(tag, callerLocation() + string);
		}
	}

	public static void logWarn(String tag, String string) {
		if(enabled) {
			Log.w(tag, string);
		}
	}

	public static void logError(String tag, String string) {
		if(enabled) {
			Log.e(tag, string);
		}
	}
}
