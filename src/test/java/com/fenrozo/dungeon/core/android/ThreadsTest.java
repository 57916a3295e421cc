/*
 * Checks that the safe handler, handler thread, looper thread and startable thread keep going or
 * end as expected when work throws. It uses Robolectric's main looper and paused clock, and counts
 * reports with SafeComponentsTest.reports().
 */
package com.fenrozo.dungeon.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ThreadsTest {

    @Test
    public void handlerReportsAThrowAndHandlesTheNextMessage() {
        SafeHandler handler = new SafeHandler(Looper.getMainLooper());
        AtomicReference<String> next = new AtomicReference<>();
        // The first posted task throws; the second must still run once the main looper is idled,
        // showing the throw ended only that message.
        handler.post(() -> {
            throw new IllegalStateException("message");
        });
        handler.post(() -> next.set("handled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("handled", next.get());
        assertEquals(1, SafeComponentsTest.reports());
    }

    @Test
    public void handlerThreadReportsAThrowWithCode2AndEnds() throws InterruptedException {
        // Empty anonymous subclass, so the behaviour under test comes entirely from
        // SafeHandlerThread.
        SafeHandlerThread thread = new SafeHandlerThread("safe") {
        };
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            throw new IllegalStateException("task");
        });
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(1, SafeComponentsTest.reports());
        // Only reportCode puts "code " in the message, so this shows the thread's throw went
        // through it with code 2.
        assertTrue(ShadowLog.getLogsForTag("ExceptionSink").get(0).msg.contains("code 2"));
    }

    @Test
    public void looperThreadQuitsOnceTheDelayPasses() throws InterruptedException {
        LooperThread thread = new LooperThread("looper") {
        };
        thread.start();
        assertSame(thread, thread.handler.getLooper().getThread());
        // The 300 ms real wait leaves the thread alive because Robolectric's clock has not moved;
        // only advancing it by the full 1000 ms delay lets the message through and the thread
        // quit.
        thread.sendDelayedMessage(-1, 1000);
        thread.join(300);
        assertTrue(thread.isAlive());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void startableThreadRunsOnTheNewThread() throws InterruptedException {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        StartableThread thread = new StartableThread("startable") {
            @Override
            public void run() {
                ranOn.set(Thread.currentThread());
            }
        };
        thread.start();
        thread.join(5000);
        // The run override must execute on the thread object itself, not on the caller.
        assertSame(thread, ranOn.get());
    }
}
