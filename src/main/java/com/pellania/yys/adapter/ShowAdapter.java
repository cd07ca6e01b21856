/*
 * Feeds a pager one full-screen image per resource ID. At construction it also builds a matching
 * row of indicator dots and pins it bottom-centre in the given layout. Pages are created when the
 * pager asks for them and removed when it discards them. The adapter never changes which dot is
 * checked; it only hands the dot group out.
 */
package com.pellania.yys.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * Guide pages: one full-screen image a page, with a row of indicator dots added to the given
 * layout.
 */
public class ShowAdapter extends PagerAdapter {

    private final Context mContext;
    private final int[] mImgs;
    private final RadioGroup mIndicator;

    public ShowAdapter(Context context, int[] imgs, RelativeLayout layout) {
        mContext = context;
        mImgs = imgs;
        mIndicator = new RadioGroup(context);
        mIndicator.setOrientation(RadioGroup.HORIZONTAL);
        // There is one non-clickable dot per image, and only the first is checked, so the dots
        // start in step with page 0.
        for (int i = 0; i < imgs.length; i++) {
            RadioButton dot = new RadioButton(context);
            dot.setClickable(false);
            dot.setChecked(i == 0);
            mIndicator.addView(dot);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mIndicator, params);
    }

    public ViewGroup getmIndicator() {
        return mIndicator;
    }

    @Override
    public int getCount() {
        return mImgs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImgs[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so casting it back removes exactly that
        // page.
        container.removeView((View) object);
    }
}
