package com.pellania.yys.record;

import com.pellania.yys.YResultBean;

/**
 * Result bean whose payload entries are YCommentEntity objects.
 */
public class YCommentBean extends YResultBean<YCommentEntity> {
}
