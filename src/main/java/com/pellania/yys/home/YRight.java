package com.pellania.yys.home;

import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The coupon market: tasks the user publishes, trades (sales) against them, their review and the
 * reserve fund. Lists come as YRightBean with data.totalpage.
 */
public class YRight {

    private static YRight mYRight;

    private YRight() {
    }

    public static YRight getInstance() {
        synchronized (YRight.class) {
            if (mYRight == null) {
                mYRight = new YRight();
            }
        }
        return mYRight;
    }

    /**
     * The seller's counts (data.success, fail, total, money) and the help page ids.
     */
    public void getMyConfig(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.TASK_CONFIG, new HashMap<String, Object>(), YResultBean.class, callback);
    }

    /**
     * The number of submissions waiting for the user's review, in data.count.
     */
    public void getCheckNum(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.CHECK_NUM, new HashMap<String, Object>(), YResultBean.class, callback);
    }

    public void getTradeInfo(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.TRADE_INFO, params, YRightBean.class, callback);
    }

    /**
     * Passes (status "1") or rejects (status "-1") trade id.
     */
    public void signAudit(String id, String status, String remarks, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("status", status);
        params.put("remarks", remarks);
        HttpHelper.getInstance().post(YUrl.SIGN_AUDIT, params, YResultBean.class, callback);
    }

    public void complain(String id, String note, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("note", note);
        HttpHelper.getInstance().post(YUrl.COMPLAIN, params, YResultBean.class, callback);
    }

    /**
     * Submits the proof of a trade: task_id, coupon, validity, thumbs, remarks.
     */
    public void submit(Map<String, String> params, YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.SUBMIT_FORM, new HashMap<String, Object>(params), YResultBean.class, callback);
    }

    public void getCostList(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.COST_LIST, params, YRightBean.class, callback);
    }

    public void getFroMoneyList(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.FROZEN_MONEY_LIST, params, YRightBean.class, callback);
    }

    /**
     * The submissions to task id.
     */
    public void getTradeList(String id, String type, String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.TRADE_LIST, params, YRightBean.class, callback);
    }

    public void getUpTaskList(String type, String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.UPLOAD_TASK_LIST, params, YRightBean.class, callback);
    }

    /**
     * Task id in data.task; data.limit is the time left on the user's open trade of it.
     */
    public void getRight(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.TASK_INFO, params, YRightBean.class, callback);
    }

    public void taskOff(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.TASK_OFF, params, YResultBean.class, callback);
    }

    /**
     * Grabs task id: opens a trade of it for the user.
     */
    public void jion(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.JOIN, params, YResultBean.class, callback);
    }

    public void getMyTaskList(String type, String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.MY_TASK_LIST, params, YRightBean.class, callback);
    }

    public void getTaskAuditList(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.TASK_AUDIT_LIST, params, YRightBean.class, callback);
    }

    public void getMyTradeList(String type, String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.MY_TRADE_LIST, params, YRightBean.class, callback);
    }

    /**
     * Publishes a task; its id comes back in data.task_id.
     */
    public void addTask(Map<String, String> params, YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.TASK_ADD, new HashMap<String, Object>(params), YResultBean.class, callback);
    }

    /**
     * Publishes task_id again with a new num and endtime; the new id comes back in data.task_id.
     */
    public void addTaskAnother(Map<String, String> params, YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.TASK_ADD_ANOTHER, new HashMap<String, Object>(params), YResultBean.class, callback);
    }

    /**
     * The task hall: live tasks of other users, paged.
     */
    public void getTaskList(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.TASK_LIST, params, YRightBean.class, callback);
    }

    /**
     * Pays task id from the balance: its money goes into the task's reserve and the task goes live.
     */
    public void publish(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.TASK_PUBLISH, params, YResultBean.class, callback);
    }

    /**
     * Asks to top up the shortfall money for task id; the Alipay order string comes back in data.sign.
     */
    public void recharge(String id, String money, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("money", money);
        HttpHelper.getInstance().post(YUrl.DEAL_RECHARGE, params, YResultBean.class, callback);
    }
}
