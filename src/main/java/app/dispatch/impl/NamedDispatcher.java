package app.dispatch.impl;

/**
 * A ThreadPoolDispatcher whose threads are named after it.
 */
public class NamedDispatcher extends ThreadPoolDispatcher {

    public NamedDispatcher(String name, int threads) {
        super(name, threads);
    }
}
