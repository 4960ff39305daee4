/*
 * Tracks the app's live activities and the one most recently resumed, and can shut the whole app
 * down. It registers itself as its own lifecycle callback in onCreate. After that, each created
 * activity is added to a list and removed again when destroyed, while each resume replaces the
 * current-activity reference. exitApp finishes every tracked activity, then schedules a process
 * kill 500 ms later. AppHolder is initialized in both attachBaseContext and onCreate, each time
 * with a process checker that returns true for any process.
 */
package com.alralor.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.util.AppHolder;
import com.alralor.reader.ui.base.BaseActivity;

import common.task.TaskScheduler;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PRApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds each activity from its create callback to its destroy callback; entries are only added
     * after the callbacks are registered in onCreate.
     */
    private List<Activity> activities = new LinkedList<>();

    /**
     * Set on each resume and never cleared on pause or destroy, so it keeps pointing at the last
     * resumed activity.
     */
    private Activity currentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so AppHolder already has the application while the base context is
        // being attached.
        AppHolder.init(this, new AppHolder.ProcessChecker() {
            @Override
            public boolean check() {
                return true;
            }
        });
    }

    public void exitApp() {
        for (Activity a : activities) {
            a.finish();
        }
        // The kill is delayed by 500 ms so the finish calls above get a chance to run before the
        // process ends.
        TaskScheduler.getInstance().schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                android.os.Process.killProcess(android.os.Process.myPid());
                return null;
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        AppHolder.init(this, new AppHolder.ProcessChecker() {
            @Override
            public boolean check() {
                return true;
            }
        });
        super.onCreate();
        // Registration happens only here, so activities created before this point are not in the
        // list.
        this.registerActivityLifecycleCallbacks(this);
        BaseActivity.tryInitApp();
    }
}
