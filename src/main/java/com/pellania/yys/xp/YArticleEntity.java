/*
 * Plain article record with package-private fields, all held as text, counts and flags included.
 */
package com.pellania.yys.xp;

class YArticleEntity {

    String id;
    String name;
    String logo;
    String title;
    String description;
    String content;
    String thumbs;
    String is_favour;
    String love_num;
    String inputtime;
    String reply;
    String status;
    String poster_id;

}
