/*
 * Checks AsyncTasks' threading. execute runs work on the background worker and its completion on
 * the main thread, and the completion still runs after the work throws. post, postDelayed and
 * removeCallbacks schedule work on the main thread.
 */
package com.galreria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.galreria.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AsyncTasks' two threads: 1 the background worker, 2 the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {

    @Test
    public void workRunsOnTheWorkerThenDoneOnTheMainThread() {
        // Synchronized because the worker and the main thread both append to it.
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        // An array lets the lambdas record threads, since captured locals must be effectively
        // final.
        final Thread[] threads = new Thread[3];
        AsyncTasks.execute(() -> {
            threads[0] = Thread.currentThread();
            order.add("bg");
        }, () -> {
            threads[1] = Thread.currentThread();
            order.add("done");
        });
        // A failing task still lets its completion run.
        AsyncTasks.execute(1, () -> {
            throw new IllegalStateException("test");
        }, () -> order.add("done after failure"));

        // Waits until both completions have run; the assertion below then expects them in
        // submission order.
        TestApp.waitFor(() -> order.size() == 3);

        assertEquals(List.of("bg", "done", "done after failure"), order);
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }

    @Test
    public void mainThreadPostsDelaysAndRemovals() {
        final List<String> ran = new ArrayList<>();
        Runnable late = () -> ran.add("late");
        Runnable removed = () -> ran.add("removed");
        AsyncTasks.postDelayed(2, late, 1000);
        AsyncTasks.postDelayed(2, removed, 500);
        AsyncTasks.post(2, () -> ran.add("now"));
        AsyncTasks.removeCallbacks(removed);

        // Idling 10 ms runs only the undelayed post, and removed never runs. A further 1000 ms
        // reaches late's 1000 ms delay.
        TestApp.idle(10);
        assertEquals(List.of("now"), ran);
        TestApp.idle(1000);
        assertEquals(List.of("now", "late"), ran);
    }
}
