/*
 * Custom view that draws a toggle from two bitmaps: a background strip, with the knob at its right
 * end when on and no knob when off. Call setImageResource before the first draw or touch, because
 * onDraw and onTouchEvent read both bitmaps without null checks. A press inside the strip starts a
 * drag that draws the knob under the finger. Horizontal moves also scroll the parent view. On
 * release, the side of the strip's midpoint where the finger ended sets the state and notifies the
 * listener.
 */
package com.pellania.yys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class ToggleButton extends View {

    private String TAG = "ToggleButton";

    private Bitmap backgroudBitmap = null;
    private Bitmap slidingBitmap = null;
    /**
     * True from a press inside the background until release; while true, onDraw draws only the
     * knob under the finger.
     */
    private boolean isSliding = false;
    /**
     * Current state, true for on; release compares against it so the listener fires only on a
     * change.
     */
    private boolean previousState = false;
    private Paint mPaint = new Paint();
    private Matrix mMatrix = new Matrix();
    private OnToggleStateChangedListener mOnToggleStateChangedListener = null;
    private float touchXLocation = 0;
    private float marginLeft = 0;
    Scroller mscroller = null;
    /**
     * Set only on ACTION_DOWN, so move deltas are measured from the press point, not from the
     * previous move.
     */
    int lastX ;
    int lastY ;

    public ToggleButton(Context context) {
        super(context);
        mscroller = new Scroller(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mscroller = new Scroller(context);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mscroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    public void setImageResource(int backgroundId, int slidingId) {
        backgroudBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
        slidingBitmap = BitmapFactory.decodeResource(getResources(), slidingId);
    }

    /**
     * Only stores the state; nothing here requests a redraw, so the change shows at the next draw.
     */
    public void setInitState(boolean isOpen) {
        previousState = isOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        YLog.d("ondraw ");
        if (isSliding) {
            // Centres the knob on the finger, clamped to the strip: with a 100 px background and
            // 40 px knob, x 90 gives 60, x 10 gives 0 and x 50 gives 30.
            if (touchXLocation >= backgroudBitmap.getWidth()
                    - slidingBitmap.getWidth() / 2) {
                marginLeft = backgroudBitmap.getWidth()
                        - slidingBitmap.getWidth();
            } else if (touchXLocation <= slidingBitmap.getWidth() / 2) {
                marginLeft = 0f;
            } else {
                marginLeft = touchXLocation - slidingBitmap.getWidth() / 2;
            }

            // The background is not drawn while dragging, only the knob.
            canvas.drawBitmap(slidingBitmap, marginLeft, 0, mPaint);
        } else {

            if (previousState) {
                // 绘制底图，再把滑块画在底图右端
                canvas.drawBitmap(backgroudBitmap, 0f, 0f, mPaint);
                canvas.drawBitmap(slidingBitmap, backgroudBitmap.getWidth()
                        - slidingBitmap.getWidth(), 0, mPaint);
            } else {
                // 绘制底图
                canvas.drawBitmap(backgroudBitmap, 0f, 0f, mPaint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        YLog.d("touch x "+x + " y "+y);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Bounds are inclusive. A press outside them leaves touchXLocation at its old
                // value, which release then reuses.
                if (x >= 0 && x <= backgroudBitmap.getWidth() && y >= 0 && y <= backgroudBitmap.getHeight()) {
                    touchXLocation = x;
                    isSliding = true;
                }else{
                    isSliding = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isSliding) {
                    touchXLocation = x;
                }
                int deltX = x - lastX;
                int deltY = y - lastY;
                YLog.d("scroll by -"+deltX);
                // Scrolls the parent by minus the distance from the press point, but only while x
                // is strictly between 135 and 350.
                if(x>135&&x<350)
                    ((View) this.getParent()).scrollBy(-deltX,0);
                break;

            case MotionEvent.ACTION_UP:
                isSliding = false;
                // The midpoint uses integer division. For width 100, a release past 50 turns the
                // toggle on, below 50 turns it off, and exactly 50 keeps the state. A listener
                // must be set before any release that changes the state.
                if (touchXLocation > backgroudBitmap.getWidth() / 2) {
                    if (previousState == false) {
                        mOnToggleStateChangedListener.changed(true);// 回调方法，根据实际监听返回
                        previousState = true;
                    }
                } else if (touchXLocation < backgroudBitmap.getWidth() / 2) {
                    if (previousState == true) {
                        mOnToggleStateChangedListener.changed(false);// 回调方法，根据实际监听返回
                        previousState = false;
                    }
                }
                View parent = (View)this.getParent();
                YLog.d("start scroll "+parent.getScrollX());
                // Starts mscroller at the parent's current offset with dx equal to minus that
                // offset, so it ends at scroll x 0.
                mscroller.startScroll(parent.getScrollX(),parent.getScrollY(),-parent.getScrollX(),0);
                break;

        }
        // Consumes every event, so this view receives the rest of the gesture.
        return true;
    }

    public void setOnStateChangedListener(OnToggleStateChangedListener onToggleStateChangedListener) {
        mOnToggleStateChangedListener = onToggleStateChangedListener;
    }

    public interface OnToggleStateChangedListener {
        /**
         * 状态改变回调方法
         *
         * @param state 打开为true, 关闭为false
         */
        public void changed(boolean state);
    }

}
