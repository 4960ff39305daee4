/*
 * Base for the HTTP request classes, holding the two dispatchers that execute hands its stages to.
 * Both are static and created lazily, so all request instances share them. getContentType derives
 * the POST media type from getHeaders.
 */
package com.alralor.reader.network;

import java.util.Map;

import app.dispatch.Dispatcher;
import app.dispatch.impl.NamedDispatcher;

public abstract class BaseRequest<Response> {
    private static Dispatcher requestQueue;
    private static Dispatcher backgroundQueue;

    public final Dispatcher getBackgroundQueue() {
        if (backgroundQueue == null) {
            // Shared by the build and response-reading stages of every request; the second
            // argument is 3 here and 10 for the request queue.
            backgroundQueue = new NamedDispatcher("DispatchUtil_Presenter_Background_Queue", 3);
        }
        return backgroundQueue;
    }

    public String getContentType() {
        Map<String, String> headers = getHeaders();
        // The lookup is case-sensitive: only the exact key "Content-Type" overrides the default
        // "application/json; charset=UTF-8".
        if ((headers != null) && (headers.containsKey("Content-Type"))) {
            return headers.get("Content-Type");
        }
        return "application/json; charset=UTF-8";
    }

    public abstract Map<String, String> getHeaders();

    public final Dispatcher getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new NamedDispatcher("DispatchUtil_Presenter_Request_Queue", 10);
        }
        return requestQueue;
    }
}
