/*
 * Cycles through a caller-supplied list of views, sliding each in and out with the marquee
 * animations from resources and switching every 3000 ms. The constructor sets the interval and
 * both animations once; setViews then swaps the children and starts flipping.
 */
package com.pellania.yys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.pellania.yys.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    /**
     * Field initializers run after super() returns, so init already sees 3000 here.
     */
    private int interval = 3000;
    private Context mContext;

    private boolean isSetAnimDuration = false;
    private int animDuration = 500;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( context, attrs, 0 );
    }

    private void init(Context context,  AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public void setViews(List<View> views) {
        // A null or empty list returns early and leaves the current children and flipping state as
        // they were.
        if (views == null || views.size() == 0) return;

        removeAllViews();

        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }

        startFlipping();
    }
}
