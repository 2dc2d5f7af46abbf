/*
 * Built in a chain: create, then the setters, then loadHtml. The settings are read each time an
 * img tag is found, so set them before loadHtml. Each image gets a Slot drawable that the text
 * keeps. A finished Glide load swaps the Slot's inner drawable and resets the TextView's text so
 * the view lays out and draws again.
 */
package com.obnotro.freecall.common.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows HTML text in a TextView with its img tags drawn inline at a square size: web images are
 * loaded into place when async loading is on; until then, and for any other src, the placeholder
 * is drawn.
 */
public class EasyImageGetter {
    /**
     * Companion.create and the static create both return a new instance with the defaults below.
     */
    public static final Companion Companion = new Companion();
    private int placeHolder;
    /**
     * Width and height in pixels for every image. It is 0 by default, so images take no space
     * until setSize is called.
     */
    private int size;
    /**
     * On by default; when off, even http sources show only the placeholder.
     */
    private boolean asyncLoad = true;

    public static EasyImageGetter create() {
        return new EasyImageGetter();
    }

    public static final class Companion {
        private Companion() {
        }

        public EasyImageGetter create() {
            return new EasyImageGetter();
        }
    }

    public EasyImageGetter setPlaceHolder(int drawableRes) {
        placeHolder = drawableRes;
        return this;
    }

    public EasyImageGetter setSize(int px) {
        size = px;
        return this;
    }

    public EasyImageGetter setAsyncLoad(boolean async) {
        asyncLoad = async;
        return this;
    }

    public void loadHtml(String html, final TextView textView) {
        if (textView == null) return;
        // A null html renders as empty text. The getter lambda runs once for each img tag while
        // fromHtml parses.
        textView.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, source -> {
            final Slot slot = new Slot();
            slot.setBounds(0, 0, size, size);
            // With no placeholder set, the slot draws nothing until a load arrives.
            slot.inner = placeHolder == 0 ? null : ContextCompat.getDrawable(textView.getContext(), placeHolder);
            if (slot.inner != null) slot.inner.setBounds(0, 0, size, size);
            // Only sources starting with http are loaded; a file path or a data URI keeps the
            // placeholder.
            if (asyncLoad && source != null && source.startsWith("http")) {
                // The target asks Glide for a size-by-size image, matching the slot's bounds.
                Glide.with(textView).load(source).into(new CustomTarget<Drawable>(size, size) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        resource.setBounds(0, 0, size, size);
                        slot.inner = resource;
                        // Setting the same text again makes the TextView measure and draw its
                        // spans anew, so the slot now draws the loaded image.
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
            return slot;
        }, null));
    }

    /**
     * A fixed-size holder. The text keeps this object, so swapping inner changes what is drawn
     * without rebuilding the text.
     */
    private static class Slot extends Drawable {
        Drawable inner;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (inner != null) inner.draw(canvas);
        }

        /**
         * Alpha and colour filters are ignored; the inner drawable draws as it is.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
