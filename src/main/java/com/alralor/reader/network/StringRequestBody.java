/*
 * Wraps the body text as an OkHttp request body for StringRequest POST calls.
 */
package com.alralor.reader.network;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * POST body for StringRequest. Its media type comes from getContentType when contentType is called.
 */
class StringRequestBody extends RequestBody {

    final String body;
    final StringRequest owner;

    StringRequestBody(StringRequest owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(owner.getContentType());
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        if (body != null) {
            // The body text is encoded with the platform default charset, and a null body writes
            // zero bytes.
            sink.writeString(body, Charset.defaultCharset());
        }
    }
}
