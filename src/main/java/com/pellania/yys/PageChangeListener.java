/*
 * Keeps a ViewPager's page indicator in step with the adapter: when a page is selected, the radio
 * button at the same child index of the adapter's indicator group is checked, and scroll events
 * are ignored.
 */
package com.pellania.yys;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.pellania.yys.view.YImgScrollAdapter;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    YImgScrollAdapter mAdapter;

    public PageChangeListener(YImgScrollAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 选中与当前页对应的指示点
        if (mAdapter != null) {
            ViewGroup mRadioViews = mAdapter.getIndicator();
            if (mRadioViews != null) {
                // Page position is used as the child index, so the indicator needs one RadioButton
                // per page; a position with no child gives null and nothing is checked.
                RadioButton radioButton = (RadioButton) mRadioViews.getChildAt(position);
                if (radioButton != null) {
                    radioButton.setChecked(true);
                }
            }
        }
    }
}
