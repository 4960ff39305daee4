package com.alralor.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ryanheise.audioservice.AudioServicePlugin;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: starts the app as the host does and plays the Dart side on the started engine.
 */
public final class DartSide {
    private static final Object NO_REPLY = new Object();

    private DartSide() {
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> clazz = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, launch).setup().get();
    }

    public static DartExecutor dart() {
        return AudioServicePlugin.getFlutterEngine(RuntimeEnvironment.getApplication()).getDartExecutor();
    }

    /** Sends a method call from Dart and waits for its answer; an error answer throws FlutterException. */
    public static Object call(String channel, String method, Object arguments) {
        final AtomicReference<Object> reply = new AtomicReference<>(NO_REPLY);
        dart().sendFromDart(channel, JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                message -> reply.set(message));
        pumpUntil(() -> reply.get() != NO_REPLY);
        Object message = reply.get();
        return message == null ? null : JSONMethodCodec.INSTANCE.decodeEnvelope((java.nio.ByteBuffer) message);
    }

    /** Calls a method on com.migu.zx.api/bridge with the arguments {"params": params}. */
    public static Object bridge(String method, String params) throws Exception {
        return call("com.migu.zx.api/bridge", method, new org.json.JSONObject("{\"params\":" + params + "}"));
    }

    /** Whether something was logged under tag with text in its message. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, its clock moving 10 ms a turn, until done holds (at most 20 s). */
    public static void pumpUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
