/*
 * STAND-IN for the ShareSDK share library, which no package registry serves: only the members the
 * app calls. No share platform is reachable here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Keeps what it was asked to share; show() records it in {@link #last} and answers the callback
 * with an error, since no share platform is reachable.
 */
public class OnekeyShare {

    /** The share shown last, for a reader such as a test. */
    public static OnekeyShare last;

    public String title;
    public String text;
    public String titleUrl;
    public String url;
    public String site;
    public String siteUrl;
    public String imageUrl;
    public String imagePath;
    public View viewToShare;
    public String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setViewToShare(View view) {
        this.viewToShare = view;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        last = this;
        if (callback != null) {
            callback.onError(new Platform(platform), 9, new IllegalStateException("没有可用的分享平台"));
        }
    }
}
