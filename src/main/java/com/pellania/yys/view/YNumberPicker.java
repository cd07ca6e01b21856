/*
 * A NumberPicker whose text field is drawn orange at 22 sp. Each of the three addView overloads
 * lets the base class attach the child first and then passes that child to updateView, which
 * changes only EditText children.
 */
package com.pellania.yys.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pellania.yys.R;

public class YNumberPicker extends NumberPicker {

    public YNumberPicker(Context context) {
        super(context);
    }

    public YNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Styling runs after attachment in every overload, so any EditText added through these paths
     * gets the color and size.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Applies the text color and size to the picker's input field.
     */
    public void updateView(View view) {
        // Other child types are left as they are; the color is read through the picker's own
        // context on each call.
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange));
            ((EditText) view).setTextSize(22f);
        }
    }
}
