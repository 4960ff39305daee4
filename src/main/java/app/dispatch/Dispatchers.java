package app.dispatch;

import android.os.Looper;

import app.dispatch.impl.DefaultDispatcher;

public class Dispatchers {

    private static final ThreadLocal<Dispatcher> CURRENT = new ThreadLocal<>();

    /**
     * The dispatcher whose thread runs the caller: the main thread's is DefaultDispatcher, a pool
     * thread's is its pool. Null on any other thread.
     */
    public static Dispatcher current() {
        Dispatcher dispatcher = CURRENT.get();
        if (dispatcher == null && Looper.myLooper() == Looper.getMainLooper()) {
            return DefaultDispatcher.getInstance();
        }
        return dispatcher;
    }

    public static void setCurrent(Dispatcher dispatcher) {
        CURRENT.set(dispatcher);
    }
}
