/*
 * Thread whose start() records true in the started flag before handing over to Thread.start. Its
 * run() is empty, so subclasses supply the work.
 */
package com.fenrozo.dungeon.core.android;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StartableThread extends Thread {

    private AtomicBoolean started;

    public StartableThread(String name) {
        super(name);
        this.started = new AtomicBoolean(false);
    }

    public void run() {

    }

    public void start() {
        // Set before super.start, so the flag is true even when Thread.start throws because the
        // thread was already started.
        started.set(true);
        super.start();
    }

}
