/*
 * Result bean typed with the inner YBannerEntity, a flat record of strings such as thumb, url,
 * link_url, title and status.
 */
package com.pellania.yys;

public class YBannerBean extends YResultBean<YBannerBean.YBannerEntity>{

    public class YBannerEntity{
        public String pos;
        public String thumb;
        public String url;
        public String islink;
        public String id;
        public String description;
        public String inputtime;
        public String link_url;
        public String link_text;
        public String title;
        public String keytype;
        public String status;
        public String sid;

    }

}
