/*
 * Shows the user's tasks on three swipeable tab pages. Each page is a YShougouFragment whose first
 * argument is "0", "1" or "2", matching the position of its title in mTitles. onCreate inflates
 * the layout, then findView builds the pages, connects them to the ViewPager and links the
 * TabLayout. setOnListener adds nothing.
 */
package com.pellania.yys.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

/**
 * 收购列表: the user's published tasks, live / paused / ended.
 */
public class YQuanListActivity extends YBaseActivity {

    /**
     * Tab order must match the fragments array, because getCount uses this length and getItem
     * indexes the fragments array with the same position.
     */
    private String[] mTitles = new String[]{"收购中", "已暂停", "已结束"};
    private Fragment[] fragments;
    private TabLayout mTab;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yquan_list);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mTab = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pages are created once per activity instance, and the adapter hands out these same
        // objects.
        fragments = new Fragment[]{YShougouFragment.newInstance("0", ""), YShougouFragment.newInstance("1", ""),
                YShougouFragment.newInstance("2", "")};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });
        // Called after setAdapter, so the tabs are built from getPageTitle and stay in sync with
        // swipes in both directions.
        mTab.setupWithViewPager(viewPager);
    }

    @Override
    protected void setOnListener() {
    }
}
