package com.alralor.reader.network;

import java.util.Map;

import f.h.a.a.d_2;
import f.h.a.a.f.a;

/**
 * Both queues are static, so every StringRequest and LegacyRequest shares the same two queues.
 */
public abstract class BaseRequest<Response> {
    private static d_2 requestQueue;
    private static d_2 backgroundQueue;

    public final d_2 getBackgroundQueue() {
        if (backgroundQueue == null) {
            backgroundQueue = new a("DispatchUtil_Presenter_Background_Queue", 3);
        }
        return backgroundQueue;
    }

    public String getContentType() {
        Map<String, String> headers = getHeaders();
        if ((headers != null) && (headers.containsKey("Content-Type"))) {
            return headers.get("Content-Type");
        }
        // Used when getHeaders returns null or has no "Content-Type" key. The match is
        // case-sensitive, so a "content-type" entry still falls back here.
        return "application/json; charset=UTF-8";
    }

    public abstract Map<String, String> getHeaders();

    public final d_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new a("DispatchUtil_Presenter_Request_Queue", 10);
        }
        return requestQueue;
    }
}
