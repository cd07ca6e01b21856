/*
 * Wraps the app's account, profile, money, order and content requests, and holds the logged-in
 * user's cached info and config. Most methods build a parameter map and pass it with a reply class
 * to HttpHelper.post, whose callback receives the reply as a YResultBean. getCode and
 * getSignRecord use OkHttpProcessor's client directly. Login chains LOGIN, USERINFO and CONFIG in
 * that order, getInfo and getConfig refresh the two caches, and Logout clears them after a
 * successful reply. Every caller shares the single instance from getInstance.
 */
package com.pellania.yys.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.pellania.yys.HRankBean;
import com.pellania.yys.YBannerBean;
import com.pellania.yys.YConBean;
import com.pellania.yys.YConEntity;
import com.pellania.yys.YInfo;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.HttpHelper;
import com.pellania.yys.communication.OkHttpProcessor;
import com.pellania.yys.communication.YHelpNewsInfo;
import com.pellania.yys.communication.YFormBody;
import com.pellania.yys.goods.YOrderBean;
import com.pellania.yys.home.YMccBean;
import com.pellania.yys.mine.YCollectBean;
import com.pellania.yys.xp.YXPBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The logged-in user: account, profile and money requests. The session is the cookie that
 * OkHttpProcessor's client keeps after LOGIN. getInfo()/getUserInfo() and getConfig() return the
 * cached USERINFO and CONFIG, which Login loads before it reports success.
 */
public class YUser {

    /**
     * Created on the first getInstance call and kept in a static field for the life of the
     * process.
     */
    private static YUser mYUser;

    /**
     * null until USERINFO first succeeds, and null again after a successful logout.
     */
    private YInfo mInfo;

    /**
     * Follows the same lifecycle as mInfo, filled from CONFIG.
     */
    private YConEntity mConfig;

    private YUser() {
    }

    public static YUser getInstance() {
        // The lock makes two first calls on different threads agree on one instance.
        synchronized (YUser.class) {
            if (mYUser == null) {
                mYUser = new YUser();
            }
        }
        return mYUser;
    }

    /**
     * Reply of SEND_CODE and SEND_CODE2; data.sms_token goes with the later check and register.
     */
    public static class CodeBean {
        /**
         * The fields start as "" so callers can compare success without a null check, including on
         * the failure bean that getCode builds.
         */
        public String code = "";
        public String success = "";
        public String msg = "";
        public Data data = new Data();

        public static class Data {
            public String sms_token = "";
        }
    }

    /**
     * A concrete subclass keeps YInfo as the type argument, which a plain YResultBean.class could
     * not carry, so getInfo's reply payload is a YInfo.
     */
    private static class InfoBean extends YResultBean<YInfo> {
    }

    public YInfo getInfo() {
        return mInfo;
    }

    /**
     * Returns the same cached object as getInfo().
     */
    public YInfo getUserInfo() {
        return mInfo;
    }

    public YConEntity getConfig() {
        return mConfig;
    }

    /**
     * On success the user info and the config are loaded as well; the callback gets the first
     * reply that failed, or the login reply.
     */
    public void Login(String username, String password, final YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        HttpHelper.getInstance().post(YUrl.LOGIN, params, YResultBean.class, new YResultCallback() {
            @Override
            public void result(final YResultBean login) {
                // A failed login stops the chain and reports the login reply itself.
                if (!login.success.equals("1")) {
                    callback.result(login);
                    return;
                }
                // Each step starts only from inside the previous reply, so USERINFO runs after
                // LOGIN has answered and CONFIG after USERINFO.
                getInfo(new YResultCallback() {
                    @Override
                    public void result(YResultBean info) {
                        if (!info.success.equals("1")) {
                            callback.result(info);
                            return;
                        }
                        getConfig(new YResultCallback() {
                            @Override
                            public void result(YResultBean config) {
                                // For example, if login and info succeed but CONFIG fails, the
                                // caller gets the CONFIG reply. If all three succeed it gets the
                                // LOGIN reply, with both caches already filled.
                                callback.result(config.success.equals("1") ? login : config);
                            }
                        });
                    }
                });
            }
        });
    }

