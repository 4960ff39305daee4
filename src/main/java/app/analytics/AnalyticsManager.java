package app.analytics;

import com.alralor.reader.bean.AnalyticsInfo;

import app.util.DispatchExecutors;

/**
 * Reports analytics events off the caller's thread, so a page's call is answered without waiting.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void report(final AnalyticsInfo info) {
        DispatchExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                info.trackEvent();
            }
        });
    }
}
