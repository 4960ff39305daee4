/*
 * POST body for LegacyRequest. Its media type comes from getContentType, which reads the owner's
 * headers at call time, and it writes the body string or nothing when the body is null.
 */
package com.alralor.reader.network;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.MediaType;

class LegacyRequestBody extends RequestBody {

    final String body;
    final LegacyRequest owner;

    LegacyRequestBody(LegacyRequest owner, String body) {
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
            sink.writeString(body, Charset.defaultCharset());
        }
    }
}
