/*
 * Shows two tabs, with the titles from mTitles, that page between a YBfjFragment and a
 * YBfjDetailFragment in a ViewPager tied to the TabLayout. onCreate sets the layout and then calls
 * findView, which builds the pager adapter and the fragment array, and then setOnListener, which
 * does nothing.
 */
package com.pellania.yys.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YBfjSetActivity extends YBaseActivity {

    private TabLayout mTab;
    private ViewPager viewPager;
    private Fragment[] fragments;
    /**
     * Its length sets the page count, and fragments must follow the same order.
     */
    private String[] mTitles = new String[]{"备付金", "消耗明细"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybfj_set);

        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mTab = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // 初始化页卡
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Reads fragments only when called, so the array only has to exist before the
                // pager first asks for a page.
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
        // The tabs take their labels from getPageTitle.
        mTab.setupWithViewPager(viewPager);

        fragments = new Fragment[]{YBfjFragment.newInstance("0", ""), YBfjDetailFragment.newInstance("0", "")};
    }

    @Override
    protected void setOnListener() {

    }
}
