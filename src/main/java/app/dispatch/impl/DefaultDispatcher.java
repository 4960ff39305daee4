/*
 * Puts work on the main thread's Looper through one Handler. dispatch queues a Runnable, and so do
 * execute and post, since the interface routes both to it. schedule queues a HandlerFuture after a
 * delay and returns it. getInstance hands out one shared instance, which is also what
 * Dispatchers.current() returns on the main thread.
 */
package app.dispatch.impl;

import android.os.Handler;
import android.os.Looper;

import app.async2.HandlerFuture;
import app.dispatch.Dispatcher;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs everything on the main thread through one Handler.
 */
public class DefaultDispatcher implements Dispatcher {
    private static DefaultDispatcher instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected DefaultDispatcher() {
    }

    /**
     * Synchronized so that two threads calling at the same time still get one instance and one
     * Handler.
     */
    public static synchronized DefaultDispatcher getInstance() {
        if (instance == null) {
            instance = new DefaultDispatcher();
        }
        return instance;
    }

    @Override
    public void dispatch(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public <T> Future<T> schedule(Callable<T> callable, long delay, TimeUnit unit) {
        HandlerFuture<T> future = new HandlerFuture<>(callable, handler);
        // unit.toMillis turns, for example, a delay of 2 SECONDS into 2000 ms. The HandlerFuture
        // is itself the Runnable that the Handler runs.
        handler.postDelayed(future, unit.toMillis(delay));
        return future;
    }
}
