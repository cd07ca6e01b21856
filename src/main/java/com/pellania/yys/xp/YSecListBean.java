/*
 * Response shape with code, success and msg as text, and data typed as YData of YSecListEntity,
 * each entry holding time, sy and a YPromotionEntity list.
 */
package com.pellania.yys.xp;

import com.pellania.yys.YData;
import com.pellania.yys.promotion.YPromotionEntity;

import java.util.List;

public class YSecListBean {

    public String code;
    public String success;
    public String msg;
    public YData<YSecListEntity> data;

    public class YSecListEntity{

        public String time;
        public String sy;
        public List<YPromotionEntity> news_list;
    }
}
