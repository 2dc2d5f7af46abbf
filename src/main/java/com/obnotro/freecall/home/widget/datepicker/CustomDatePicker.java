/*
 * Wraps a DatePicker with its calendar view turned off and converts months at the edges: callers
 * use 1 to 12 and the picker uses 0 to 11.
 */
package com.obnotro.freecall.home.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;

/** A date wheel with 1-based months. */
public class CustomDatePicker extends FrameLayout {
    private final DatePicker picker;

    public CustomDatePicker(Context context) {
        this(context, null);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDate(int year, int month, int day) {
        // Month 3 goes to the picker as 2, and getMonth turns 2 back into 3.
        picker.updateDate(year, month - 1, day);
    }

    public void setMaxDate(long maxDate) {
        // Takes milliseconds since the epoch, as DatePicker expects.
        picker.setMaxDate(maxDate);
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth() + 1;
    }

    public int getDay() {
        return picker.getDayOfMonth();
    }
}
