/*
 * Builds an AlertDialog with a DatePicker and, optionally, a 24-hour TimePicker, and reports the
 * outcome to the hosting Context through TimePickerDialogInterface. The picked values live in
 * fields that callers read through the getters once positiveListener fires. They stay 0 until the
 * first OK, and a cancel leaves the last OK's values in place.
 */
package com.pellania.yys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Date or date-and-time picker dialog. The Context given must implement TimePickerDialogInterface;
 * OK stores the picked values (month 1-based) and calls positiveListener().
 */
public class TimePickerDialog {

    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }

    private final Context mContext;
    private final TimePickerDialogInterface mListener;
    private int mYear, mMonth, mDay, mHour, mMinute;

    public TimePickerDialog(Context context) {
        mContext = context;
        // The cast is done once here, so a Context that does not implement the interface fails
        // with ClassCastException at construction rather than when a button is tapped.
        mListener = (TimePickerDialogInterface) context;
    }

    public void showDatePickerDialog() {
        show(false);
    }

    public void showDateAndTimePickerDialog() {
        show(true);
    }

    private void show(boolean withTime) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(mContext);
        // The TimePicker is created even for the date-only dialog, so OK always has one to read.
        // In that case the stored hour and minute are the picker's starting values.
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        layout.addView(datePicker);
        if (withTime) {
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(mContext).setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mYear = datePicker.getYear();
                        // DatePicker months run 0 to 11, so March arrives as 2 and is stored as 3.
                        mMonth = datePicker.getMonth() + 1;
                        mDay = datePicker.getDayOfMonth();
                        mHour = timePicker.getHour();
                        mMinute = timePicker.getMinute();
                        // The fields are written before the callback, so positiveListener can read
                        // the new values through the getters.
                        mListener.positiveListener();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.negativeListener();
                    }
                }).show();
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }
}
