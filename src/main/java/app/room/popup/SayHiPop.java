/*
 * Bottom popup with a single say-hi text; tapping it closes the popup and then runs the optional
 * continue callback.
 */
package app.room.popup;

import app.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnotro.freecall.common.widget.BottomPop;

import app.activity.callback.ContinueListener;

/**
 * 打招呼弹窗
 */

public class SayHiPop extends BottomPop {

    private ContinueListener listener;

    public SayHiPop(Context context, ContinueListener listener) {
        super(context, false);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_pop_sai_hi;
    }

    @Override
    public void afterInit(View contentView) {

        TextView tvHi = contentView.findViewById(R.id.tv_say_hi);

        tvHi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs after the popup is already closing, so
                // it can open other UI.
                dismiss();

                if(listener != null){
                    listener.continueMethod();
                }
            }
        });
    }
}
