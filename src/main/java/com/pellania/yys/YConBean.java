/*
 * Result bean whose payload type is YConEntity, adding no members.
 */
package com.pellania.yys;

public class YConBean extends YResultBean<YConEntity>{
}
