/*
 * Registers a JSON-codec method channel and forwards every call to MethodRouter with this
 * channel's name, the method name and the arguments as a string. When the router's promise is
 * done, a RequestSuccessTask is posted to TaskScheduler. When it fails, the stack trace is printed
 * and a RequestErrorTask is posted, so the Flutter result is always answered from the scheduler.
 */
package com.alralor.reader.bridge.channel;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import com.alralor.reader.bridge2.MethodRouter;
import common.task.TaskScheduler;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class RequestChannel {

    private final MethodChannel requestChannel;

    public RequestChannel(BinaryMessenger messenger) {
        requestChannel = new MethodChannel(messenger, "com.migu.zx.api/request", JSONMethodCodec.INSTANCE);
        requestChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {

            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
                // A call without arguments throws a NullPointerException at toString, so no reply
                // is sent through the promise path.
                Promise<String, Exception, Void> future = MethodRouter.getInstance().invoke("com.migu.zx.api/request", call.method, call.arguments.toString());
                future.done(new DoneCallback() {

                    @Override
                    public void onDone(Object o) {
                        final String msg = (String) o;
                        TaskScheduler.getInstance().post(new RequestSuccessTask(result, msg));
                    }
                });

                future.fail(new FailCallback() {

                    @Override
                    public void onFail(Object exception) {
                        Exception e = (Exception)exception;
                        // Failures are logged here before the error reply is queued; the Flutter
                        // side receives only the exception's message.
                        e.printStackTrace();
                        TaskScheduler.getInstance().post(new RequestErrorTask(result, e));
                    }
                });
            }
        });
    }
}
