/*
 * Shows two tabbed pages of YQuanFragment, built with the arguments "0" and "-1", under the titles
 * in mTitles, and opens YUpTaskActivity when the image is tapped. onCreate sets the layout, then
 * findView wires the pager, adapter, tabs and fragments. The adapter and tabs share the mTitles
 * and fragments arrays.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YUpActivity extends YBaseActivity {
    private TabLayout mTab;
    private ViewPager viewPager;
    private Fragment[] fragments;
    private ImageView IVUp;
    /**
     * getCount takes its page count from this array, so fragments must hold at least as many
     * entries, here two.
     */
    private String[] mTitles={"上传未审核","审核未通过"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yup);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mTab= (TabLayout) this.findViewById(R.id.tabLayout);
        viewPager= (ViewPager) this.findViewById(R.id.viewpager);
        IVUp= (ImageView) this.findViewById(R.id.imageView);
        IVUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YUpActivity.this.startActivity(new Intent(YUpActivity.this,YUpTaskActivity.class));
            }
        });

        // getItem reads fragments only when the pager asks for a page, so assigning the array
        // after setAdapter works if it happens before pages are created.
        FragmentPagerAdapter fragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        viewPager.setAdapter(fragmentPagerAdapter);

        // Tab labels come from the adapter's getPageTitle, one per page.
        mTab.setupWithViewPager(viewPager);

        // Position 0 is built with "0" and position 1 with "-1", in the same order as the titles.
        fragments=new Fragment[]{
                YQuanFragment.newInstance("0",""),
                YQuanFragment.newInstance("-1","")
        };


    }

    @Override
    protected void setOnListener() {

    }
}
