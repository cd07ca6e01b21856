/*
 * A result wrapper typed over its own inner YXPEntity, the post record that YGZActivity lists and
 * YGZAdapter binds to rows.
 */
package com.pellania.yys.xp;

import com.pellania.yys.YResultBean;

public class YXPBean extends YResultBean<YXPBean.YXPEntity> {

    public class YXPEntity {

        public String id;
        public String userid;
        public String poster_id;
        public String title;
        public String name;
        public String logo;
        public String img1;
        public String img2;
        public String img3;
        public String description;
        public String thumbs;
        public String content;
        public String fans_num;
        public String gz;
        public String inputtime;
        public String love_num;
        public String reply;

        /**
         * Starts as "1" when the entity's initializer runs; YGZAdapter shows "已关注" only for "1",
         * and any other value gets "关注".
         */
        public String is_guanzhu = "1";     // 1 表示已关注
        public boolean formCollect = false; // 是否来自收藏

    }
}
