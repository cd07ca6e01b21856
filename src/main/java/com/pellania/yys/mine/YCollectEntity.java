/*
 * Holds one collected item as package-private string fields: times, read and status markers, bank
 * and type names and ids, title, thumbnail, description, author and recom. Each getter returns its
 * field unchanged, and the class sets none of them itself, so the values come from outside the
 * class. getDescrition returns the description field.
 */
package com.pellania.yys.mine;

class YCollectEntity {
    public String getInputtime() {
        return inputtime;
    }

    String inputtime;
    String reply;

    public String getRead() {
        return read;
    }

    String read;
    public String getReply() {
        return reply;
    }

    public String getNote() {
        return note;
    }

    String note;
    public String getStatus() {
        return status;
    }

    String status;
    public String getBankname() {
        return bankname;
    }

    String bankname;
    public String getLogo() {
        return logo;
    }

    String logo;
    public String getTypename() {
        return typename;
    }

    String typename;

    public String getId() {
        return id;
    }

    String id;

    public String getBankid() {
        return bankid;
    }

    String bankid;

    public String getTypeid() {
        return typeid;
    }

    String typeid;

    public String getTitle() {
        return title;
    }

    String title;

    public String getThumb() {
        return thumb;
    }

    String thumb;

    public String getDescrition() {
        return description;
    }

    String description;
    public String getAuthor() {
        return author;
    }

    String author;
    public String getRecom() {
        return recom;
    }

    String recom;

}
