/*
 * A CalendarView subclass with no behaviour of its own; each of its three constructors hands its
 * arguments straight to the matching CalendarView constructor, so it builds and styles exactly as
 * the base widget does.
 */
package com.pellania.yys.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CalendarView;

public class YCalendarView extends CalendarView {

    public YCalendarView(@NonNull Context context) {
        super(context);
    }

    public YCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
