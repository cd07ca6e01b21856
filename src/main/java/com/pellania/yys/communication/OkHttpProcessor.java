/*
 * Turns IHttpProcessor calls into okhttp requests on a single client, held in a static field that
 * is replaced whenever a new processor is built. Cookies are kept per host in memory and merged by
 * name as replies arrive. A POST goes as multipart when any parameter is a File and as a
 * url-encoded form otherwise; GET parameters go in the query string. Each reply is read in full on
 * okhttp's thread and then handed to the callback on a new daemon thread. Statuses outside 2xx are
 * reported as failures.
 */
package com.pellania.yys.communication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests with one OkHttpClient. Its cookie jar keeps the session the server opens at
 * login, so every later request, raw ones through getClient() included, goes as that user.
 * Each reply is handed to the callback on a thread of its own: callbacks may block their thread
 * (a toast off the main thread loops forever), which must not hold up okhttp's dispatcher.
 */
public class OkHttpProcessor implements IHttpProcessor {

    private static OkHttpClient mClient;

    public OkHttpProcessor() {
        // Building a second processor replaces the client, and with it the cookie store, so any
        // session held so far is dropped.
        mClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            // The store is keyed by host alone, so every cookie stored for a host goes with every
            // request to that host, whatever its path.
            private final Map<String, List<Cookie>> store = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // New cookies replace stored ones of the same name and the rest are kept. For
                // example, stored a=1,b=2 plus incoming b=3 gives a=1,b=3.
                List<Cookie> list = new ArrayList<>();
                List<Cookie> old = store.get(url.host());
                if (old != null) {
                    for (Cookie c : old) {
                        boolean replaced = false;
                        for (Cookie n : cookies) {
                            replaced |= n.name().equals(c.name());
                        }
                        if (!replaced) {
                            list.add(c);
                        }
                    }
                }
                list.addAll(cookies);
                store.put(url.host(), list);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> list = store.get(url.host());
                // An unknown host gets an empty list, never null.
                return list == null ? new ArrayList<Cookie>() : list;
            }
        }).build();
    }

    public static OkHttpClient getClient() {
        return mClient;
    }

    @Override
    public void post(String url, Map<String, Object> params, ICallback callback) {
        RequestBody body = null;
        if (params != null) {
            // A single File value among the parameters is enough to switch the whole body to
            // multipart.
            for (Object value : params.values()) {
                if (value instanceof File) {
                    body = multipart(params);
                }
            }
        }
        if (body == null) {
            Map<String, String> form = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null" and any other object
                    // into its toString.
                    form.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = new YFormBody().setHeaders(form);
        }
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    @Override
    public void get(String url, Map<String, Object> params, ICallback callback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, before anything is
        // queued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    private static RequestBody multipart(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                builder.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
            } else {
                builder.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }

    private void enqueue(Request request, final ICallback callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the whole body here means the delivery thread only touches plain values,
                // not the Response.
                final String result = response.body().string();
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            // Statuses outside 200–299 reach onFailure as text such as "HTTP 500",
                            // and the body is discarded.
                            callback.onFailure("HTTP " + code);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // Daemon threads do not keep the process alive if a callback never returns.
        thread.setDaemon(true);
        thread.start();
    }
}
