/*
 * Handler whose dispatchMessage reports any Throwable from a message's callback or handleMessage
 * to ExceptionSink, so a failing message does not escape to the Looper loop.
 */
package com.fenrozo.dungeon.core.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super();
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }
}
