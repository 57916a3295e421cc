/*
 * Logs caught throwables at error level under one tag, optionally with a numeric code appended to
 * the message.
 */
package com.fenrozo.dungeon.core.android;

import android.util.Log;

public final class ExceptionSink {

    public static void report(Throwable t) {
        Log.e("ExceptionSink", "caught exception", t);
    }

    public static void reportCode(Throwable t, int code) {
        Log.e("ExceptionSink", "caught exception, code " + code, t);
    }
}
