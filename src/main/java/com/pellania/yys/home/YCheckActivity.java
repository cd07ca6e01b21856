/*
 * Hosts a three-tab pager over one id: each tab is a YCheckFragment given its position as a type
 * string ("0", "1", "2") plus the id from the launching intent. onCreate reads the intent extras
 * before findView, which builds the adapter, links the tabs to the pager and preselects the
 * requested tab.
 */
package com.pellania.yys.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YCheckActivity extends YBaseActivity {

    private String[] mTitles = new String[]{"待审核", "已审核","纠纷中"};
    private Fragment[] fragments;
    private TabLayout mTab;
    private ViewPager viewPager;
    String id;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ycheck);
        id = getIntent().getStringExtra("id");
        // Defaults to 0, the first tab; the value is later used as a tab index, so only 0 to 2
        // have a tab to select.
        type = getIntent().getIntExtra("type",0);
        findView();

        setOnListener();
    }

    protected void findView() {

        mTab = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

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
        viewPager.setAdapter(mAdapter);
        mTab.setupWithViewPager(viewPager);
        // Position i gets type string i, so this array's order must match mTitles.
        fragments = new Fragment[]{YCheckFragment.newInstance("0", id), YCheckFragment.newInstance("1", id), YCheckFragment.newInstance("2", id)};
        mTab.getTabAt(type).select();
    }

    protected void setOnListener() {

    }

}
