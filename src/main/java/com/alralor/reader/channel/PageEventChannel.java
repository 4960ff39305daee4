/*
 * Sends page events to Flutter over an EventChannel. sendEvent wraps a page id, method name and
 * argument string as {"pageId":…, "args":{"method":…, "params":…}} JSON text.
 */
package com.alralor.reader.channel;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.EventChannel;

public class PageEventChannel implements EventChannel.StreamHandler {
    private EventChannel.EventSink sink;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        sink = eventSink;
    }

    @Override
    public void onCancel(Object o) {

    }

    public void sendEvent(String pageId, String functionName, String arguments) {
        // Events sent before Flutter starts listening are dropped, not queued; onCancel leaves
        // sink set.
        if (sink == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("pageId", pageId);
        JSONObject args = new JSONObject();
        args.put("method", functionName);
        // params stays a string inside the JSON rather than a nested object; a null becomes "".
        args.put("params", arguments != null?arguments:"");
        data.put("args", args);
        sink.success(data.toJSONString());
    }
}
