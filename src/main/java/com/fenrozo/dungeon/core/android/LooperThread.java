/*
 * Runs a thread that owns its own Looper and a Handler on it; the Handler reacts only to message
 * code -1, which quits the loop and lets run() finish. start() blocks the caller until run() has
 * created the handler, or until the thread is no longer alive, so sendDelayedMessage can be used
 * as soon as start() returns. The ready flag, guarded by this object's monitor, is the handshake
 * between the two threads. Any Throwable escaping the loop goes to ExceptionSink.reportCode with
 * code 2 while reportErrors is true.
 */
package com.fenrozo.dungeon.core.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LooperThread extends Thread {

    private boolean   ready        = false;
    private boolean   reportErrors = true;
    protected Handler handler;

    public LooperThread(String label) {
        super(label);
    }

    /**
     * Does nothing while handler is still null, which is the case before run() has built it.
     * Sending -1 quits the looper after delay_ms.
     */
    protected final void sendDelayedMessage(int what, long delay_ms) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.obj = null;
            handler.sendMessageDelayed(msg, delay_ms);
        }
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == -1) {
                        Looper.myLooper().quit();
                    }
                }
            };
            // Set and notify under the same monitor that start() waits on, so a waiter cannot miss
            // the signal; handler is already assigned at this point.
            synchronized (LooperThread.this) {
                ready = true;
                LooperThread.this.notifyAll();
            }
            Looper.loop();
        } catch (Throwable t) {
            try {
                if (reportErrors) {
                    ExceptionSink.reportCode(t, 2);
                }
            } catch (Throwable ignored) {
            }
        } finally {
            // Cleared on every exit from run(), both a normal quit and a failure.
            ready = false;
        }
    }

    @Override
    public void start() {
        super.start();
        try {
            // After a 20 ms pause, waits only if the thread is still alive; interrupts are
            // swallowed so the wait carries on.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // don't interrupt
        }
        if (this.isAlive()) {
            synchronized (LooperThread.this) {
                // If the thread dies without setting ready, no notify arrives, so the wait ends at
                // the latest after 120000 ms and the isAlive check then leaves the loop.
                while (this.isAlive() && !ready) {
                    try {
                        LooperThread.this.wait(120000);
                    } catch (InterruptedException e) {
                        // don't interrupt
                    }
                }
            }
        }
    }
}
