package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import app.logging.AppLogger;

/**
 * Each method drops a null message, and logDebugIfNotEmpty also drops an empty one. Method names
 * do not match the AppLogger level called, e.g. logDebug calls info and logInfo calls error.
 */
public class LogHelper {

    public static void logVerbose(String tag, String messager) {
        if (messager == null) return;
        AppLogger.instance.debug(tag, messager);
    }

    public static void logInfo(String tag, String messager) {
        if (messager == null) return;
        AppLogger.instance.error(tag, messager);
    }

    public static void logErrorWithThrowable(String TAG, String message, Throwable ex) {
        if (message == null) return;
        AppLogger.instance.debugWithThrowable(TAG, message, ex);
    }

    public static void logDebug(String tag, String messager) {
        if (messager == null) return;
        AppLogger.instance.info(tag, messager);
    }

    public static void logDebugIfNotEmpty(String tag, String messager) {
        if (TextUtils.isEmpty(messager)) return;
        AppLogger.instance.logInfo(tag, messager);
    }

    public static void logWarn(String tag, String messager) {
        if (messager == null) return;
        AppLogger.instance.verbose(tag, messager);
    }


    public static void logTrace(String tag, String messager) {
        if (messager == null) return;
        AppLogger.instance.warning(tag, messager);
    }
}
