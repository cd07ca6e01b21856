/*
 * Turns promotion actions into HttpHelper POSTs. Calls that send only an id go through the private
 * post helper, which puts the id under "id" and forwards the chosen result class. The other calls
 * build their own maps. Lists and details are parsed into YPromotionBean, and plain actions into
 * YResultBean.
 */
package com.pellania.yys.promotion;

import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Account-book creation and the type lists (task types, interest order).
 */
public class YPromotion {

    private static YPromotion mYPromotion;

    private YPromotion() {
    }

    /**
     * Lazy single instance, created under a lock on the class so concurrent first calls share one
     * object.
     */
    public static YPromotion getInstance() {
        synchronized (YPromotion.class) {
            if (mYPromotion == null) {
                mYPromotion = new YPromotion();
            }
        }
        return mYPromotion;
    }

    public void createAccountBook(String bank, String activity, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bank", bank);
        params.put("activity", activity);
        // Both values are posted as given under "bank" and "activity".
        HttpHelper.getInstance().post(YUrl.CREATE_ACCOUNTBOOK, params, YResultBean.class, callback);
    }

    /**
     * The list of types at url, e.g. YUrl.TASKTYPE.
     */
    public void getKeytype(String url, YResultCallback callback) {
        // The endpoint comes from the caller, so one method serves several type lists, all parsed
        // into YPromotionBean.
        HttpHelper.getInstance().post(url, new HashMap<String, Object>(), YPromotionBean.class, callback);
    }

    /**
     * Saves the order of the types: ids joined by "," with a trailing ",".
     */
    public void saveKeytype(String ids, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The string is sent unchanged. For example, types 3, 1 and 2 in that order are sent as
        // "3,1,2,".
        params.put("ids", ids);
        HttpHelper.getInstance().post(YUrl.KEYTYPE_SAVE, params, YResultBean.class, callback);
    }

    /**
     * A comment on a promotion, or on a bank's points page (id = the bank id).
     */
    public void saveComment(String id, String content, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("content", content);
        HttpHelper.getInstance().post(YUrl.PROMOTIONCOMMNNT_SAVE, params, YResultBean.class, callback);
    }

    /**
     * The promotion (data.info) with its content and is_collect.
     */
    public void getDetail(String id, YResultCallback callback) {
        post(YUrl.PROMOTIONDETAIL_GET, id, YPromotionBean.class, callback);
    }

    public void collect(String id, YResultCallback callback) {
        post(YUrl.PROMOTION_COLLECT, id, YResultBean.class, callback);
    }

    public void delCollect(String id, YResultCallback callback) {
        post(YUrl.PROMOTION_DEL, id, YResultBean.class, callback);
    }

    public void getComment(String id, YResultCallback callback) {
        post(YUrl.PROMOTIONCOMMNNT_GET, id, YPromotionBean.class, callback);
    }

    public void delComment(String id, YResultCallback callback) {
        post(YUrl.PROMOTIONCOMMNNT_DEL, id, YResultBean.class, callback);
    }

    /**
     * clazz decides how the reply is parsed. For example, getDetail and getComment get a
     * YPromotionBean, while collect, delCollect and delComment get a YResultBean.
     */
    private void post(String url, String id, Class<? extends YResultBean> clazz, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(url, params, clazz, callback);
    }
}
