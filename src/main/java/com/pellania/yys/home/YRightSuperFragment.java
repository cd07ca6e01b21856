/*
 * Hosts the rights screen as a fragment with two tabs, selling and progress, reusing the
 * activity_yrights layout. Its share icon opens YShareActivity and its text view opens
 * YTakeActivity. Pages live in a child fragment manager, which makes this fragment the parent that
 * YRightFragment searches for its tab red dot.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellania.yys.R;
import com.pellania.yys.share.YShareActivity;

public class YRightSuperFragment extends Fragment {

    private TabLayout mTab;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_yrights, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        view.findViewById(R.id.imageViewShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), YShareActivity.class));
            }
        });
        view.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), com.pellania.yys.home.YTakeActivity.class));
            }
        });
        // getItem reads fragments at call time, so the array only has to be filled before the
        // pager first asks for a page. getCount follows mTitles, which must keep the same length
        // as fragments.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        fragments = new Fragment[]{
                YBuyFragment.newInstance("0", ""),
                YRightFragment.newInstance("0", "")
        };

    }

    /**
     * Tab titles, in page order.
     */
    private String[] mTitles = {"我要卖券", "售卖进度"};
    private Fragment[] fragments;
}
