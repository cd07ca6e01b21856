/*
 * Builds a centred share popup with buttons for WeChat Moments, WeChat friends, QQ, QZone and
 * Weibo, each calling showShare with its platform name. The one-argument constructor inflates the
 * layout and wires all listeners. The other two constructors chain to it, then either override the
 * share URL and custom text or set a view to share instead of a link. Builder's create methods
 * construct a window and show it at once. After a completed share, a hint image appears when the
 * user has no openid, and tapping it hides it again.
 */
package com.pellania.yys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pellania.yys.account.YUser;
import com.pellania.yys.util.YImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Random;

/**
 * Description:分享窗口
 *
 */

//普通分享窗口    shareUrl: 邀请链接    text: 自定义文本
//带二维码分享窗口  view：要分享的布局

public class YShareWindow {

    private Context mContext;

    //PopupWindow对象
    private PopupWindow mPopShare;
    // 分享
    private String shareUrl = YUrl.INVITE + YUser.getInstance().getInfo().getId();
    /**
     * Custom share title; when left null, showShare picks one of titles at random.
     */
    private String text = null;
    private String slogan = "玩转信用卡，就上月月刷！";
    private String titles[] = {"免费来领0.55%的手机POS，我已经领啦！",
            "你的信用卡积分过期了吗？还能兑换现金啊！",
            "1元洗车/9元观影/加油88折/免费星巴克··· 信用卡优惠，这里全有了！"};
    private ImageView mIVShare;
    private RelativeLayout relativeLayout;


    View popupView;
    private TextView mTVWXMoment;

    private TextView mTVReward;
    private TextView mTVWX;
    private TextView mTVQQ;
    private TextView mTVQQZone;
    private TextView mTVWeibo;
    private View view;

    /**
     * The context must be an Activity, since it is cast to reach the layout inflater. The shareUrl
     * initializer also runs at this point and reads the user id, so user info must already be
     * loaded when a window is created.
     */
    public YShareWindow(Context context) {
        mContext = context;
        popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_share, null);
        // Full width, height wrapped to content, and focusable so the popup takes input while it
        // is open.
        mPopShare = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //可触摸，点击外部可关闭
        mPopShare.setTouchable(true);
        mPopShare.setOutsideTouchable(true);

        ImageView imageView = (ImageView) popupView.findViewById(R.id.imageView);
        mTVWXMoment = (TextView) popupView.findViewById(R.id.textView1); //朋友圈
        mTVReward = (TextView) popupView.findViewById(R.id.textView11);
        mTVWX = (TextView) popupView.findViewById(R.id.textView3); //微信好友
        mTVQQ = (TextView) popupView.findViewById(R.id.textView4);
        mTVQQZone = (TextView) popupView.findViewById(R.id.textView5);
        mTVWeibo = (TextView) popupView.findViewById(R.id.textView6);
        mIVShare = (ImageView) popupView.findViewById(R.id.imageView2);
        relativeLayout = (RelativeLayout) popupView.findViewById(R.id.relativeLayout);

        TextView shareTV = (TextView) popupView.findViewById(R.id.textView2);
        // Both config-dependent labels keep their layout text when the config has not been loaded.
        if (YUser.getInstance().getConfig() != null) {
            shareTV.setText(YUser.getInstance().getConfig().share_message);
        }
        //系统配置加载成功
        if (YUser.getInstance().getConfig() != null) {
            // profit_first is parsed as a float and truncated toward zero, so "30.8" is shown as
            // 30; a non-numeric value makes Float.valueOf throw.
            mTVReward.setText("邀请好友领POS，奖励" + (int) Float.valueOf(YUser.getInstance().getConfig().getProfit_first()).floatValue() + "元");
        }

