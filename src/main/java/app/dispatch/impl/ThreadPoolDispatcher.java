/*
 * Runs tasks on a fixed-size scheduled pool of daemon threads. Every thread the pool creates first
 * records this dispatcher in Dispatchers' thread-local, so Dispatchers.current() on a worker
 * returns the pool that owns it. dispatch and schedule hand work straight to the
 * ScheduledExecutorService.
 */
package app.dispatch.impl;

import app.dispatch.Dispatcher;
import app.dispatch.Dispatchers;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed pool of daemon threads; each of them reports this dispatcher as Dispatchers.current().
 */
public class ThreadPoolDispatcher implements Dispatcher {
    private final ScheduledExecutorService pool;

    public ThreadPoolDispatcher(int threads) {
        this("ThreadPoolDispatcher", threads);
    }

    protected ThreadPoolDispatcher(final String name, int threads) {
        // The pool is created with `threads` core threads, and the factory below is called each
        // time the pool starts a worker.
        pool = Executors.newScheduledThreadPool(threads, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once per worker thread, before that thread takes its first task.
                        // Code inside a task can then find its own dispatcher without being given
                        // it.
                        Dispatchers.setCurrent(ThreadPoolDispatcher.this);
                        runnable.run();
                    }
                }, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive when only they remain.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void dispatch(Runnable runnable) {
        pool.execute(runnable);
    }

    @Override
    public <T> Future<T> schedule(Callable<T> callable, long delay, TimeUnit unit) {
        return pool.schedule(callable, delay, unit);
    }
}
