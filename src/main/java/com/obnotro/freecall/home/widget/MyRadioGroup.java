/*
 * Makes every RadioButton found anywhere under this layout act as one radio set, including buttons
 * inside nested layouts. bind re-scans the tree after inflation and after each direct addView. It
 * gives each button a listener that unchecks the rest and reports the checked id.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/** A radio group whose buttons may sit inside nested layouts: checking one unchecks the others. */
public class MyRadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    /**
     * True while the other buttons are being unchecked, so their change callbacks return at once.
     */
    private boolean updating;

    public MyRadioGroup(Context context) {
        this(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        listener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bind();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every addView overload ends here, so each direct child added, including during
        // inflation, triggers a re-scan. Buttons put into a nested layout later are bound only at
        // the next scan.
        bind();
    }

    private void bind() {
        final List<RadioButton> buttons = new ArrayList<>();
        collect(this, buttons);
        for (RadioButton b : buttons) {
            // Replaces any listener already on the button, so re-scanning doesn't stack listeners.
            b.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
                if (!checked || updating) return;
                updating = true;
                for (RadioButton o : buttons) if (o != button) o.setChecked(false);
                updating = false;
                // Reports only a newly checked id, never an uncheck.
                if (listener != null) listener.onCheckedChanged(this, button.getId());
            });
        }
    }

    private static void collect(ViewGroup g, List<RadioButton> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof RadioButton) out.add((RadioButton) v);
            else if (v instanceof ViewGroup) collect((ViewGroup) v, out);
        }
    }
}
