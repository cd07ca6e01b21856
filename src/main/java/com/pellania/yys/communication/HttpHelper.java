/*
 * Sends GET and POST through one shared processor that init stores in a static field. init must
 * run before any request, because every call forwards to that field. The typed post turns a reply
 * into a result bean, and the raw post passes the body through unchanged. Both turn a failure into
 * the same fixed JSON shape, so callers see one format whether the network, the HTTP status or the
 * parsing failed.
 */
package com.pellania.yys.communication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.Map;

/**
 * Forwards every request to the processor passed to init. The typed post parses the reply into
 * the bean class its callers cast to; a failed request or an unreadable reply gives a bean of that
 * class with success "0", the reason in msg and an empty list.
 */
public class HttpHelper implements IHttpProcessor {

    private static IHttpProcessor mIHttpProcessor;

    private static HttpHelper mHttpHelper;

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (HttpHelper.class) {
            if (mHttpHelper == null) {
                mHttpHelper = new HttpHelper();
            }
        }
        return mHttpHelper;
    }

    public static void init(IHttpProcessor httpProcessor) {
        mIHttpProcessor = httpProcessor;
    }

    @Override
    public void post(String url, Map<String, Object> params, ICallback callback) {
        mIHttpProcessor.post(url, params, callback);
    }

    @Override
    public void get(String url, Map<String, Object> params, ICallback callback) {
        mIHttpProcessor.get(url, params, callback);
    }

    public void post(String url, Map<String, Object> params, final Class<? extends YResultBean> clazz, final YResultCallback callback) {
        post(url, params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                YResultBean bean;
                try {
                    bean = new Gson().fromJson(result, clazz);
                } catch (RuntimeException e) {
                    bean = null;
                }
                // A reply that Gson rejects, that is empty (fromJson gives null) or that lacks
                // success is treated like a failed request. For example, "{}" gives a bean with
                // success "0" and msg "数据错误".
                callback.result(bean != null && bean.success != null ? bean : failure(clazz, "数据错误"));
            }

            @Override
            public void onFailure(String result) {
                callback.result(failure(clazz, result));
            }
        });
    }

    public void postRaw(String url, Map<String, Object> params, final YResultCallback callback) {
        post(url, params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                callback.result(result);
            }

            @Override
            public void onFailure(String result) {
                // Failures still reach the raw callback as JSON text, so it can be parsed like a
                // real reply.
                callback.result(failureJson(result).toString());
            }
        });
    }

    private static JsonObject failureJson(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("success", "0");
        // A null message, such as from an IOException that has none, becomes "网络错误".
        json.addProperty("msg", msg == null ? "网络错误" : msg);
        JsonObject data = new JsonObject();
        data.add("list", new com.google.gson.JsonArray());
        json.add("data", data);
        return json;
    }

    private static YResultBean failure(Class<? extends YResultBean> clazz, String msg) {
        // Building the bean from the JSON tree gives it the same fields a server failure would
        // fill, including an empty data list.
        return new Gson().fromJson(failureJson(msg), clazz);
    }
}
