/*
 * Lays out text labels left to right and wraps to a new row when the next label would pass the
 * right padding. One gap value is used both between labels and between rows. setLabels rebuilds
 * all children from a list, and a tap toggles that label, clears every other one and reports it.
 * onMeasure and onLayout apply the same wrap rule, so the rows measured are the rows placed.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Labels laid out in wrapping rows; one label at a time is selected, tapping it again unselects it. */
public class LabelsView extends ViewGroup {
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private OnLabelClickListener listener;
    /**
     * 8 dp in pixels: at density 2 this is 16 px. It also gives labels 16 px side padding and 8 px
     * top and bottom padding.
     */
    private final int gap;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final TextView tv = new TextView(getContext());
            final int position = i;
            final T data = labels.get(i);
            tv.setPadding(gap, gap / 2, gap, gap / 2);
            // The provider also gets the label view, so it can style it. provider must be non-null
            // whenever the list has items.
            tv.setText(provider.getLabelText(tv, i, data));
            tv.setOnClickListener(v -> {
                // Read before clearAllSelect, which would wipe it: tapping a selected label gives
                // sel=false and leaves every label unselected.
                boolean sel = !tv.isSelected();
                clearAllSelect();
                tv.setSelected(sel);
                if (listener != null) listener.onLabelClick(tv, data, position);
            });
            addView(tv);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener l) {
        listener = l;
    }

    public void setSelects(int... positions) {
        // Adds to the current selection without clearing it, so several labels can be selected
        // this way. Out-of-range indexes are skipped.
        for (int p : positions) if (p >= 0 && p < getChildCount()) getChildAt(p).setSelected(true);
    }

    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every label stays on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) max = Integer.MAX_VALUE;
        int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            // Wraps only when the row already holds a label, so a label wider than the whole width
            // gets its own row instead of an empty row before it. Example with width 300, no
            // padding, gap 16 and labels 120 wide: x goes 0, 136, 272, and the third label needs
            // 392 > 300, so it starts a new row at y = rowH + 16.
            if (x + c.getMeasuredWidth() + getPaddingRight() > max && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowH + gap;
                rowH = 0;
            }
            x += c.getMeasuredWidth() + gap;
            // Subtracts the trailing gap, so the widest row sets the width.
            width = Math.max(width, x - gap + getPaddingRight());
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowH + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, matching the width that onMeasure wrapped against.
        int max = r - l, x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x + c.getMeasuredWidth() + getPaddingRight() > max && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowH + gap;
                rowH = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth() + gap;
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
    }
}
