/*
 * Extends the platform ScrollView to tell a listener the moment a scroll crosses into the top or
 * the bottom of its first child's content; further moves that stay at an edge report nothing more.
 */
package com.pellania.yys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when a scroll reaches the top or the bottom of its content.
 */
public class SmartScrollView extends ScrollView {

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private ISmartScrollChangedListener mListener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null || getChildCount() == 0) {
            return;
        }
        // bottom is the largest scroll offset: the child's height minus the view's inner height.
        // Example: a 2000 child in an 800 view with no padding gives 1200.
        int bottom = getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
        if (t <= 0 && oldt > 0) {
            mListener.onScrolledToTop();
        } else if (t > 0 && t >= bottom && oldt < bottom) {
            mListener.onScrolledToBottom();
        }
    }
}
