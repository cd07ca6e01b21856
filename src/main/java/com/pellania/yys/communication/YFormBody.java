/*
 * Wraps an okhttp FormBody built from a string map and passes content type, length and writing
 * through to it. Until setHeaders is called it is an empty form.
 */
package com.pellania.yys.communication;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * An x-www-form-urlencoded body. The map given to setHeaders holds the form fields.
 */
public class YFormBody extends RequestBody {

    private FormBody body = new FormBody.Builder().build();

    public YFormBody setHeaders(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are sent as empty fields.
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // Each call replaces the whole previous form and returns this for chaining.
        body = builder.build();
        return this;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
