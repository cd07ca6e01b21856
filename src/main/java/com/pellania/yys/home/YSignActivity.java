/*
 * Shows a sign-in result screen: the reward amount, title and today's date come from the launching
 * intent and the clock, and a web page is chosen by pos and sid. A sound is loaded and played once
 * loading completes, and one animation runs on four images, which are hidden when it ends.
 * onCreate reads the extras before findView, which writes them into views. setOnListener runs
 * after findView, which assigns the button.
 */
package com.pellania.yys.home;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YUrl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YSignActivity extends YBaseActivity {
    private Animation myAnimation;
    private ImageView mIV1, mIV2, mIV3, mIV4;
    private TextView mTV1, mTV2, mTV;
    private ImageView mBtnSign;
    private WebView mWebView;
    private SoundPool pool;
    private String sid;
    private String title;
    private int pos;
    private double money;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysign);
        // Missing extras default to 0 for money and 1 for pos. title and sid are null when absent.
        money = getIntent().getDoubleExtra("money", 0);
        title = getIntent().getStringExtra("title");
        pos = getIntent().getIntExtra("pos", 1);
        sid = getIntent().getStringExtra("sid");
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mIV1 = (ImageView) findViewById(R.id.imageView1);
        mIV2 = (ImageView) findViewById(R.id.imageView2);
        mIV3 = (ImageView) findViewById(R.id.imageView3);
        mIV4 = (ImageView) findViewById(R.id.imageView4);
        mWebView = (WebView)findViewById(R.id.webView2);
        mTV1 = (TextView) findViewById(R.id.textView1);
        mTV2= (TextView) findViewById(R.id.textView2);
        mTV = (TextView) findViewById(R.id.textView);


        mTV.setText(title);
        mTV1.setText("签到成功，获得"+money+"元红包");
        String _url = YUrl.PRO_NEWS + sid;
        // pos 3 selects the help page. Any other pos, including the default 1, selects the news
        // page. Both URLs end with sid.
        if(pos == 3) _url = YUrl.HELP + sid;
        mWebView.loadUrl(_url);

        Date date=new Date(System.currentTimeMillis());
        // Uses the device clock and default time zone, formatted as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mTV2.setText("签到日期："+sdf.format(date));
        mBtnSign = (ImageView)findViewById(R.id.button1);
        // Up to 10 streams at once, on the system audio stream.
        pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        final int sourceid = pool.load(this, R.raw.sign, 0);

        // Playback waits for the load-complete callback. sourceid is final so that the listener
        // can use the id that load returned.
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundPool.play(sourceid, 2, 2, 0, 0, 1);
            }
        });


        // A single Animation object is shared by all four images, so its one end callback hides
        // them all.
        myAnimation = AnimationUtils.loadAnimation(this, R.anim.luckmoney_transform);

        mIV1.startAnimation(myAnimation);
        mIV2.startAnimation(myAnimation);
        mIV3.startAnimation(myAnimation);
        mIV4.startAnimation(myAnimation);
        myAnimation.startNow();
        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIV1.setVisibility(View.INVISIBLE);
                mIV2.setVisibility(View.INVISIBLE);
                mIV3.setVisibility(View.INVISIBLE);
                mIV4.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    protected void setOnListener() {
        mBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
