package app.base.common.track;

import android.util.Log;

import com.alralor.reader.bean.TrackInfo;

/**
 * The app's own error tracker, used when no FirebaseApp is initialised: each report is logged
 * under the tag "TrackReporter".
 */
public class TrackReporter {
    private static TrackReporter instance;

    public static TrackReporter getInstance() {
        if (instance == null) {
            instance = new TrackReporter();
        }
        return instance;
    }

    public void report(TrackInfo info) {
        Log.w("TrackReporter", info.message);
    }
}
