/*
 * Drives activity, service and receiver subclasses through Robolectric and checks three things:
 * each hook still runs, a hook's result passes through, and a throw from a hook is logged under
 * the ExceptionSink tag and replaced by a fallback instead of escaping. The test subclasses record
 * each hook call and throw an IllegalStateException on demand, and reports() counts those logged
 * throwables. The switches on the test subclasses are static and outlive a test, so each test sets
 * them before building its component.
 */
package com.fenrozo.dungeon.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SafeComponentsTest {

    /**
     * Counts ExceptionSink log entries whose throwable is an IllegalStateException, the type every
     * test hook throws, so other logged errors don't inflate the count.
     */
    static int reports() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExceptionSink")) {
            if (item.throwable instanceof IllegalStateException) {
                count++;
            }
        }
        return count;
    }

    /**
     * Records each lifecycle hook after calling super, so the list shows the order the hooks ran
     * in. A test can pick one hook to fail, or make every input hook throw or return a chosen
     * answer.
     */
    public static class LifecycleActivity extends SafeActivity {
        final List<String> calls = new ArrayList<>();
        /**
         * Static because the hook must fail during construction, before a test can reach the
         * instance; an empty string matches no hook name.
         */
        static String failIn = "";
        boolean answer;
        boolean failInput;

        /**
         * Adds the hook before maybe throwing, so a failing hook still shows in calls.
         */
        private void record(String hook) {
            calls.add(hook);
            if (hook.equals(failIn)) {
                throw new IllegalStateException(hook);
            }
        }

        /**
         * Shared by all five input hooks, so one flag switches them all between returning answer
         * and throwing.
         */
        private boolean input() {
            if (failInput) {
                throw new IllegalStateException("input");
            }
            return answer;
        }

        @Override
        protected void doCreate(Bundle savedInstanceState) {
            super.doCreate(savedInstanceState);
            record("create");
        }

        @Override
        protected void doStart() {
            super.doStart();
            record("start");
        }

        @Override
        protected void doResume() {
            super.doResume();
            record("resume");
        }

        @Override
        protected void doPause() {
            super.doPause();
            record("pause");
        }

        @Override
        protected void doStop() {
            super.doStop();
            record("stop");
        }

        @Override
        protected void doDestroy() {
            super.doDestroy();
            record("destroy");
        }

        @Override
        protected boolean doKeyDown(int keyCode, KeyEvent event) {
            return input();
        }

        @Override
        protected boolean doKeyUp(int keyCode, KeyEvent event) {
            return input();
        }

        @Override
        protected boolean doKeyLongPress(int keyCode, KeyEvent event) {
            return input();
        }

        @Override
        protected boolean doKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            return input();
        }

        @Override
        protected boolean doTrackballEvent(MotionEvent event) {
            return input();
        }
    }

    @Test
    public void lifecycleHooksRunAndAThrowIsReported() {
        // Only resume throws; the remaining hooks running afterwards show the throw did not break
        // the lifecycle.
        LifecycleActivity.failIn = "resume";
        LifecycleActivity activity = Robolectric.buildActivity(LifecycleActivity.class)
                .setup().pause().stop().destroy().get();
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "destroy"), activity.calls);
        // Exactly one report: the single resume throw.
        assertEquals(1, reports());
    }

    @Test
    public void throwFromCreateIsReportedAndFinishes() {
        LifecycleActivity.failIn = "create";
        LifecycleActivity activity = Robolectric.buildActivity(LifecycleActivity.class).create().get();
        assertEquals(1, reports());
        // The test expects a throw from create to be reported and the activity to finish rather
        // than carry on half built.
        assertTrue(activity.isFinishing());
    }

    /**
     * Calls the public input entry points, not the do hooks, so the wrapper sits between the call
     * and the hook; the order is key down, up, long press, multiple with repeat 2, then trackball.
     */
    private static boolean[] allInput(LifecycleActivity activity) {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent ball = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0);
        return new boolean[] {
            activity.onKeyDown(KeyEvent.KEYCODE_A, key),
            activity.onKeyUp(KeyEvent.KEYCODE_A, key),
            activity.onKeyLongPress(KeyEvent.KEYCODE_A, key),
            activity.onKeyMultiple(KeyEvent.KEYCODE_A, 2, key),
            activity.onTrackballEvent(ball)
        };
    }

    @Test
    public void inputReturnsTheHookAnswerAndFalseWhenItThrows() {
        // Reset so no lifecycle hook throws during setup, which would add reports.
        LifecycleActivity.failIn = "";
        LifecycleActivity activity = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
        activity.answer = true;
        for (boolean handled : allInput(activity)) {
            assertTrue(handled);
        }
        // Each of the five entries now throws, and each is expected to yield false and one report,
        // giving 5.
        activity.failInput = true;
        for (boolean handled : allInput(activity)) {
            assertFalse(handled);
        }
        assertEquals(5, reports());
    }

    /**
     * Start and bind hooks that return fixed results, or throw when fail is set.
     */
    public static class BoundService extends SafeService {
        static final IBinder BINDER = new Binder();
        static boolean fail;

        @Override
        protected int doStartCommand(Intent intent, int flags, int startId) {
            if (fail) {
                throw new IllegalStateException("start");
            }
            return Service.START_REDELIVER_INTENT;
        }

        @Override
        protected IBinder doBind(Intent intent) {
            if (fail) {
                throw new IllegalStateException("bind");
            }
            return BINDER;
        }
    }

    @Test
    public void serviceReturnsHookResultsAndDefaultsWhenTheyThrow() {
        BoundService service = Robolectric.buildService(BoundService.class).create().get();
        // Set after create so the switch only affects the calls below.
        BoundService.fail = false;
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent(), 0, 1));
        assertSame(BoundService.BINDER, service.onBind(new Intent()));
        BoundService.fail = true;
        // With the hooks throwing, the expected fallbacks are START_NOT_STICKY for start and null
        // for bind, and each throw adds one report for a total of 2.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 2));
        assertNull(service.onBind(new Intent()));
        assertEquals(2, reports());
    }

    @Test
    public void receiverHandsOnAndReportsAThrow() {
        final List<Object> got = new ArrayList<>();
        // The hook records both arguments before throwing, showing that onReceive passed them
        // through unchanged and then absorbed the throw.
        SafeReceiver receiver = new SafeReceiver() {
            @Override
            protected void handleReceive(Context context, Intent intent) {
                got.add(context);
                got.add(intent);
                throw new IllegalStateException("receive");
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("ping");
        receiver.onReceive(context, intent);
        assertEquals(List.of(context, intent), got);
        assertEquals(1, reports());
    }
}
