// Stand-in for Firebase Crashlytics (not served here): records what it is given with android.util.Log under the tag
// "FirebaseCrashlytics" (a run reads it with Robolectric's ShadowLog), nothing else.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recordException " + throwable, throwable);
    }
}
