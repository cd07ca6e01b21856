/*
 * Configuration payload used by YConBean: many strings plus nested Mall records, held singly as
 * guanyu, mall and share and as the list mall2. The package-private fields have getters but no
 * setters, so outside this package they can only be written through reflection. The trailing
 * public fields are read and written directly.
 */
package com.pellania.yys;

import java.util.List;

public class YConEntity {

    String weixin;
    String weixin4;
    String weixin5;
    String official;
    String jmqq;
    String kefuqq;
    String qunkey;
    String qun;
    String tsqq;
    String mall_title;
    String newpack;
    String profit_first;
    String protocol;
    String profit_second;
    String rebate;
    String share_text1;
    String share_text2;
    String tab_img;
    String gra_effe;
    String child_effe;
    String thumb;
    String id;
    Mall guanyu;
    Mall mall;
    /**
     * getMall2 returns this same list, so a caller's changes to it show in this object.
     */
    List<Mall> mall2;
    Mall share;

    public String getWeixin() {
        return weixin;
    }

    public String getWeixin4() {
        return weixin4;
    }

    public String getWeixin5() {
        return weixin5;
    }

    public String getOfficial() {
        return official;
    }

    public String getJmqq() {
        return jmqq;
    }

    public String getKefuqq() {
        return kefuqq;
    }

    public String getQunkey() {
        return qunkey;
    }

    public String getQun() {
        return qun;
    }

    public String getTsqq() {
        return tsqq;
    }

    public Mall getGuanyu() {
        return guanyu;
    }

    public Mall getMall() {
        return mall;
    }

    public List<Mall> getMall2() {
        return mall2;
    }

    public Mall getShare() {
        return share;
    }

    public String getThumb() {
        return thumb;
    }

    public String getId() {
        return id;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProfit_first() {
        return profit_first;
    }

    public String getProfit_second() {
        return profit_second;
    }

    public String getNewpack() {
        return newpack;
    }

    public String getMall_title() {
        return mall_title;
    }

    public String getTab_img() {
        return tab_img;
    }

    public String getShare_text1() {
        return share_text1;
    }

    public String getShare_text2() {
        return share_text2;
    }

    public String getChild_effe() {
        return child_effe;
    }

    public String getGra_effe() {
        return gra_effe;
    }

    public String getRebate() { return rebate; }

    /**
     * The public fields from here on have no getters and are accessed directly.
     */
    public String kaidian_qq;

    public String share_message;

    public String quanyi;

    /**
     * show_shop starts as an empty string rather than null, unlike the other strings.
     */
    public String show_shop="";

    public String profit_special;

    public String tuiguang;

    public String applyfee;

    public String role;

    /**
     * Mall is a non-static inner class, so each instance belongs to an enclosing YConEntity. It
     * holds content, thumb, url and id strings.
     */
    public class Mall{
        public String content;
        public String thumb;
        public String url;
        public String id;
    }
}
