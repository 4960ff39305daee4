package com.alralor.reader.network;

import java.io.IOException;
import java.nio.charset.Charset;

import m.d0;
import m.x;

/**
 * POST body for LegacyRequest. Its media type comes from getContentType, which calls getHeaders
 * again.
 */
class LegacyRequestBody extends d0 {

    final String body;
    final LegacyRequest owner;

    LegacyRequestBody(LegacyRequest owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public x b() {
        return x.c(owner.getContentType());
    }

    @Override
    public void d(n.f_2 sink) throws IOException {
        if (body != null) {
            // A null body writes nothing; the text uses the platform default charset.
            sink.h1(body, Charset.defaultCharset());
        }
    }
}
