package common.task;

import app.dispatch.impl.DefaultDispatcher;

/**
 * Posts and schedules work on the main thread.
 */
public class TaskScheduler extends DefaultDispatcher {
    private static TaskScheduler instance;

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }
}
