/*
 * Result bean whose payload type is YADEntity, adding no members.
 */
package com.pellania.yys;

public class YADBean extends YResultBean<YADEntity> {
}
