/*
 * Sends the record-book requests to the server as POSTs. Most go through the shared HttpHelper,
 * whose reply is parsed into a result bean and handed to the caller's YResultCallback. getCalendar
 * instead builds its own OkHttp request and gives the raw response to an OkHttp Callback. The
 * class keeps no request state: the single instance is only a shared access point. Every method
 * returns at once, and the reply arrives later through the callback.
 */
package com.pellania.yys.record;

import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;
import com.pellania.yys.communication.OkHttpProcessor;
import com.pellania.yys.communication.YFormBody;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * The user's swipe-record books and the marked days of each.
 */
public class YRecord {

    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static YRecord mYRecord;

    private YRecord() {
    }

    public static YRecord getInstance() {
        // Locking on the class keeps two first calls from different threads from creating two
        // instances.
        synchronized (YRecord.class) {
            if (mYRecord == null) {
                mYRecord = new YRecord();
            }
        }
        return mYRecord;
    }

    /**
     * Saves the note of a day: accid, day, merch, fee, remarks.
     */
    public void recMerch(Map<String, String> params, YResultCallback callback) {
        // HttpHelper.post takes Object values, so the String map is copied into a new map; the
        // caller's own map is not the one passed on.
        HttpHelper.getInstance().post(YUrl.MERCH_REC, new HashMap<String, Object>(params), YResultBean.class, callback);
    }

    public void recMark(String accid, String day, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("accid", accid);
        params.put("day", day);
        HttpHelper.getInstance().post(YUrl.REC_MARK, params, YResultBean.class, callback);
    }

    public void delNote(String accid, String day, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("accid", accid);
        params.put("day", day);
        HttpHelper.getInstance().post(YUrl.NOTE_DEL, params, YResultBean.class, callback);
    }

    /**
     * The days of month (yyyy-MM) in book accid; the caller reads the reply itself.
     */
    public void getCalendar(String month, String accid, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("month", month);
        params.put("accid", accid);
        // This path skips HttpHelper, so no bean is parsed. The caller gets the raw OkHttp
        // response, and enqueue runs the callback on an OkHttp worker thread rather than the UI
        // thread.
        Request request = new Request.Builder().url(YUrl.CALENDAR_GET).post(new YFormBody().setHeaders(params)).build();
        OkHttpProcessor.getClient().newCall(request).enqueue(callback);
    }

    public void getAccList(String page, String status, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("status", status);
        // Unlike the other calls, the reply is parsed into YRecordBean rather than YResultBean,
        // for the books of the given page and status.
        HttpHelper.getInstance().post(YUrl.ACCOUNT_LIST, params, YRecordBean.class, callback);
    }

    public void delAcc(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ACCOUNT_DEL, params, YResultBean.class, callback);
    }

    public void doneAcc(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ACCOUNT_DONE, params, YResultBean.class, callback);
    }
}
