/*
 * Result wrapper whose entries are HMoneyEntity balance records with string fields.
 */
package com.pellania.yys.account;

import com.pellania.yys.YResultBean;

//余额列表
public class YMoneyBean extends YResultBean<YMoneyBean.HMoneyEntity> {
    /**
     * This is a non-static inner class, so each instance needs an enclosing YMoneyBean.
     */
    public class HMoneyEntity {
        public String id;
        public String client_id;
        public String type;
        public String flag;
        public String fee;
        public String balance;
        public String note;
        public String froze;
        public String sign_id;
        public String task_id;
        public String inputtime;
    }
}
