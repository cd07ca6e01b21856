/*
 * Reserves space after each RecyclerView item and paints the theme's list divider drawable there,
 * either below each item or to its right. The constructor reads the drawable from the context's
 * style and fixes the orientation. RecyclerView asks getItemOffsets for each item's spacing, then
 * calls onDraw, which sends each attached child to drawVertical or drawHorizontal. Those methods
 * put the drawable just past the child's margin and translation, into the space getItemOffsets
 * reserved.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    /**
     * Holds a single attribute, so index 0 of the resulting TypedArray is the list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;
    private int mOrientation;

    public MyDividerItemDecoration(Context context, int orientation) {
        //获取默认样式中的分割线
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The divider comes from the context's theme; the TypedArray is recycled right after,
        // because only the Drawable is kept.
        mDivider = a.getDrawable(0);
        a.recycle();
        //设置摆放方向
        setOrientation(orientation);
    }

    //绘制
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL_LIST draws horizontally, but setOrientation only lets 0 or
        // 1 through.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //为每个Item预留分割线的空间
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset size is the drawable's intrinsic size, the same size the draw methods paint,
        // so the line fills exactly the gap it reserves.
        if (mOrientation == VERTICAL_LIST) {
            //当摆放方向是Vertical时，在底部预留分割线的高度
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            //当摆放方向是Horizontal时，在右侧预留分割线的宽度
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    //设置摆放方向
    private void setOrientation(int orientation) {
        // Rejects anything but the two constants so that onDraw and getItemOffsets only ever see 0
        // or 1.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    //绘制竖向列表的分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the parent's width inside its left and right padding, the same for every
        // child.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        //每个Item都画一条分割线
        for (int i = 0; i < childCount; i++) {
            //获取每个item
            final View child = parent.getChildAt(i);

            // The margins are read from RecyclerView.LayoutParams, so each child must carry that
            // kind of params.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //top为 分割线的顶部，也就是每个Item的底部  因此 top 为竖直方向当前循环到的 Item 的位置。
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            //bottom 为分割线的底部  得到分割线的顶部之后 就可以直接根据分割线的高度得到其底部的位置
            final int bottom = top + mDivider.getIntrinsicHeight();
            //通过分割线的边界 画线
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //绘制横向列表的分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child whose right edge is 300, with a rightMargin of 4 and a translationX
            // of 2.4, gets left = 300 + 4 + 2 = 306; a divider 2 wide then ends at 308. The
            // rounded translation makes the line follow an item while it is animating.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
