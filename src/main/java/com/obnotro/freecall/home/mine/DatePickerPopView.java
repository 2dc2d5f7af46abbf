/*
 * Popup for picking a birthday in a CustomDatePicker whose latest date is the current time.
 * afterInject binds the confirm and cancel views and the picker. setCurrentDate then loads a
 * dd/MM/yyyy string into the picker. On confirm, the chosen date goes back in the same format to
 * the registered OnBirthdayListener, and the popup hides.
 */
package com.obnotro.freecall.home.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.widget.BasePopView;
import com.obnotro.freecall.home.widget.datepicker.CustomDatePicker;

public class DatePickerPopView extends BasePopView implements View.OnClickListener {

    private OnBirthdayListener onBirthdayListener;

    public interface OnBirthdayListener {
        void onBirthday(String birthday);
    }
    private TextView tvDefine;
    private TextView tvCancel;
    private CustomDatePicker mDatePicker;

    public DatePickerPopView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popview_date_picker;
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped before BasePopView's own click handling runs.
        if (ClickGuard.isFastClick()) return;
        super.onClick(v);

        if (v.equals(tvDefine)) {

            if (null != onBirthdayListener) {
                // Day and month are zero-padded to two digits, so day 5 and month 3 become 05 and
                // 03. With a four-digit year, this keeps the exact positions that setCurrentDate
                // slices.
                onBirthdayListener.onBirthday(String.format("%02d", mDatePicker.getDay()) + "/" + String.format("%02d", mDatePicker.getMonth()) + "/" + mDatePicker.getYear());
            }
            hide(true);
        } else if (v.equals(tvCancel)) {
            hide(true);
        }
    }


    /**
     * Does nothing to the picker until afterInject has bound it. An empty input falls back to a
     * fixed default. Positions 0-2, 3-5 and 6-10 are read as day, month and year. A shorter or
     * non-numeric string throws, the exception is only printed, and setDate is not called.
     */
    public void setCurrentDate(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            birthday = "15/10/1991";
        }
        if (mDatePicker != null) {
            try {
                int year = Integer.valueOf(birthday.substring(6, 10));
                int month = Integer.valueOf(birthday.substring(3, 5));
                int day = Integer.valueOf(birthday.substring(0, 2));
                mDatePicker.setDate(year, month, day);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterInject(View view) {

        tvDefine = view.findViewById(R.id.tv_define);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvDefine.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        mDatePicker = view.findViewById(R.id.date_picker);
        mDatePicker.setMaxDate(System.currentTimeMillis());
    }


    public void setOnBirthdayListener(OnBirthdayListener onBirthdayListener) {
        this.onBirthdayListener = onBirthdayListener;
    }
}