        //朋友圈
        mTVWXMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five platform buttons differ only in the platform name they pass; the URL
                // and the app name are the same for all of them.
                showShare(WechatMoments.NAME, shareUrl, context.getString(R.string.app_name));
            }
        });

        //微信好友
        mTVWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Wechat.NAME, shareUrl, context.getString(R.string.app_name));
            }
        });

        //QQ
        mTVQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(QQ.NAME, shareUrl, context.getString(R.string.app_name));
            }
        });

        //QQ空间
        mTVQQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(QZone.NAME, shareUrl, context.getString(R.string.app_name));

            }
        });

        //微博
        mTVWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(SinaWeibo.NAME, shareUrl, context.getString(R.string.app_name));
            }
        });

        //分享提示
        mIVShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the hint shown after a completed share; the popup itself stays open.
                mIVShare.setVisibility(View.INVISIBLE);
            }
        });

        //关闭
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopShare.dismiss();
            }
        });
    }

    /**
     * A null url or text keeps the default set by the base constructor, so only non-null arguments
     * override it.
     */
    public YShareWindow(Context context, String url, String text) {
        this(context);

        if (url != null) {
            this.shareUrl = url;
        }
        if (text != null) {
            this.text = text;
        }
    }

    /**
     * With a view set, showShare shares that view and skips all the title, text and link fields.
     */
    public YShareWindow(Context context, View view) {
        this(context);
        this.view = view;
    }

    public void show() {
        //居中显示PopupWindow
        mPopShare.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    //生成icon的地方
    private String getLogoImagePath() {
        // Copies the launcher icon to images/icon.png under YImageUtil.getFileDir the first time.
        // Later calls find the file and return its path without rewriting it. Any failure,
        // including I/O, is caught and yields null.
        String path = null;
        try {
            path = YImageUtil.getFileDir(mContext) + "images/";
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            path += "icon.png";
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();

                Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            path = null;
        }
        return path;
    }

    // 分享
    private void showShare(String platform, final String url, String appName) {
        // 初始化分享
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();

        //分享标题：自定义文本，否则随机选一条
        String text;
        if (this.text != null) {
            text = this.text;
        } else {
            // nextInt(101) yields 0 to 100, and the modulo maps it onto the three titles; for
            // example, 100 % 3 = 1 picks the second. Out of 101 values, the titles get 34, 34 and
            // 33.
            int index = new Random().nextInt(101);
            text = this.titles[index % this.titles.length];
        }
        if (view != null) {
            oks.setViewToShare(view);
        } else {
            //标题
            oks.setTitle(text);
            //内容
            oks.setText(slogan);
            //标题链接
            oks.setTitleUrl(url);
            //分享网址
            oks.setUrl(url);
            //网站名称
            oks.setSite(slogan);
            //网站地址
            oks.setSiteUrl(url);

            //图片
            oks.setImageUrl(url);

            // A non-empty url is also used as the image URL alongside the local icon path. An
            // empty one leaves only the icon path, which is null if writing the icon failed.
            if (!url.equals("")) {
                oks.setImageUrl(url);
                oks.setImagePath(getLogoImagePath());
            } else {
                oks.setImagePath(getLogoImagePath());
            }
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setSilent(true);
        // 直接分享到指定平台
        oks.setPlatform(platform);


        // Only completion changes the UI: errors are printed and cancellations logged, while a
        // success may reveal the hint image.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                System.out.println("arg2" + arg2);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                // The hint becomes visible only when the logged-in user's openid is empty.
                if (YUser.getInstance().getUserInfo().getOpenid().equals("")) {
                    mIVShare.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                YLog.d("arg1 " + arg1);
            }
        });
        // show receives the window's context, the same Activity that built the popup.
        oks.show(mContext);
    }

    /**
     * 建造者模式
     */
    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        //包含参数的方法           URL: 分享目标url  参数：content 分享内容
        public YShareWindow create(String url, String content) {
            // Every create variant builds the window, shows it immediately and returns it, so the
            // caller keeps a handle.
            YShareWindow w = new YShareWindow(mContext, url, content);
            w.show();
            return w;
        }

        public YShareWindow create(View view) {
            YShareWindow w = new YShareWindow(mContext, view);
            w.show();
            return w;
        }

        //不包含参数的方法
        public YShareWindow create() {
            YShareWindow w = new YShareWindow(mContext);
            w.show();
            return w;
        }
    }

}
