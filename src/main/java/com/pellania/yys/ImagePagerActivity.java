/*
 * Shows a swipeable full-screen gallery of image URLs with an "n/total" counter. onCreate reads
 * the list first, because the pager adapter built in findView and the counter both read the same
 * urls field. It then hooks page changes and clamps the start index before showing it. Each page
 * is a new ImageView that Glide fills, and a tap on any page closes the activity.
 */
package com.pellania.yys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the extra "image_urls" full screen, from "image_index" on; a tap closes it.
 */
public class ImagePagerActivity extends YBaseActivity {

    private ViewPager mPager;
    private TextView mTVIndex;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra becomes an empty list, so getCount and showIndex never see null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        findView();
        setOnListener();
        // Clamps the start index to 0..size-1. With 3 URLs an index of 7 gives min(7, 2) = 2,
        // shown as "3/3". With no URLs min(x, -1) = -1, and max brings it back to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("image_index", 0), urls.size() - 1));
        mPager.setCurrentItem(index);
        // The counter is filled here for the starting page; later pages update it through
        // onPageSelected.
        showIndex(index);
    }

    private void showIndex(int index) {
        // An empty list leaves the counter blank rather than showing "1/0".
        mTVIndex.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }

    @Override
    protected void findView() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mTVIndex = (TextView) findViewById(R.id.textView);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, which instantiateItem returns as the
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mContext);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide.with the activity ties the load to the activity's lifecycle, so pending
                // loads stop when it is destroyed.
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void setOnListener() {
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }
}
