/*
 * Bottom popup hosting a PkTimePicker with confirm and cancel actions. Confirm dismisses the
 * popup, reads the picker's current label and forwards it to OnSelectTimeListener only when both
 * the listener and the label are non-null. Cancel only dismisses.
 */
package com.obnotro.app.room.pk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.widget.BottomPop;

public class PkTimePop extends BottomPop {
    private TextView tv_define;
    private PkTimePicker pkTimePicker;
    private OnSelectTimeListener onSelectTimeListener;

    public PkTimePop(Context context) {
        super(context);

    }

    @Override
    public void afterInit(View contentView) {
        pkTimePicker = contentView.findViewById(R.id.pk_time_picker);
        tv_define = contentView.findViewById(R.id.pk_time_pop_define);
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The label is read at tap time, so it holds the wheel's last reported selection
                // or the value given through setSetDefault.
                String time = pkTimePicker.getSelectTime();
                if (onSelectTimeListener != null && time != null) {
                    onSelectTimeListener.selectTime(time);
                }
            }
        });
        contentView.findViewById(R.id.pk_time_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_time_choose_layout;
    }

    public interface OnSelectTimeListener {
        void selectTime(String time);
    }

    /**
     * The field is read on each confirm tap, so the listener can be set before or after the popup
     * is built.
     */
    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {

        this.onSelectTimeListener = onSelectTimeListener;
    }


}
