package com.pellania.yys.promotion;

import com.pellania.yys.YResultBean;

/**
 * Typed result whose entity is YPromotionEntity (comments, task types).
 */
public class YPromotionBean extends YResultBean<YPromotionEntity> {
}
