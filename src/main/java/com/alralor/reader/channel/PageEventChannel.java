package com.alralor.reader.channel;

import f.a.a.e_2;

import i.a.c.a.d_2;

/**
 * Pushes page method calls to the listening side as one JSON string of pageId and args.
 */
public class PageEventChannel implements d_2.d_3 {
    private d_2.b_2 sink;

    @Override
    public void a(Object o, d_2.b_2 eventSink) {
        sink = eventSink;
    }

    @Override
    public void b(Object o) {

    }

    public void sendEvent(String pageId, String functionName, String arguments) {
        // Events sent before a listener attaches are dropped, not queued.
        if (sink == null) {
            return;
        }
        e_2 data = new e_2();
        data.put("pageId", pageId);
        e_2 args = new e_2();
        args.put("method", functionName);
        // A null argument string is sent as "".
        args.put("params", arguments != null?arguments:"");
        data.put("args", args);
        sink.success(data.g());
    }
}
