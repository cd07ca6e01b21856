/*
 * Draws solid-colour dividers between RecyclerView items. getItemOffsets makes every item reserve
 * dividerHeight pixels below it, and onDraw fills that gap under each visible child except the
 * last.
 */
package com.pellania.yys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description:分割线 Divider 样式类   recycleView使用
 * 纯色的divider
 *
 */
public class YSimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;

    //分割线高度
    private int dividerHeight;

    public YSimpleDividerDecoration(Context context) {

        dividerPaint = new Paint();
        /* 设置颜色 */
        dividerPaint.setColor(context.getResources().getColor(R.color.listDevider));

        // The default height comes from a dimension resource in pixels; the second constructor
        // takes a raw pixel value instead.
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);

    }

    /**
     * 指定分割线高度和颜色
     *
     * @param context
     * @param dividerHeight
     * @param colour 分割线颜色
     */
    public YSimpleDividerDecoration(Context context, int dividerHeight, @ColorRes int colour) {
        dividerPaint = new Paint();
        /* 设置颜色 */
        dividerPaint.setColor(context.getResources().getColor(colour));

        this.dividerHeight = dividerHeight;

    }

    //    分割线的间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offset also applies to the last item, so a blank strip dividerHeight tall stays
        // below it even though nothing is drawn there.
        outRect.bottom = dividerHeight;
    }

    //    在每个子项（最后一项除外）下方绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Dividers span the list's width minus its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // With five visible children, the loop draws four rectangles, each starting at a child's
        // bottom edge and dividerHeight tall.
        for (int i = 0; i < childCount - 1; i++) {

            View child = parent.getChildAt(i);
            int top = child.getBottom();

            c.drawRect(left, top, right, top + dividerHeight, dividerPaint);
        }

    }

}
