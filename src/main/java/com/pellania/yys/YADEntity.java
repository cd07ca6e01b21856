package com.pellania.yys;

/**
 * 广告, with the fields of record.CalendarBean.ADEntity.
 */
public class YADEntity {
    public String id;
    public int pos;
    public String title;
    public String description;
    public String link_url;
    public String islink;
    public String status;
    public String link_text;
    public String sorts;
    public String sid;
    public String url;
    public String thumb;
    public int keytype;
}
