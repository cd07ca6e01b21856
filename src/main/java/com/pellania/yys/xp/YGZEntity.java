/*
 * Package-private post record with public string fields; counts such as fans_num and love_num are
 * kept as text.
 */
package com.pellania.yys.xp;

class YGZEntity {

    public String id;
    public String name;
    public String logo;
    public String title;
    public String description;
    public String content;
    public String thumbs;
    public String fans_num;
    public String love_num;
    public String inputtime;
    public String reply;
    public String status;
    public String poster_id;

}
