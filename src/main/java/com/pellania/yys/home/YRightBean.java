package com.pellania.yys.home;

import com.pellania.yys.YResultBean;

/**
 * Typed result of the task and trade calls: lists of YRightEntity, or one in data.task or
 * data.trade.
 */
public class YRightBean extends YResultBean<YRightBean.YRightEntity> {

    /**
     * A task, or a trade joined with its task. Callers call String methods on most fields, so they
     * start as ""; logo is checked for null instead.
     */
    public static class YRightEntity {
        //0 待审核，1 通过，-1 驳回
        public int audit_status;
        public int is_coupon;
        public int is_validity;
        public int is_remarks;
        public int is_thumb;
        public String logo;
        public String id = "";
        public String name = "";
        public String type = "";
        public String price = "";
        public String money = "";
        //平台服务费
        public String service = "";
        //权益来源
        public String source = "";
        public String num = "";
        public String join_num = "";
        public String finish_num = "";
        //结算周期
        public String day = "";
        //券有效期
        public String validity = "";
        public String endtime = "";
        public String description = "";
        public String pics = "";
        public String thumbs = "";
        public String coupon_name = "";
        public String validity_name = "";
        public String remarks_name = "";
        public String nickname = "";
        public String user_money = "";
        public String recharge = "";
        public String coupon = "";
        public String remarks = "";
        //"0" 未查看
        public String viewtime = "";
        public String audit_remarks = "";
        public String complain_time = "";
        public String note = "";
        public String chuli_time = "";
        public String complain_result = "";
        public String task_id = "";
        public String task_nickname = "";
        public String inputtime = "";
        public String publishtime = "";
        public String submittime = "";
        public String remain = "";
        public String surplus = "";
        public String remain_format = "";
    }
}
