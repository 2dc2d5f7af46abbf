package com.obnotro.app.room.room.micropop;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.app.room.room.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** A small list menu of ActionItems shown under a seat. */
public class PopMenu {
    private final WakaPopupWindow window;
    private final List<ActionItem> items;
    private OnItemClickListener<ActionItem> listener;

    private PopMenu(Builder b) {
        items = b.items;
        Context c = b.context;
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.backgroundColor);
        bg.setCornerRadius(b.cornerRadius);
        list.setBackground(bg);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, c.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            ActionItem item = items.get(i);
            TextView tv = new TextView(c);
            tv.setText(item.getText());
            tv.setTextColor(b.textColor);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(pad, pad, pad, pad);
            tv.setCompoundDrawablePadding(pad / 2);
            if (item.getResId() != 0) tv.setCompoundDrawablesWithIntrinsicBounds(item.getResId(), 0, 0, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClickListener(items.get(pos), pos);
                }
            });
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        window = new WakaPopupWindow(c);
        window.setContentView(list);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(b.cancelable);
    }

    public void setOnItemClickListener(OnItemClickListener<ActionItem> listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public static class Builder {
        private final Context context;
        private final List<ActionItem> items = new ArrayList<>();
        private int backgroundColor = 0xFFFFFFFF;
        private int textColor = 0xFF000000;
        private boolean cancelable = true;
        private float cornerRadius;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addData(List<ActionItem> data) {
            if (data != null) items.addAll(data);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        public PopMenu build() {
            return new PopMenu(this);
        }
    }
}
