package app.dispatch;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on its own thread or threads. execute (from Executor) and post both dispatch.
 */
public interface Dispatcher extends Executor {

    void dispatch(Runnable runnable);

    @Override
    default void execute(Runnable runnable) {
        dispatch(runnable);
    }

    default void post(Runnable runnable) {
        dispatch(runnable);
    }

    <T> Future<T> schedule(Callable<T> callable, long delay, TimeUnit unit);
}
