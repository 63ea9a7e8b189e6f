package com.galreria.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Runs work on one of two threads, named by number: 1 is a single background worker thread that
 * runs tasks in order, 2 is the main thread. Completion runnables always run on the main thread.
 */
public final class AsyncTasks {

    public static final int THREAD_BACKGROUND = 1;
    public static final int THREAD_MAIN = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workerHandler;

    private AsyncTasks() {
    }

    /**
     * Runs bg on the background worker, then done on the main thread.
     */
    public static void execute(Runnable bg, Runnable done) {
        execute(THREAD_BACKGROUND, bg, done);
    }

    public static void execute(int thread, Runnable bg) {
        execute(thread, bg, null);
    }

    /**
     * Runs bg on the given thread, then posts done (may be null) to the main thread. An exception
     * thrown by bg is printed and done still runs, so a caller waiting for it is never left hanging.
     */
    public static void execute(int thread, final Runnable bg, final Runnable done) {
        post(thread, new Runnable() {
            @Override
            public void run() {
                try {
                    bg.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (done != null) {
                    mainHandler.post(done);
                }
            }
        });
    }

    public static void post(int thread, Runnable r) {
        postDelayed(thread, r, 0L);
    }

    public static void postDelayed(int thread, Runnable r, long delayMillis) {
        if (thread == THREAD_MAIN) {
            mainHandler.postDelayed(r, delayMillis);
        } else if (thread == THREAD_BACKGROUND) {
            if (!worker(false).postDelayed(r, delayMillis)) {
                // The worker's looper has quit; start a new worker and post there.
                worker(true).postDelayed(r, delayMillis);
            }
        } else {
            throw new IllegalArgumentException("unknown thread " + thread);
        }
    }

    /**
     * Removes r from both threads' pending posts; one that already started is not stopped.
     */
    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
        synchronized (AsyncTasks.class) {
            if (workerHandler != null) {
                workerHandler.removeCallbacks(r);
            }
        }
    }

    private static synchronized Handler worker(boolean restart) {
        if (workerHandler == null || restart) {
            HandlerThread thread = new HandlerThread("AsyncTasks-worker", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }
}
