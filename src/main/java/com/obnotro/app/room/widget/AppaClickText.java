/*
 * A ClickableSpan for tappable text. A tap calls the listener's onMentionClickListener unless
 * ClickGuard reports a fast repeat, and the span is drawn in color_FFF0BD with no underline.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;

public class AppaClickText extends ClickableSpan {
    /**
     * Kept only to resolve the span colour in updateDrawState.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;

    public AppaClickText(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        //双击判断
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onMentionClickListener();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link colour and underline first; the lines below
        // override both.
        super.updateDrawState(ds);
        //设置字体颜色
        ds.setColor(context.getResources().getColor(R.color.color_FFF0BD));
        //去掉下划线
        ds.setUnderlineText(false);
    }

    public interface OnItemClickListener {
        void onMentionClickListener();
    }
}
