/*
 * Binds YResultBean to the inner HRankEntity, a record of four public strings: avatar, client_id,
 * rebate and nickname.
 */
package com.pellania.yys;

public class HRankBean extends YResultBean<HRankBean.HRankEntity>{
    public class HRankEntity{
        public String avatar;
        public String client_id;
        public String rebate;
        public String nickname;
    }
}
