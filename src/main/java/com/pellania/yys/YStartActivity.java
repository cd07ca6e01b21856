/*
 * Launch screen that checks connectivity, plays a start animation on the image view and, when it
 * ends, sends the user onward. onCreate gates everything on YUtil.isNetworkConnected: offline it
 * only shows a toast and stays on this screen; online, init starts the animation, whose listener
 * calls show. show reads stored preferences through SPBean and opens the splash screen, the login
 * screen, or logs in with stored credentials through YUser.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pellania.yys.account.YLoginActivity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.util.SPBean;
import com.pellania.yys.util.YUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 起始页面
 */
public class YStartActivity extends YBaseActivity {

    /**
     * Set as a side effect of isAutoLogin from the stored "isAutoLogin" value.
     */
    private boolean isAutomaticLogin = false;
    private boolean isShowed;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ystart);
        imageView = (ImageView) findViewById(R.id.imageView);
            // No retry exists here, so an offline start never plays the animation or leaves this
            // screen.
            if (!YUtil.isNetworkConnected(mContext)) {
                showToast("请检查网络连接");
            }else{
                init();
            }
    }

    private void show() {
        // A stored "isShowed" other than the exact string "true" (including absent) counts as not
        // yet shown and opens the splash screen.
        if (!isShow()) {
            startActivity(new Intent(mContext, YSplashActivity.class));
            finish();
        }else {
            if (isAutoLogin()) {
                String username = SPBean.get(this,"username");
                String password = SPBean.get(this,"password");
                // This screen is not finished on this path, unlike the splash path.
                if (isNull(username) || isNull(password)){
                    startActivity(new Intent(mContext, YLoginActivity.class));
                }else{
                    // The callback decides the route: success "1" goes to the main screen,
                    // anything else reopens login and toasts the server message.
                    YUser.getInstance().Login(username, password, new YResultCallback() {
                        @Override
                        public void result(YResultBean result) {
                            if (result.success.equals("1")) {
                                toMain();
                            } else {
                                Intent intent = new Intent(mContext, YLoginActivity.class);
                                startActivity(intent);
                                showToast(result.msg);
                            }
                        }
                    });
                }

            } else {
                toMain();
            }
        }
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setOnListener() {

    }

    private void init(){
        // 启动动画结束后进入下一页面
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.start);
        anim.setAnimationListener(new StartAnimationListener());
        imageView.startAnimation(anim);

    }

    private void toMain(){
        // The task runs on the Timer's own thread 200 ms after scheduling, then starts the main
        // screen and finishes this one.
        TimerTask task = new TimerTask() {
            public void run() {
                Intent mainIntent = new Intent(mContext, YMainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 200);
    }

    private boolean isAutoLogin() {
      String s = SPBean.get(mContext, "isAutoLogin");
      isAutomaticLogin = "true".equals(s);
      return true;
    }


    private boolean isShow() {
        String s = SPBean.get(mContext, "isShowed");
        // Only the exact string "true" sets the flag; null or any other text yields false.
        isShowed = "true".equals(s);
        return isShowed;
    }

    private class StartAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Routing waits for the animation to end, so its duration sets how long this screen is
            // visible.
            show();
        }
    }

}
