/*
 * Logs exceptions at error level with the exception's text and stack trace. The one-argument
 * methods use TAG; the three-argument one uses the caller's tag and doesn't read its context.
 */
package com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils;

import android.content.Context;
import android.util.Log;

/**
 * Writes caught exceptions to the log.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Exception e) {
        logException(e);
    }

    public static void logError(Context context, String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
