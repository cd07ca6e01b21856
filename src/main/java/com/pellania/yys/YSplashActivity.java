/*
 * Shows a two-page guide in a ViewPager, with a caption for each page and an entry button that
 * appears only on the last page. If either stored credential is missing, the button opens the
 * login screen. Otherwise it logs in with the stored username and password and opens the main
 * screen on success. Each time the activity stops, it stores an isShowed flag set to true.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellania.yys.account.YLoginActivity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.adapter.ShowAdapter;
import com.pellania.yys.util.SPBean;

/**
 * Description:引导页
 */

public class YSplashActivity extends YBaseActivity {

    private Button mBtn;
    private TextView mTextView;
    private RelativeLayout layout;
    private ViewPager mViewPager;
    private ShowAdapter mAdapter;

    private int count = 0;
    private boolean isScrollEnd = false;

    /**
     * onPageSelected indexes the captions by page position, so str needs an entry for every page
     * the adapter shows.
     */
    String[] str = {"银行优惠活动，好运享不停", "平台担保 价格更高 结算更快"};
    int[] imgs = new int[]{R.mipmap.img_yindaoye1, R.mipmap.img_yindaoye2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysplash);

        findView();
        setOnListener();

        // The adapter is created after findView so that layout is already bound; it also supplies
        // the indicator group used in onPageSelected.
        mAdapter = new ShowAdapter(mContext, imgs, layout);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void findView() {

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        layout = (RelativeLayout) findViewById(R.id.layout);
        mBtn = (Button) findViewById(R.id.button);
        mTextView = (TextView) findViewById(R.id.textView);
        mTextView.setText(str[0]);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, including when the button leads to another screen and finishes
        // this one.
        SPBean.save(mContext, "isShowed", "true");
    }

    @Override
    protected void setOnListener() {

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = SPBean.get(mContext, "username");
                String password = SPBean.get(mContext, "password");
                if (isNull(username) || isNull(password)) {
                    //跳转到登录界面
                    Intent i = new Intent(mContext, YLoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    //用户使用过登录功能
                    YUser.getInstance().Login(username, password, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            // Only a success value of "1" counts as a login; any other value keeps
                            // the user here and shows the server's message.
                            if (bean.success.equals("1")) {
                                //跳转到主界面
                                startActivity(new Intent(mContext, YMainActivity.class));
                                finish();
                            } else {
                                showToast(bean.msg);
                            }
                        }
                    });
                }

            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // isScrollEnd is set once the last page is selected and is never reset, so count
                // keeps rising on scroll callbacks while the last page is the current position.
                if (isScrollEnd && (position == mAdapter.getCount() - 1)) {
                    count++;
                    if (count == 2) {
                        SPBean.get(mContext, "username");
                        SPBean.get(mContext, "password");
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                ViewGroup indicator = mAdapter.getmIndicator();
                if (indicator != null) {
                    // The indicator, or its child for this position, may be absent, so both are
                    // checked before the page is marked.
                    RadioButton radioButton = (RadioButton) indicator.getChildAt(position);
                    if (radioButton != null) {
                        radioButton.setChecked(true);
                    }
                }
                mTextView.setText(str[position]);
                // With two pages, position 0 hides the button, while position 1 shows it and sets
                // isScrollEnd.
                if (position != mAdapter.getCount() - 1) {
                    mBtn.setVisibility(View.INVISIBLE);
                } else {
                    isScrollEnd = true;
                    mBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
