package com.alralor.reader.network;

import java.io.IOException;
import java.nio.charset.Charset;

import m.d0;
import m.x;

/**
 * POST body for StringRequest. Its media type comes from getContentType when b is called.
 */
class StringRequestBody extends d0 {

    final String body;
    final StringRequest owner;

    StringRequestBody(StringRequest owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public x b() {
        return x.c(owner.getContentType());
    }

    @Override
    public void d(n.f_2 sink) throws IOException {
        // A null body writes nothing.
        if (body != null) {
            // Text is encoded with the platform default charset, whatever charset the content type
            // names.
            sink.h1(body, Charset.defaultCharset());
        }
    }
}
