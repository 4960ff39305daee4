/*
 * Holds one shared NamedDispatcher, built when the class loads with the name "App_Dispatch" and
 * the argument 3, for callers that need a common executor.
 */
package app.util;

import app.dispatch.Dispatcher;
import app.dispatch.impl.NamedDispatcher;

public class DispatchExecutors {

    private static Dispatcher executor = new NamedDispatcher("App_Dispatch", 3);

    public static Dispatcher getExecutor() {
        return executor;
    }
}
