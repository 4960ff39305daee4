// Stand-in for the Flutter embedding's DartExecutor: no Dart VM runs here; it is the engine's BinaryMessenger, and a
// run plays the Dart side on it:
//   sendFromDart(channel, message, reply)    delivers a message from "Dart" to the platform handler of the channel;
//                                            reply.reply(...) gets its answer (null at once if no platform handler).
//   setDartMessageHandler(channel, handler)  receives what the platform sends on the channel (e.g. the events of an
//                                            EventChannel); platform sends with no Dart handler are dropped (reply null).
// Messages are bytes as the codecs make them, e.g. JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(m, args))
// and JSONMethodCodec.INSTANCE.decodeEnvelope(reply). Handlers run on the sending thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    public void sendFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        deliver(platformHandlers, channel, message, reply);
    }

    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        register(dartHandlers, channel, handler);
    }

    private static void register(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(Map<String, BinaryMessageHandler> handlers, String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> { };
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
