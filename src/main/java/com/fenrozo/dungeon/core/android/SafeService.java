/*
 * Base Service whose callbacks are final and forward to protected doX hooks in a try/catch that
 * reports any Throwable to ExceptionSink. Most hooks call the Service implementation by default;
 * doBind returns null. When a hook throws, callbacks with results fall back to fixed values: null
 * binder, START_NOT_STICKY and no rebind.
 */
package com.fenrozo.dungeon.core.android;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public abstract class SafeService extends Service {

    /**
     * Returns null by default, so the service cannot be bound until a subclass overrides this
     * hook.
     */
    protected IBinder doBind(Intent intent) {
        return null;
    }

    protected void doConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void doCreate() {
        super.onCreate();
    }

    protected void doDestroy() {
        super.onDestroy();
    }

    protected void doLowMemory() {
        super.onLowMemory();
    }

    protected void doRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Carries the deprecated onStart callback, which the default Service.onStartCommand still
     * calls.
     */
    @SuppressWarnings("deprecation")
    protected void doStartLegacy(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The default calls Service.onStartCommand, which in turn calls onStart; that call comes back
     * through the final onStart wrapper into doStartLegacy.
     */
    protected int doStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    protected boolean doUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        IBinder boundService = null;
        try {
            boundService = doBind(intent);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return boundService;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            doConfigurationChanged(newConfig);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final void onCreate() {
        try {
            doCreate();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            doDestroy();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            doLowMemory();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final void onRebind(Intent intent) {
        try {
            doRebind(intent);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onStart(Intent intent, int startId) {
        try {
            doStartLegacy(intent, startId);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Fallback when the hook throws: START_NOT_STICKY means the system will not recreate the
        // service after killing it unless start intents are pending.
        int startMode = START_NOT_STICKY;
        try {
            startMode = doStartCommand(intent, flags, startId);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return startMode;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // False when the hook throws, so the system will not call onRebind for later binds.
        boolean rebind = false;
        try {
            rebind = doUnbind(intent);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return rebind;
    }
}
