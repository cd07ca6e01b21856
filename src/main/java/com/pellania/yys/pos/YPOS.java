/*
 * Turns each POS goods, order and address action into one HttpHelper POST. Each method builds a
 * HashMap of form parameters, picks the endpoint from YUrl and names the bean class the reply is
 * parsed into, then passes the caller's YResultCallback through unchanged. getOrderInfo and
 * checkout use postRaw instead, so their callers parse the reply themselves. The only state is the
 * lazily created single instance.
 */
package com.pellania.yys.pos;

import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;
import com.pellania.yys.goods.YAddrBean;
import com.pellania.yys.goods.YShippingBean;
import com.pellania.yys.record.YCommentBean;

import java.util.HashMap;
import java.util.Map;

/**
 * POS goods, their orders and the user's delivery addresses.
 */
public class YPOS {

    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static YPOS mYPOS;

    private YPOS() {
    }

    /**
     * The check and creation sit inside a lock on the class, so concurrent first calls still
     * create exactly one instance.
     */
    public static YPOS getInstance() {
        synchronized (YPOS.class) {
            if (mYPOS == null) {
                mYPOS = new YPOS();
            }
        }
        return mYPOS;
    }

    /**
     * Needs no parameters, so an empty map is posted. The reply is parsed into YAddrBean.
     */
    public void getAddrList(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.ADDRLIST, new HashMap<String, Object>(), YAddrBean.class, callback);
    }

    public void setDefAddr(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ADDR_DEF, params, YResultBean.class, callback);
    }

    public void delAddr(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ADDR_DEL, params, YResultBean.class, callback);
    }

    /**
     * Sends the same four fields as editAddr, but without an id, to ADDR_ADD.
     */
    public void addAddr(String name, String tel, String position, String address, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("tel", tel);
        params.put("position", position);
        params.put("address", address);
        HttpHelper.getInstance().post(YUrl.ADDR_ADD, params, YResultBean.class, callback);
    }

    /**
     * The id picks the existing address that ADDR_MOD overwrites with the four fields.
     */
    public void editAddr(String id, String name, String tel, String position, String address, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("tel", tel);
        params.put("position", position);
        params.put("address", address);
        HttpHelper.getInstance().post(YUrl.ADDR_MOD, params, YResultBean.class, callback);
    }

    public void shippingInfo(String orderId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Whether the identifier is an order, goods or address id, each single-id call here sends
        // it under the key "id".
        params.put("id", orderId);
        HttpHelper.getInstance().post(YUrl.SHIPPING_INFO, params, YShippingBean.class, callback);
    }

    /**
     * The caller reads the reply (a YOrder2Bean) itself, through result(String).
     */
    public void getOrderInfo(String orderId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        HttpHelper.getInstance().postRaw(YUrl.POS_ORDERINFO, params, callback);
    }

    /**
     * The Alipay order string for an unpaid order, in data.sign.
     */
    public void pay(String orderId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        HttpHelper.getInstance().post(YUrl.PAY, params, YResultBean.class, callback);
    }

    /**
     * Orders goods to addressId; data.payed is 1 when the balance paid it, else data.sign is the
     * Alipay order string.
     */
    public void buy2(String goodsId, String addressId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The goods go as "id" and the chosen delivery address as "addressid".
        params.put("id", goodsId);
        params.put("addressid", addressId);
        HttpHelper.getInstance().post(YUrl.BUY2, params, YResultBean.class, callback);
    }

    /**
     * The caller reads the reply (a YOrder2Bean) itself, through result(String).
     */
    public void checkout(String goodsId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", goodsId);
        HttpHelper.getInstance().postRaw(YUrl.CHECKOUT, params, callback);
    }

    public void getComment(String goodsId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", goodsId);
        // Reviews of one goods item, parsed into YCommentBean.
        HttpHelper.getInstance().post(YUrl.REVIEWS, params, YCommentBean.class, callback);
    }

    public void getPOSDetail(String goodsId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", goodsId);
        // One goods item by id. getPOS fetches the whole list into the same YPosBean type.
        HttpHelper.getInstance().post(YUrl.POS_GOOD, params, YPosBean.class, callback);
    }

    public void getPOS(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.POS_GOODS, new HashMap<String, Object>(), YPosBean.class, callback);
    }
}
