/*
 * A frame that shows either its own content children or a status panel of an image over a text,
 * which it builds on first use. showEmptyView and showErrorView fill the panel from values given
 * earlier through the setters, so those setters must be called first; showContentView hides the
 * panel again. The error state makes the whole panel a tap target for the retry listener, while
 * the empty state removes any listener.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Holds a content view and switches it with an empty or an error notice (the error one retries on a tap). */
public class ErrorStatusLayout extends FrameLayout {
    private LinearLayout statusView;
    private ImageView statusImage;
    private TextView statusText;
    private String emptyText;
    private int emptyImage;
    private OnClickListener retryListener;

    public ErrorStatusLayout(Context context) {
        super(context);
    }

    public ErrorStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    public void setEmptyImage(int res) {
        emptyImage = res;
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showContentView() {
        show(false);
    }

    public void showEmptyView() {
        show(true);
        // A zero resource id means no empty image: the image view is hidden instead of being given
        // an invalid id.
        statusImage.setVisibility(emptyImage != 0 ? VISIBLE : GONE);
        if (emptyImage != 0) statusImage.setImageResource(emptyImage);
        statusText.setText(emptyText);
        statusView.setOnClickListener(null);
    }

    public void showErrorView() {
        show(true);
        // The error state shows the text set with setEmptyText and never an image.
        statusImage.setVisibility(GONE);
        statusText.setText(emptyText);
        statusView.setOnClickListener(retryListener);
    }

    private void show(boolean status) {
        // Built on the first show call and added after any inflated children, so every other child
        // counts as content.
        if (statusView == null) {
            statusView = new LinearLayout(getContext());
            statusView.setOrientation(LinearLayout.VERTICAL);
            statusView.setGravity(Gravity.CENTER);
            statusImage = new ImageView(getContext());
            statusText = new TextView(getContext());
            statusText.setGravity(Gravity.CENTER);
            statusView.addView(statusImage);
            statusView.addView(statusText);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child is visible exactly when its being the status panel matches the requested
            // state: true shows only the panel, false shows every other child.
            child.setVisibility((child == statusView) == status ? VISIBLE : GONE);
        }
    }
}
