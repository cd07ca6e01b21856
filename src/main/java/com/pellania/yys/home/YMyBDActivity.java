/*
 * Shows five tabs of trade lists, each backed by a YTradeFragment whose first argument is its tab
 * index, "0" to "4". The intent extra "type" picks the tab selected at start and defaults to 0.
 */
package com.pellania.yys.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YMyBDActivity extends YBaseActivity {
    private TabLayout mTab;
    private ViewPager viewPager;
    private String[] mTitles = new String[]{"全部", "售卖中", "售卖成功", "售卖失败", "售后"};
    /**
     * Indexed in step with mTitles: getItem returns fragments[position], so both arrays must keep
     * the same order and length.
     */
    private Fragment[] fragments;
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymy_bd);
        // getTabAt needs type within 0 to 4; outside that range it returns no tab to select.
        type = getIntent().getIntExtra("type", 0);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mTab = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {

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

        // The pager's getItem reads this array when it builds a page, so each entry's argument
        // matches the position of its tab title.
        fragments = new Fragment[] {
                YTradeFragment.newInstance("0", ""),
                YTradeFragment.newInstance("1", ""),
                YTradeFragment.newInstance("2", ""),
                YTradeFragment.newInstance("3", ""),
                YTradeFragment.newInstance("4", ""),
        };

        mTab.getTabAt(type).select();

    }

    @Override
    protected void setOnListener() {

    }
}
