/*
 * Poster profile whose logo, name, fans_num and description fill YGZActivity's header.
 */
package com.pellania.yys.xp;

public class YPoster {

    public String id;
    public String name;
    public String logo;
    public String description;
    public String fans_num;
    public String status;

}
