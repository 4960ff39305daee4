// Stand-in for audio_service's AudioServicePlugin: getFlutterEngine(context) gives the one engine, created on the first
// call on the application context and kept, as in the real plugin, in FlutterEngineCache under "audio_service_engine".
package com.ryanheise.audioservice;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class AudioServicePlugin {
    // MainActivity reads this static int (short name A; the real field is unknown) only to load the class first.
    public static int A;
    private static final String flutterEngineId = "audio_service_engine";

    public static synchronized FlutterEngine getFlutterEngine(Context context) {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(flutterEngineId);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context.getApplicationContext());
            FlutterEngineCache.getInstance().put(flutterEngineId, flutterEngine);
        }
        return flutterEngine;
    }
}
