/*
 * Specializes YResultBean with YHelpEntity, an inner class of public fields that are all strings
 * except the int islink. YHelpEntity is non-static, so creating one needs an enclosing
 * YHelpNewsInfo instance.
 */
package com.pellania.yys.communication;

import com.pellania.yys.YResultBean;

public class YHelpNewsInfo extends YResultBean<YHelpNewsInfo.YHelpEntity> {


    public class  YHelpEntity{
        public String id;
        public String title;
        public String thumb;
        public String content;
        public String description;
        public String read;
        public String link_url;
        public String link_text;
        public String author;
        public String type;
        public String inputtime;
        public String status;
        public String shop_id;
        public int islink;
    }
}
