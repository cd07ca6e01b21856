package com.pellania.yys;

/**
 * 广告: the payload of YADBean. Nothing reads its fields yet.
 */
public class YADEntity {
}
