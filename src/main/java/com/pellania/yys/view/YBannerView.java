package com.pellania.yys.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner pager: one page per YImgScrollAdapter item, page index = item index.
 */
public class YBannerView extends ViewPager {

    public YBannerView(Context context) {
        super(context);
    }

    public YBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
