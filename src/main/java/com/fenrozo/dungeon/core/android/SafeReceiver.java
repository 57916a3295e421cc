/*
 * BroadcastReceiver whose final onReceive passes each broadcast to the subclass's handleReceive
 * and reports any Throwable to ExceptionSink, so the exception never leaves onReceive.
 */
package com.fenrozo.dungeon.core.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SafeReceiver extends BroadcastReceiver {

    protected abstract void handleReceive(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            handleReceive(context, intent);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }
}
