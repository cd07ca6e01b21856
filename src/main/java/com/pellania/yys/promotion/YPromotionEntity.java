/*
 * Holds one promotion item in public fields that other code reads and writes directly, and lets it
 * pass between Android components as a Parcelable. writeToParcel and CREATOR form a pair: fifteen
 * string fields are written and read back by position in one fixed sequence, so the two lists must
 * change together.
 */
package com.pellania.yys.promotion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * bean of 优惠信息
 */
public class YPromotionEntity implements Parcelable{
    public String id;
    public String userid;
    public String logo;
    public String typename;
    public String bankname;//机构名称
    public String title;
    public String description;
    public String inputtime;
    public String content;
    public String avatar;
    public String nickname;
    public String read;
    public String reply;
    public int ishot;
    public int isnew;
    public int sep;
    public String name;//优惠类型名称
    public String comment;//评论内容
    public String is_collect;

    public YPromotionEntity() {
    }

    /**
     * Rebuilds an entity by reading strings in exactly the sequence writeToParcel wrote them.
     * Parcel entries carry no names, so adding, dropping or moving one read here shifts every
     * later field into the wrong member.
     */
    public static final Creator<YPromotionEntity> CREATOR = new Creator<YPromotionEntity>() {
        @Override
        public YPromotionEntity createFromParcel(Parcel in) {
            YPromotionEntity entity = new YPromotionEntity();
            entity.id = in.readString();
            entity.userid = in.readString();
            entity.logo = in.readString();
            entity.typename = in.readString();
            entity.bankname = in.readString();
            entity.title = in.readString();
            entity.description = in.readString();
            entity.inputtime = in.readString();
            entity.content = in.readString();
            entity.avatar = in.readString();
            entity.nickname = in.readString();
            entity.read = in.readString();
            entity.reply = in.readString();
            entity.name = in.readString();
            entity.comment = in.readString();
            return entity;
        }

        @Override
        public YPromotionEntity[] newArray(int size) {
            // Called by the Parcel framework when unparceling typed arrays; every slot starts out
            // null.
            return new YPromotionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field becomes one string entry; a null field is written as null and comes back as
        // null on the reading side.
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeString(logo);
        dest.writeString(typename);
        dest.writeString(bankname);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(inputtime);
        dest.writeString(content);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(read);
        dest.writeString(reply);
        dest.writeString(name);
        dest.writeString(comment);
    }
}
