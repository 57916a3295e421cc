/*
 * Base Activity whose platform callbacks are final and each forward to a matching protected doX
 * hook inside a try/catch. Any Throwable from a hook is passed to ExceptionSink.report instead of
 * leaving the callback. Subclasses change behaviour only by overriding the doX hooks. By default
 * each hook calls straight through to the Activity implementation of the same callback. Callbacks
 * that return a boolean give false when their hook throws, and a failed create also finishes the
 * activity.
 */
package com.fenrozo.dungeon.core.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class SafeActivity extends Activity {

    /**
     * Default hooks reach Activity's own onX through super; an override should still call the
     * super doX, because Android requires lifecycle callbacks to call through to their super
     * implementation.
     */
    protected void doActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void doConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void doCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void doDestroy() {
        super.onDestroy();
    }

    protected boolean doKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected boolean doKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    protected boolean doKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    protected boolean doKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    protected void doNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void doPause() {
        super.onPause();
    }

    protected void doPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected void doRestart() {
        super.onRestart();
    }

    protected void doResume() {
        super.onResume();
    }

    protected void doStart() {
        super.onStart();
    }

    protected void doStop() {
        super.onStop();
    }

    protected boolean doTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    protected boolean doTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    /**
     * Wrappers are final so subclasses cannot bypass the catch by overriding the platform callback
     * directly.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            doActivityResult(requestCode, resultCode, data);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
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
    protected final void onCreate(Bundle savedInstanceState) {
        try {
            doCreate(savedInstanceState);
        } catch (Throwable t) {
            ExceptionSink.report(t);
            // Only the create path does this: an activity whose setup threw is closed rather than
            // left running half initialised. finish() sits in the catch block, so a Throwable from
            // it is not caught.
            this.finish();
        }
    }

    @Override
    protected final void onDestroy() {
        try {
            doDestroy();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false if the hook throws, so the key is reported as not handled and Android goes
        // on with its default handling of it.
        boolean isHandled = false;
        try {
            isHandled = doKeyDown(keyCode, event);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return isHandled;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same false-on-failure rule as onKeyDown, here for long presses.
        boolean isHandled = false;
        try {
            isHandled = doKeyLongPress(keyCode, event);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return isHandled;
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Same false-on-failure rule, here for repeated key events.
        boolean isHandled = false;
        try {
            isHandled = doKeyMultiple(keyCode, repeatCount, event);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return isHandled;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same false-on-failure rule, here for key releases.
        boolean isHandled = false;
        try {
            isHandled = doKeyUp(keyCode, event);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return isHandled;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        try {
            doNewIntent(intent);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    protected final void onPause() {
        try {
            doPause();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        try {
            doPostCreate(savedInstanceState);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    protected final void onRestart() {
        try {
            doRestart();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    protected final void onResume() {
        try {
            doResume();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    protected final void onStart() {
        try {
            doStart();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    protected final void onStop() {
        try {
            doStop();
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A throwing touch hook leaves the event marked as not consumed.
        boolean isHandled = false;
        try {
            isHandled = doTouchEvent(event);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return isHandled;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        // Same false-on-failure rule, here for trackball events.
        boolean isHandled = false;
        try {
            isHandled = doTrackballEvent(event);
        } catch (Throwable t) {
            ExceptionSink.report(t);
        }
        return isHandled;
    }
}
