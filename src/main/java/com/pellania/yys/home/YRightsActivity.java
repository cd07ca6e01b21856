/*
 * Activity version of the rights screen with three tabs (selling, progress and collecting), each
 * backed by a fragment built with "0" and "". Here YRightFragment has no parent fragment, so it
 * finds the tab red dot in this activity's window.
 */
package com.pellania.yys.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YRightsActivity extends YBaseActivity {

    private TabLayout mTab;
    private ViewPager viewPager;

    private String[] mTitles = {"我要卖券", "售卖进度", "我要收券"};
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yrights);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mTab = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Pages come from fragments by index and the count from mTitles, so both arrays must stay
        // three long and in the same order. fragments is read lazily by getItem, after this method
        // has filled it.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }
        };
        viewPager.setAdapter(adapter);
        mTab.setupWithViewPager(viewPager);

        fragments = new Fragment[]{YBuyFragment.newInstance("0", ""),
                YRightFragment.newInstance("0", ""),
                YTakeFragment.newInstance("0", "")};

    }

    /**
     * Tab selection is already wired by setupWithViewPager, so no listeners are added here.
     */
    @Override
    protected void setOnListener() {

    }
}