    public void Logout(final YResultCallback callback) {
        // LOGOUT takes no parameters; the session cookie identifies the user.
        HttpHelper.getInstance().post(YUrl.LOGOUT, new HashMap<String, Object>(), YResultBean.class, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                // The caches are cleared only when the server accepts the logout; on failure they
                // stay as they were.
                if (bean.success.equals("1")) {
                    mInfo = null;
                    mConfig = null;
                }
                callback.result(bean);
            }
        });
    }

    public void Register(String username, String password, String invite, String smsToken, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("invite", invite);
        // sms_token is the data.sms_token from the earlier code reply (CodeBean).
        params.put("sms_token", smsToken);
        HttpHelper.getInstance().post(YUrl.REGISTER, params, YResultBean.class, callback);
    }

    /**
     * Sets a forgotten password (RESET_PWD), after check.
     */
    public void resetPwd(String username, String password, String smsToken, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("sms_token", smsToken);
        HttpHelper.getInstance().post(YUrl.RESET_PWD, params, YResultBean.class, callback);
    }

    /**
     * Changes the logged-in user's password (CHANGE_PWD); the server checks the old one.
     */
    public void changePwd(String oldPassword, String password, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("oldpassword", oldPassword);
        params.put("password", password);
        HttpHelper.getInstance().post(YUrl.CHANGE_PWD, params, YResultBean.class, callback);
    }

    public void check(String phone, String code, String smsToken, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // The token from getCode goes back with the phone and the code the user typed.
        params.put("sms_token", smsToken);
        HttpHelper.getInstance().post(YUrl.CHECK_CODE, params, YResultBean.class, callback);
    }

    /**
     * Asks url (SEND_CODE or SEND_CODE2) to text a code to phone. Blocks, so it runs off the main
     * thread. A failed request gives success "0" and the reason in msg.
     */
    public CodeBean getCode(String phone, Context context, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // Built by hand with YFormBody instead of HttpHelper, because this call runs synchronously
        // and returns the CodeBean itself.
        Request request = new Request.Builder().url(url).post(new YFormBody().setHeaders(params)).build();
        String msg = "获取验证码失败";
        try {
            Response response = OkHttpProcessor.getClient().newCall(request).execute();
            // A reply without a success field, or a body that Gson turns into null, falls through
            // to the failure bean below.
            CodeBean bean = new Gson().fromJson(response.body().string(), CodeBean.class);
            if (bean != null && bean.success != null) {
                return bean;
            }
        } catch (Exception e) {
            // For example, a timeout's message replaces the default text, while an exception
            // without a message keeps "获取验证码失败".
            msg = e.getMessage() == null ? msg : e.getMessage();
        }
        // Every failure, thrown or unparsable, ends with this bean, so callers never receive null.
        CodeBean bean = new CodeBean();
        bean.success = "0";
        bean.msg = msg;
        return bean;
    }

    public void ranking(Map<String, String> params, YResultCallback callback) {
        // Copied into a new map because post takes Map<String, Object>; the caller's map is left
        // as it was.
        HttpHelper.getInstance().post(YUrl.RANKING, new HashMap<String, Object>(params), HRankBean.class, callback);
    }

    public void saveReview(String orderId, String score, String content, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        params.put("score", score);
        params.put("content", content);
        HttpHelper.getInstance().post(YUrl.ORDER_REVIEW, params, YResultBean.class, callback);
    }

    public void getBanks(YResultCallback callback) {
        // BANKS, SHORTBANKS, BANKLIST and APPLYCARD all send no parameters and parse the reply as
        // YBankBean.
        HttpHelper.getInstance().post(YUrl.BANKS, new HashMap<String, Object>(), YBankBean.class, callback);
    }

    public void getShortBanks(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.SHORTBANKS, new HashMap<String, Object>(), YBankBean.class, callback);
    }

    public void getBankList(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.BANKLIST, new HashMap<String, Object>(), YBankBean.class, callback);
    }

    public void applyCARD(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.APPLYCARD, new HashMap<String, Object>(), YBankBean.class, callback);
    }

    public void getBFJDetail(String page, String id, String status, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("id", id);
        params.put("status", status);
        // page, id and status go as the strings given; the reply parses as YFundBean, as with
        // FUND_DETAIL.
        HttpHelper.getInstance().post(YUrl.BFJ_DETAIL, params, YFundBean.class, callback);
    }

    public void getFundDetail(String page, String status, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("status", status);
        HttpHelper.getInstance().post(YUrl.FUND_DETAIL, params, YFundBean.class, callback);
    }

    /**
     * The fee a withdrawal of money would cost, in data.fee.
     */
    public void tixian(String money, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("money", money);
        HttpHelper.getInstance().post(YUrl.TIXIAN_FEE, params, YResultBean.class, callback);
    }

    public void cash(String money, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("money", money);
        // mInfo is not refreshed by this call; its money figures change only on the next getInfo.
        HttpHelper.getInstance().post(YUrl.CASH, params, YResultBean.class, callback);
    }

    public void getOrders(String page, String type, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("type", type);
        // page and type go as the strings given, and the reply parses as YOrderBean.
        HttpHelper.getInstance().post(YUrl.ORDERS, params, YOrderBean.class, callback);
    }

    public void delOrder(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ORDER_DEL, params, YResultBean.class, callback);
    }

    public void confirmOrder(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.ORDER_CONFIRM, params, YResultBean.class, callback);
    }

    /**
     * The shop intro, in data.text.
     */
    public void shop(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.SHOP, new HashMap<String, Object>(), YResultBean.class, callback);
    }

    public void openShop(String name, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        HttpHelper.getInstance().post(YUrl.SHOP_OPEN, params, YResultBean.class, callback);
    }

    /**
     * The user's shop name in data.text and the available balance in data.money.
     */
    public void getBalance(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.BALANCE, new HashMap<String, Object>(), YResultBean.class, callback);
    }

    public void shopWithdraw(String money, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("money", money);
        HttpHelper.getInstance().post(YUrl.SHOP_WITHDRAW, params, YResultBean.class, callback);
    }

    /**
     * Reloads the user info; the cache holds the new one before the callback runs.
     */
    public void getInfo(final YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.USERINFO, new HashMap<String, Object>(), InfoBean.class, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                // The cache changes only on a success that carries a payload, so a failed refresh
                // keeps the previous info; the callback gets the reply either way.
                if (bean.success.equals("1") && bean.data != null && bean.data.getInfo() != null) {
                    // The cast matches InfoBean's payload type.
                    mInfo = (YInfo) bean.data.getInfo();
                }
                callback.result(bean);
            }
        });
    }

    /**
     * Reloads the config; the cache holds the new one before the callback runs.
     */
    public void getConfig(final YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.CONFIG, new HashMap<String, Object>(), YConBean.class, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                // As in getInfo, a failed or empty reply leaves the cached config as it was.
                if (bean.success.equals("1") && bean.data != null && bean.data.getInfo() != null) {
                    mConfig = (YConEntity) bean.data.getInfo();
                }
                callback.result(bean);
            }
        });
    }

    /**
     * Opens QQ to join the group with this key; false when QQ is not there.
     */
    public boolean jionQQ(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended to a URL that is already percent-encoded, so it ends up as the k
        // parameter of the inner address.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void collectList(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.COLLECT_LIST, new HashMap<String, Object>(), YCollectBean.class, callback);
    }

    public void delCollect(String id, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpHelper.getInstance().post(YUrl.COLLECT_DEL, params, YResultBean.class, callback);
    }

    public void saveUser(String nickname, String avatar, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        // mInfo is not updated here, so getInfo must run afterwards before getInfo() shows the new
        // nickname or avatar.
        HttpHelper.getInstance().post(YUrl.SAVE_USER, params, YResultBean.class, callback);
    }

    public void saveMustInfo(String qq, String realname, String number, String alipay, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("qq", qq);
        params.put("realname", realname);
        params.put("number", number);
        params.put("alipay", alipay);
        // The four fields go in one request; the cached info keeps the old values until the next
        // getInfo.
        HttpHelper.getInstance().post(YUrl.SAVE_INFO_MUST, params, YResultBean.class, callback);
    }

    public void banner(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.BANNER, new HashMap<String, Object>(), YBannerBean.class, callback);
    }

    public void artcileList(String page, String key, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("key", key);
        // The reply parses as YXPBean, the same class that guanzhuDetail uses.
        HttpHelper.getInstance().post(YUrl.ARTICLE, params, YXPBean.class, callback);
    }

    public void mcc(String no, String type, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("no", no);
        params.put("type", type);
        HttpHelper.getInstance().post(YUrl.MCC, params, YMccBean.class, callback);
    }

    /**
     * The sign-in days of month (yyyy-MM); the caller reads the reply itself.
     */
    public void getSignRecord(String month, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("month", month);
        // Goes around HttpHelper, so the caller receives the raw okhttp Response and parses it
        // itself.
        Request request = new Request.Builder().url(YUrl.SIGNREC_GET).post(new YFormBody().setHeaders(params)).build();
        // enqueue calls the Callback on an OkHttp background thread, so the caller must switch to
        // the main thread before it touches views.
        OkHttpProcessor.getClient().newCall(request).enqueue(callback);
    }

    public void sign(YResultCallback callback) {
        HttpHelper.getInstance().post(YUrl.SIGN, new HashMap<String, Object>(), YResultBean.class, callback);
    }

    public void guanzhuDetail(String page, String posterId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("poster_id", posterId);
        // poster_id is the only filter besides page.
        HttpHelper.getInstance().post(YUrl.GUANZHU_DETAIL, params, YXPBean.class, callback);
    }

    public void guanzhu(String posterId, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("poster_id", posterId);
        HttpHelper.getInstance().post(YUrl.GUANZHU, params, YResultBean.class, callback);
    }

    public void referee(String level, String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("page", page);
        // REFEREE and REWARD both parse as YRefereeBean; only this one sends a level.
        HttpHelper.getInstance().post(YUrl.REFEREE, params, YRefereeBean.class, callback);
    }

    public void reward(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.REWARD, params, YRefereeBean.class, callback);
    }

    public void getMessage(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // MESSAGE and NOTICE both take only page and parse as YHelpNewsInfo.
        HttpHelper.getInstance().post(YUrl.MESSAGE, params, YHelpNewsInfo.class, callback);
    }

    public void getNotice(String page, YResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.getInstance().post(YUrl.NOTICE, params, YHelpNewsInfo.class, callback);
    }
}
