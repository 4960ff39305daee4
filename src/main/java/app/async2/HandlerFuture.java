/*
 * Runs a Callable as a FutureTask that may be posted to an Android Handler; when cancel succeeds,
 * any queued posts of this task are removed from that Handler so the Runnable is dropped.
 */
package app.async2;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class HandlerFuture<V> extends FutureTask<V> {
    private final Handler handler;

    public HandlerFuture(final Callable<V> Callable, Handler handler) {
        super(Callable);
        this.handler = handler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        // Removal happens only after a successful cancel, and a null handler skips it.
        if (cancelled && this.handler != null) {
            this.handler.removeCallbacks(this);
        }
        return cancelled;
    }
}
