/*
 * Sends the article, card-lesson, favourite, comment and flash-sale requests through the shared
 * HttpHelper. Each method builds a fresh parameter map, posts it to a YUrl endpoint and passes the
 * caller's callback through. Most calls also name the bean class the reply is read into; secKill
 * and secKillT use postRaw and name none. Apart from its single instance the class holds no state,
 * so its calls can come in any order.
 */
package com.pellania.yys.xp;

import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;
import com.pellania.yys.promotion.YPromotionBean;
import com.pellania.yys.promotion.YSecKillBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Articles (detail, comments, favourites), card lessons and the flash sales.
 */
public class YXP {

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static YXP mYXP;

    private YXP() {
    }

    public static YXP getInstance() {
        // The class lock keeps two threads from both seeing null and creating two instances.
        synchronized (YXP.class) {
            if (mYXP == null) {
                mYXP = new YXP();
            }
        }
        return mYXP;
    }

    public void getFavList(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.FAV_LIST, params, YXPBean.class, callback);
    }

    public void secKillTime(YResultCallback callback) {
        // Takes no arguments, so an empty map is posted.
        HttpHelper.getInstance().post(YUrl.SECKILL_TIME, new HashMap<String, Object>(), YSecKillBean.class, callback);
    }

    /**
     * The caller reads the reply (a YSecListBean) itself, through result(String).
     */
    public void secKill(YResultCallback callback) {
        HttpHelper.getInstance().postRaw(YUrl.SECKILL, new HashMap<String, Object>(), callback);
    }

    /**
     * Tomorrow's flash sales, read like secKill.
     */
    public void secKillT(YResultCallback callback) {
        HttpHelper.getInstance().postRaw(YUrl.SECKILL_T, new HashMap<String, Object>(), callback);
    }

    public void getKSList(String page, String type, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("type", type);
        // page and type are passed through unchanged as strings, and the reply is read as a
        // YXPBean like the favourite list.
        HttpHelper.getInstance().post(YUrl.KS_LIST, params, YXPBean.class, callback);
    }

    public void favour(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // favour and delfavour send the same id key to different endpoints; both read a plain
        // YResultBean, whose success and msg the tests check.
        HttpHelper.getInstance().post(YUrl.FAVOUR, params, YResultBean.class, callback);
    }

    public void delfavour(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.DEL_FAVOUR, params, YResultBean.class, callback);
    }

    public void getXPDetail(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ARTICLE_DETAIL, params, YArticleBean.class, callback);
    }

    public void getXPReply(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Article comments come back as a YPromotionBean, the same type the promotion screens
        // read.
        HttpHelper.getInstance().post(YUrl.ARTICLE_REPLY, params, YPromotionBean.class, callback);
    }

    public void delcommentXP(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ARTICLE_REPLY_DEL, params, YResultBean.class, callback);
    }

    /**
     * Only the article id and text are sent; the tests show the comment is tied to whichever user
     * is logged in when it is posted.
     */
    public void commentXP(String id, String content, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("content", content);
        HttpHelper.getInstance().post(YUrl.ARTICLE_REPLY_SAVE, params, YResultBean.class, callback);
    }
}
