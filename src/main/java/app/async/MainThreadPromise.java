/*
 * Promise whose done and fail callbacks run on the dispatcher that was current when it was
 * constructed, or on the default dispatcher when none was current. Settling while already on that
 * dispatcher goes straight to the jdeferred base class. Settling from anywhere else posts one task
 * that walks the registered callbacks, catching and logging each failure. Each single-callback
 * overload repeats the same dispatcher check, so a callback runs inline only when its caller is
 * already on the captured dispatcher. resolve and reject print the already-settled
 * IllegalStateException instead of throwing it.
 */
package app.async;

import com.obletec.core.log.CMLog;

import app.dispatch.Dispatcher;
import app.dispatch.Dispatchers;
import app.dispatch.impl.DefaultDispatcher;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class MainThreadPromise<D, F, P> extends DeferredObject<D, F, P> {

    private D lastResult;

    Dispatcher scheduler;

    public MainThreadPromise() {

        // The dispatcher is captured once, here, so construct the promise on the thread whose
        // dispatcher should receive the callbacks.
        scheduler = Dispatchers.current();
        if (scheduler == null) {
            scheduler = DefaultDispatcher.getInstance();
        }
    }

    @Override
    protected void triggerDone(final D result) {
        // If already on that dispatcher, super.triggerDone runs directly. Otherwise the callbacks in doneCallbacks run
        // in one dispatched task, and each failure is logged so the remaining callbacks still run.
        if (scheduler.equals(Dispatchers.current())) {
            super.triggerDone(result);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    // doneCallbacks is read when the task runs, not when it was posted, and each
                    // callback goes through the single-callback overload below.
                    for (final DoneCallback<D> callback : doneCallbacks) {
                        try {
                            triggerDone(callback, result);
                        } catch (Exception e) {
                            CMLog.e("an uncaught exception occured in a DoneCallback", e.getMessage());
                        }
                    }
                }
            });
        }
        lastResult = result;
    }

    @Override
    protected void triggerDone(final DoneCallback<D> callback, final D result) {
        // The check uses the dispatcher current at call time; on a mismatch this posts one task
        // for this callback alone.
        if (scheduler.equals(Dispatchers.current())) {
            callback.onDone(result);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.onDone(result);
                }
            });
        }
    }

    @Override
    protected void triggerFail(final F reason) {
        // Same routing as triggerDone, applied to the fail callbacks in failCallbacks.
        if (scheduler.equals(Dispatchers.current())) {
            super.triggerFail(reason);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    for (final FailCallback<F> failCallback : failCallbacks) {
                        try {
                            triggerFail(failCallback, reason);
                        } catch (Exception e) {
                            CMLog.e("an uncaught exception occured in a FailCallback", e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void triggerFail(final FailCallback<F> callback, final F reason) {
        // Same as the single done-callback overload, applied to a fail callback.
        if (scheduler.equals(Dispatchers.current())) {
            callback.onFail(reason);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(reason);
                }
            });
        }
    }

    /**
     * Only IllegalStateException from super.reject is caught and printed. Every other exception is
     * rethrown.
     */
    @Override
    public org.jdeferred.Deferred<D, F, P> reject(F reason) {
        // jdeferred's DeferredObject throws IllegalStateException once the deferred is no longer
        // pending, so a second settle is printed here and this is still returned for chaining.
        try {
            super.reject(reason);
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                e.printStackTrace();
            } else {
                // Only unchecked exceptions can reach this point, so rethrowing needs no throws
                // clause.
                throw e;
            }
        }
        return this;
    }

    /**
     * Only IllegalStateException from super.resolve is caught and printed. Every other exception is
     * rethrown.
     */
    @Override
    public org.jdeferred.Deferred<D, F, P> resolve(D resolve) {
        // Same handling as reject: a resolve on an already settled promise is printed, and this is
        // returned either way.
        try {
            super.resolve(resolve);
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
        return this;
    }

}
