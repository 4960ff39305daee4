package app.async;

import com.obletec.core.log.CMLog;

import app.dispatch.Dispatcher;
import app.dispatch.Dispatchers;
import app.dispatch.impl.DefaultDispatcher;

import o.a.e_2;
import o.a.i.b_2;

/**
 * Callbacks run on the dispatcher that Dispatchers.current() returned at construction, or on
 * DefaultDispatcher if that was null.
 */
public class MainThreadPromise<D, F, P> extends b_2<D, F, P> {

    private D lastResult;

    Dispatcher scheduler;

    public MainThreadPromise() {

        scheduler = Dispatchers.current();
        if (scheduler == null) {
            scheduler = DefaultDispatcher.getInstance();
        }
    }

    @Override
    protected void f(final D result) {
        // If already on that dispatcher, super.f runs directly. Otherwise the callbacks in c run
        // in one dispatched task, and each failure is logged so the remaining callbacks still run.
        if (scheduler.equals(Dispatchers.current())) {
            super.f(result);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    for (final o.a.c_2<D> callback : c) {
                        try {
                            g(callback, result);
                        } catch (Exception e) {
                            CMLog.e("an uncaught exception occured in a DoneCallback", e.getMessage());
                        }
                    }
                }
            });
        }
        // Stored before any dispatched callback has run.
        lastResult = result;
    }

    @Override
    protected void g(final o.a.c_2<D> callback, final D result) {
        if (scheduler.equals(Dispatchers.current())) {
            callback.a(result);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.a(result);
                }
            });
        }
    }

    @Override
    protected void h(final F reason) {
        // Same routing as f, applied to the fail callbacks in d.
        if (scheduler.equals(Dispatchers.current())) {
            super.h(reason);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    for (final e_2<F> failCallback : d) {
                        try {
                            i(failCallback, reason);
                        } catch (Exception e) {
                            CMLog.e("an uncaught exception occured in a FailCallback", e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void i(final e_2<F> callback, final F reason) {
        if (scheduler.equals(Dispatchers.current())) {
            callback.a(reason);
        } else {
            scheduler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.a(reason);
                }
            });
        }
    }

    /**
     * Only IllegalStateException from super.j is caught and printed. Every other exception is
     * rethrown.
     */
    @Override
    public o.a.b_2<D, F, P> j(F reason) {
        try {
            super.j(reason);
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
        return this;
    }

    /**
     * Only IllegalStateException from super.k is caught and printed. Every other exception is
     * rethrown.
     */
    @Override
    public o.a.b_2<D, F, P> k(D resolve) {
        try {
            super.k(resolve);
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
