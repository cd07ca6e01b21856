/*
 * Holds one lazily created instance and a private helper. The helper configures a OnekeyShare
 * request with the app name as title, a fixed text, the given URL and silent mode, and sets a
 * target platform only when one is passed.
 */
package com.pellania.yys;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Description:分享类
 *
 */

public class YShare {
    private static YShare instance;

    private YShare() {
    }

    ;

    public static YShare getInstance() {
        if (instance == null) {
            instance = new YShare();
        }
        return instance;

    }

    private void showShare(Context mContext, String platform, String url) {

        final OnekeyShare oks = new OnekeyShare();
        //标题
        oks.setTitle(mContext.getString(R.string.app_name));
        //分享内容
        oks.setText("月月刷");
        //分享网址
        oks.setUrl(url);

        oks.setSilent(true);
        if (platform != null) {
            oks.setPlatform(platform);
        }
    }
}
