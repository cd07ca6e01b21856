/*
 * Sends the repayment-reminder requests to the server, each as a POST through the shared
 * HttpHelper, with the reply parsed into a bean and given to the caller's YResultCallback. The two
 * list calls parse into YBillBean, whose data items are YBillEntity; the single-bill and change
 * calls parse into YResultBean. Every method returns at once, and the result arrives only through
 * the callback.
 */
package com.pellania.yys.repay;

import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's repayment reminders: credit-card bills and loans.
 */
public class YBill {

    private static YBill mYBill;

    private YBill() {
    }

    public static YBill getInstance() {
        // Locking on the class keeps concurrent first calls from making two instances.
        synchronized (YBill.class) {
            if (mYBill == null) {
                mYBill = new YBill();
            }
        }
        return mYBill;
    }

    public void getBillS(YResultCallback callback) {
        // This call takes no parameters, so an empty map is sent. The reply is read as a YBillBean
        // of YBillEntity items.
        HttpHelper.getInstance().post(YUrl.BILLS, new HashMap<String, Object>(), YBillBean.class, callback);
    }

    /**
     * The credit cards by interest-free days, best first.
     */
    public void mainXi(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.MIANXI, new HashMap<String, Object>(), YBillBean.class, callback);
    }

    /**
     * Marks the bill repaid.
     */
    public void marketBill(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.MARKETBILL, params, YResultBean.class, callback);
    }

    public void getBill(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.BILL_GET, params, YResultBean.class, callback);
    }

    public void delBill(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.BILL_DEL, params, YResultBean.class, callback);
    }

    public void addBill(Map<String, String> params, YResultCallback callback) {
        // The String map is copied into an Object-valued map because that is the type
        // HttpHelper.post takes; updateBill below does the same.
        HttpHelper.getInstance().post(YUrl.BILL_ADD, new HashMap<String, Object>(params), YResultBean.class, callback);
    }

    public void updateBill(Map<String, String> params, YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.UPDATEBILL, new HashMap<String, Object>(params), YResultBean.class, callback);
    }
}
