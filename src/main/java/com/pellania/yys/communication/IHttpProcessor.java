/*
 * Contract for GET and POST requests that report through ICallback.
 */
package com.pellania.yys.communication;

import java.util.Map;

public interface IHttpProcessor {
    void post(String url, Map<String, Object> params, ICallback callback);
    void get(String url, Map<String, Object> params, ICallback callback);
}
