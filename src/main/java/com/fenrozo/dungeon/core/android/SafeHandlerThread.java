/*
 * HandlerThread whose run() sends any Throwable escaping the looper to ExceptionSink.reportCode
 * with code 2, instead of letting it reach the thread's uncaught handler.
 */
package com.fenrozo.dungeon.core.android;

import android.os.HandlerThread;

public abstract class SafeHandlerThread extends HandlerThread {

    public SafeHandlerThread(String name) {
        super(name);
    }

    public void run() {
        try {
            super.run();
        } catch (Throwable t) {
            ExceptionSink.reportCode(t, 2);
        }
    }
}
