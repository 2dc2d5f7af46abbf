/*
 * A horizontal-style ProgressBar with its maximum fixed at 100, so setProgress takes a percentage
 * directly. Both constructors go through the one that applies that style.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The download progress bar of the update dialog (0-100). */
public class FlikerProgressBar extends ProgressBar {
    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
