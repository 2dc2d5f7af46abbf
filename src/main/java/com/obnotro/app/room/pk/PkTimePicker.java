/*
 * Wheel picker over six fixed duration labels that remembers the chosen label as text. A wheel
 * listener installed in the constructor copies each selected item into selectTime. setSetDefault
 * writes selectTime directly and moves the wheel to the matching row.
 */
package com.obnotro.app.room.pk;

import androidx.annotation.Nullable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obnotro.freecall.common.widget.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class PkTimePicker extends WheelPicker<String> {
    private String selectTime;


    public PkTimePicker(Context context) {
        this(context, null);
    }

    public PkTimePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance gets the same six labels and the same
     * listener.
     */
    public PkTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDataList(getTime());
        init();
    }

    private List<String> getTime() {
        List<String> strings = new ArrayList<>();
        strings.add("15 S");
        strings.add("1 Min");
        strings.add("3 Mins");
        strings.add("5 Mins");
        strings.add("10 Mins");
        strings.add("15 Mins");
        return strings;
    }

    private void init() {
        setOnWheelChangeListener(new OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                selectTime = item;

            }
        });
    }

    /**
     * Returns the index of the label equal to selectTime, or 0 when none matches. For example, "3
     * Mins" gives 2 and "2 Mins" gives 0.
     */
    private int getPosition() {
        int pos = 0;
        List<String> list = this.getDataList();
        for (int i = 0; i < list.size(); i++) {
            String time = list.get(i);
            if (TextUtils.equals(this.selectTime, time)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    public String getSelectTime() {
        return selectTime;
    }

    /**
     * An unknown label still becomes selectTime, while the wheel shows the first row.
     */
    public void setSetDefault(String time) {
        this.selectTime = time;
        this.setCurrentPosition(getPosition(), false);
    }
}
