package app.dispatch;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on its own thread or threads. execute comes from Executor.
 */
public interface Dispatcher extends Executor {

    void dispatch(Runnable runnable);

    void post(Runnable runnable);

    <T> Future<T> schedule(Callable<T> callable, long delay, TimeUnit unit);
}
