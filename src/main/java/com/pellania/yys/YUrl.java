/*
 * Holds the server endpoint addresses as static strings, each built by joining the base DOMAIN
 * with a relative path, plus a few fixed external short links and one helper that opens a link in
 * a viewer app. All the endpoint strings are computed once when the class is first initialized, so
 * they all use whatever DOMAIN held at that moment. Paths under "api/index/" cover general,
 * account, shopping and content calls, "api/web/" covers shop and balance calls, and "api/deal/"
 * covers task and trade calls. startQD is the only method and falls back to QD when given no link.
 */
package com.pellania.yys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YUrl {
    // 主地址; the system property "yys.domain" points it at another server
    public static String DOMAIN = System.getProperty("yys.domain", "https://www.app-server.example/");

    /**
     * Calendar, sign-in record, sign-in, and marking endpoints under the general "api/index/"
     * prefix.
     */
    public static String CALENDAR_GET = DOMAIN + "api/index/calendar";
    public static String SIGNREC_GET = DOMAIN + "api/index/sign_record";
    public static String SIGN = DOMAIN + "api/index/signin";
    public static String MCC = DOMAIN + "api/index/mcc";
    public static String REC_MARK = DOMAIN + "api/index/mark";
    public  static String AD = DOMAIN + "api/index/ad";// 首页广告图，APP专属接口
    /**
     * Entries ending in "/" are page prefixes rather than API calls; text appended to them lands
     * after the slash. HELP and ZIXUN hold the identical string "mobile/".
     */
    public static String HELP = DOMAIN + "mobile/";// 帮助中心
    public static String ZX_SHARE = DOMAIN + "mob/";// 资讯分享
    public static String GOOD_SHARE = DOMAIN + "goods/";// 商品
    public static String PRO_SHARE = DOMAIN + "news/";// 活动
    public static String PRO_NEWS = DOMAIN + "news_show/";// 促销分享
    public static String XP_SHARE = DOMAIN + "article/";// Tip分享
    public static String PROMOTIONLIST_GET = DOMAIN + "api/index/news";// 优惠活动列表接口
    public static String PROMOTIONDETAIL_GET = DOMAIN + "api/index/get_news";// 优惠活动详情接口
    /**
     * PROMOTION_DEL and COLLECT_DEL resolve to the same "api/index/del_collection" path, so both
     * removals hit one endpoint.
     */
    public static String PROMOTION_COLLECT = DOMAIN + "api/index/save_collection";// 优惠活动收藏
    public static String PROMOTION_DEL = DOMAIN+"api/index/del_collection";// 优惠活动取消收藏
    public static String NOTE_DEL = DOMAIN+"api/index/del_note";// 笔记删除
    public static String COLLECT_LIST = DOMAIN + "api/index/collection";// 收藏列表接口
    public static String COLLECT_DEL = DOMAIN + "api/index/del_collection";// 收藏删除
    public static String PROMOTIONCOMMNNT_GET = DOMAIN + "api/index/comments";// 优惠活动评论列表接口
    public static String PROMOTIONCOMMNNT_SAVE = DOMAIN + "api/index/save_comment";// 优惠活动评论保存接口
    public static String PROMOTIONCOMMNNT_DEL = DOMAIN + "api/index/del_comment";// 优惠活动评论删除接口
    public static String CREATE_ACCOUNTBOOK = DOMAIN + "api/index/create_account" ;// 创建记账本
    public static String ACCOUNT_LIST = DOMAIN + "api/index/accounts";// 记账本列表
    public static String ACCOUNT_DEL = DOMAIN + "api/index/delete_account";// 记账本删除
    public static String ACCOUNT_DONE = DOMAIN + "api/index/comp_account";// 记账本完成
    public static String REVIEWS = DOMAIN + "api/index/reviews";// 评论列表
    public static String ORDER_REVIEW = DOMAIN + "api/index/save_reviews";// 评论订单
    public static String MERCH_REC = DOMAIN + "api/index/mark_merch";// 商家推荐
    /**
     * Account endpoints: login, logout, two SMS code senders, code check, reset eligibility check,
     * password reset and password change.
     */
    public static String LOGIN = DOMAIN + "api/index/login";// 登陆
    public static String LOGOUT = DOMAIN + "api/index/logout";// 登出
    public static String SEND_CODE = DOMAIN + "api/index/send";// 获取短信验证码
    public static String SEND_CODE2 = DOMAIN + "api/index/send2";// 获取短信验证码
    public static String CHECK_CODE = DOMAIN + "api/index/check";// 校验短信验证码
    public static String CHECKOUT = DOMAIN + "api/index/checkout";// 检查用户是否能忘记密码
    public static String RESET_PWD = DOMAIN + "api/index/findpwd";// 忘记密码
    public static String CHANGE_PWD = DOMAIN + "api/index/resetpwd";// 修改密码
    public static String APPLYCARD = DOMAIN + "api/index/applycard";// 申请信用卡
    public static String REGISTER = DOMAIN + "api/index/register";// 注册
    /**
     * Bank and card endpoints; BANKS and FAVBANKS feed the discovery card lists while BANKLIST and
     * BANK_SAVE manage the user's saved cards.
     */
    public static String BANKS = DOMAIN + "api/index/banks";// 发现，信用卡列表
    public static String BANKLIST = DOMAIN + "api/index/bank_list";// 银行卡管理列表
    public static String BANK_SAVE = DOMAIN + "api/index/bank_save";// 银行卡添加
    public static String FAVBANKS = DOMAIN + "api/index/favorite";// 发现，我的信用卡列表
    public static String PAY = DOMAIN + "api/index/pay";// 购物消费
    public static String BUY = DOMAIN + "api/index/buy";// 支付购买
    public static String BUY2 = DOMAIN+"/api/index/buy_and_pay";// 支付购买
    public static String POS_GOODS = DOMAIN + "api/index/goods_list";// 商品列表
    public static String POS_GOOD = DOMAIN + "api/index/goods";// 商品详情
    public static String POS_ORDERINFO = DOMAIN + "api/index/orderinfo";// 营销订单
    /**
     * Address book endpoints: list, set default, add, delete and edit.
     */
    public static String ADDRLIST = DOMAIN + "api/index/address";// 地址列表
    public static String ADDR_DEF =DOMAIN + "api/index/set_default";// 设置默认地址
    public static String ADDR_ADD = DOMAIN + "api/index/add_address";// 添加地址
    public static String ADDR_DEL = DOMAIN + "api/index/del_address";// 删除地址
    public static String ADDR_MOD = DOMAIN + "api/index/edit_address";// 修改地址
    public static String CONFIG = DOMAIN + "api/index/config";// 系统参数配置
    public static String HELP_DETAIL = DOMAIN + "api/index/help";// 帮助详情
    public static String UNREAD = DOMAIN + "api/index/unread";// 用户未读消息数
    public static String SAVE_INFO_MUST= DOMAIN + "api/index/save_info";// 保存提现信息
    /**
     * Money-related endpoints: fund change records, withdrawal, withdrawal fee, and user info
     * saving and fetching.
     */
    public static String FUND_DETAIL = DOMAIN + "api/index/record";// 资金变动记录
    public static String BFJ_DETAIL = DOMAIN + "/api/index/task_record";// 买分记录
    public static String CASH = DOMAIN + "api/index/withdraw";// 提现
    public static String TIXIAN_FEE = DOMAIN + "/api/index/tixian_fee";// 提现手续费
    public static String SAVE_USER = DOMAIN + "api/index/save_user_info";// 保存用户信息
    public static String USERINFO = DOMAIN + "api/index/info";// 获取用户信息
    public static String UP_HEADIMAGE = DOMAIN + "api/index/upload";// 上传头像
    public static String REFEREE = DOMAIN + "api/index/referee";// 推荐用户信息
    public static String REWARD = DOMAIN + "api/index/reward";// 推荐用户奖励

    /**
     * Order lifecycle endpoints: list, confirm, delete, and shipping info.
     */
    public static String ORDERS = DOMAIN + "api/index/orders";// 我的订单列表
    public static String ORDER_CONFIRM = DOMAIN + "api/index/confirm_order";// 确认订单
    public static String ORDER_DEL = DOMAIN + "api/index/delete_order";// 删除订单
    public static String SHIPPING_INFO = DOMAIN + "api/index/shipping_info";// 物流信息

    public static String CHECK_UPDATE = DOMAIN + "api/index/check_update";// 检查新版本

    /**
     * Unlike the share prefixes, this path has no trailing slash, so it is a complete page address
     * on its own.
     */
    public static String PROTOCAL = DOMAIN+ "mobile_protocol";// 用户服务协议

    public static String INVITE =DOMAIN +  "register/";// 邀请HTML页面
    /**
     * Shares the "mobile/" prefix with HELP and ZIXUN, with a fixed trailing segment "5".
     */
    public static String ACTIVATE =DOMAIN +  "mobile/5";// 激活电子券
    public static String ZIXUN =DOMAIN +  "mobile/";// 资讯
    /**
     * Content feed endpoints: discovery list, banners, follows, likes and their removal and lists.
     */
    public static String ARTICLE =DOMAIN +  "api/index/article_list";// 发现列表
    public static String BANNER =DOMAIN +  "api/index/index_banner";// Banner
    public static String PRO_BANNER =DOMAIN +  "api/index/huodong_banner";// 活动诱导图
    public static String GUANZHU =DOMAIN +  "api/index/guanzhu";// 用户关注
    public static String FAVOUR =DOMAIN +  "api/index/favour";// 用户点赞
    public static String DEL_FAVOUR =DOMAIN +  "api/index/delete_favour";// 用户删除点赞
    public static String GUANZHU_CANCEL =DOMAIN +  "api/index//delete_guanzhu";// 用户取消关注
    public static String MY_GUANZHU =DOMAIN +  "api/index/guanzhu_list";// 用户关注列表
    public static String FAV_LIST =DOMAIN +  "api/index/favour_list";// 用户点赞列表
    /**
     * Bill and trip endpoints, including interest-free day lookup and bill marking and updating.
     */
    public static String BILLS =DOMAIN +  "api/index/bills";// 行程列表
    public static String BILL_ADD =DOMAIN +  "api/index/bill_add";// 行程添加
    public static String BILL_DEL =DOMAIN +  "api/index/delete_bill";// 行程删除
    public static String BILL_GET =DOMAIN +  "api/index/get_bill";// 行程
    public static String MIANXI =DOMAIN +  "api/index/mianxi";// 免息天数
    public static String MARKETBILL =DOMAIN +  "api/index/mark_bill";// 免息天数标记账单
    public static String UPDATEBILL =DOMAIN +  "api/index/update_bill";// 更新账单
    public static String GUANZHU_DETAIL =DOMAIN +  "api/index/poster_article_list";// 关注覆盖的域
    public static String ARTICLE_DETAIL =DOMAIN +  "api/index/article_detail";// 文章详情
    public static String KS_LIST =DOMAIN +  "api/index/ks_list";// 扣税列表
    public static String KEYTYPE =DOMAIN +  "api/index/keytype";// 用户兴趣偏好
    public static String KEYTYPE_SAVE =DOMAIN +  "api/index/save_keytypes";// 用户兴趣偏好
    /**
     * Article reply list, save and delete share the "article_reply" naming under "api/index/".
     */
    public static String ARTICLE_REPLY =DOMAIN +  "api/index/article_reply";// 回复、评论列表
    public static String ARTICLE_REPLY_SAVE =DOMAIN +  "api/index/save_article_reply";// 保存回复、评论
    public static String ARTICLE_REPLY_DEL =DOMAIN +  "api/index/del_article_reply";// 删除回复、评论
    public static String SHORTBANKS = DOMAIN +  "api/index/shortbanks";// 银行简写
    public static String BANK_JIFEN = DOMAIN+  "jifen_detail/";// 积分详情
    public static String BANK_JIFEN_SHARE = DOMAIN+  "jifen/";// 积分详情分享

    /**
     * Flash-sale endpoints: current list, next day's preview, and time slots.
     */
    public static String SECKILL =DOMAIN +  "api/index/seckill";// 秒杀
    public static String SECKILL_T =DOMAIN +  "api/index/seckill_tomorrow";// 秒杀明日预告
    public static String SECKILL_TIME =DOMAIN +  "api/index/seckill_time";// 秒杀时间段

    public static String NOTICE =DOMAIN +  "api/index/notice";// 公告列表
    public static String MESSAGE =DOMAIN +  "api/index/message";// 消息列表
    public static String RECHARGE = DOMAIN + "api/index/recharge";// 充值
    public static String APPLY_RECHARGE = DOMAIN + "api/index/apply_recharge";// 充值申请
    public static String SHOP_WITHDRAW = DOMAIN + "api/index/shop_withdraw";// 佣金提现
    /**
     * These three use the "api/web/" prefix instead of "api/index/"; the rest of this group stays
     * on "api/index/".
     */
    public static String SHOP_OPEN = DOMAIN + "api/web/kaidian";// 开店
    public static String BALANCE= DOMAIN + "api/web/balance";// 可用余额
    public static String SHOP =DOMAIN +  "api/web/shop";// 店铺
    public static String RANKING =DOMAIN +  "api/index/ranking";// 排行榜

    /**
     * From here down every endpoint uses the "api/deal/" prefix, covering task publishing,
     * listing, auditing, trades, complaints, uploads and deal funds.
     */
    public static String TASK_ADD =DOMAIN +  "api/deal/task_add";// 发布任务
    public static String TASK_ADD_ANOTHER =DOMAIN +  "api/deal/task_add_another";// 发布任务-提交
    public static String TASK_PUBLISH =DOMAIN +  "api/deal/task_publish";// 任务发布
    public static String TASK_OFF =DOMAIN +  "api/deal/task_off";// 任务下架
    public static String TASK_INFO =DOMAIN +  "api/deal/task_info";// 任务详情

    public static String SIGN_AUDIT =DOMAIN +  "api/deal/sign_audit";// 签到审核



    public static String TASKTYPE =DOMAIN +  "api/deal/tasktype";// 任务类型

    public static String TASK_LIST =DOMAIN +  "api/deal/task_list";// 任务大厅

    public static String MY_TRADE_LIST =DOMAIN +  "api/deal/my_trade_list";// 我的任务

    public static String MY_TASK_LIST =DOMAIN +  "api/deal/my_task_list";// 我的退款



    public static String TASK_AUDIT_LIST =DOMAIN +  "api/deal/task_audit_list";// 任务审核

    public static String TRADE_LIST =DOMAIN +  "api/deal/trade_list";// 交易列表

    public static String COMPLAIN =DOMAIN +  "api/deal/complain";// 点击申诉

    public static String CHECK_NUM =DOMAIN +  "/api/deal/check_num" ;// 获取需要审核总数

    public static String TRADE_INFO =DOMAIN +  "api/deal/trade_info";// 交易详情

    public static String SUBMIT_FORM =DOMAIN +  "api/deal/submit_form";// 提交审核

    /**
     * Per its own comment, the same endpoint serves both grabbing an order and retrying.
     */
    public static String JOIN =DOMAIN +  "api/deal/submit_join";// 提交抢单、重试

    public static String TASK_CONFIG =DOMAIN +  "api/deal/task_config";// 注册推广 

    public static String UPLOAD_TASK_LIST =DOMAIN +  "api/deal/upload_task_list";// 关注活动

    public static String UP_IMAGE =DOMAIN +  "api/deal/upload";// 上传图片

    public static String DEAL_RECHARGE =DOMAIN +  "api/deal/recharge" ;// 交易充值申请

    public static String FROZEN_MONEY_LIST =DOMAIN +  "api/deal/frozen_money_list" ;// 所有冻结金额数目

    public static String COST_LIST =DOMAIN +  "api/deal/cost_list" ;// 转账费用

	//以下QQ群地址
	public static String QD_LY = "http://q.url.cn/s/QYnY2Cm";
	/**
	 * Fixed external short links, not built from DOMAIN, so changing DOMAIN leaves them as they
	 * are.
	 */
	public static String QD_AL = "http://q.url.cn/s/WXkC2Cm";
	public static String QD = "http://q.url.cn/s/p449pjm";

    /**
     * Opens the given link with an ACTION_VIEW intent so the system picks a handling app. Starting
     * an activity this way from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes the
     * platform throw, and a link no app can handle raises ActivityNotFoundException; neither is
     * caught here.
     */
    public static void startQD(Context context,String url){
        // A null link falls back to QD; an empty string is passed through unchanged.
        if (url == null){
            url = QD;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }


}
