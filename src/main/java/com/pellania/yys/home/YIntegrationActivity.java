/*
 * Shows three points-related pages in a ViewPager, switched by three ToggleButtons that act as
 * tabs. Checking a button unchecks the other two and moves the pager to its page (0, 1 or 2).
 */
package com.pellania.yys.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YIntegrationActivity extends YBaseActivity {
    private ViewPager viewPager;
    private ToggleButton tbFen, tbShop, tbShop2;
    private Fragment[] fragments;
    private int[] mIconImg = {R.drawable.togglebutton_selector, R.drawable.togglebutton_selector2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yintegration);
        // Built before findView, because the pager adapter set up there serves pages straight from
        // this array.
        fragments = new Fragment[] {
                YIntegrationFragment.newInstance("", ""),
                YIntegrationFragment2.newInstance("1", ""),
                YIntegrationFragment2.newInstance("2", ""),
        };
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tbFen = (ToggleButton) findViewById(R.id.toggleButton);
        tbShop = (ToggleButton) findViewById(R.id.toggleButton1);
        tbShop2 = (ToggleButton) findViewById(R.id.toggleButton2);

        // getItem returns the ready-made instances by position, so each page keeps its one
        // fragment object.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
            @Override
            public int getCount() {
                return fragments.length;
            }
        };
        viewPager.setAdapter(adapter);

        tbFen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecked events are ignored, so the setChecked(false) calls made by another
                // button's listener do not move the pager.
                if (isChecked) {
                    tbShop.setChecked(false);
                    tbShop2.setChecked(false);
                    viewPager.setCurrentItem(0);
                }
            }
        });
        tbShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tbFen.setChecked(false);
                    tbShop2.setChecked(false);
                    viewPager.setCurrentItem(1);
                }
            }
        });
        tbShop2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tbFen.setChecked(false);
                    tbShop.setChecked(false);
                    viewPager.setCurrentItem(2);
                }
            }
        });
    }

    @Override
    protected void setOnListener() {

    }
}
