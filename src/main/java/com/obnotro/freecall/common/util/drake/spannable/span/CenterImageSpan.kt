/*
 * Loads the drawable once, at construction, and sets the size and alignment fields that
 * DrawableSpan measures and draws with; the setters return the span for chaining.
 */
package com.obnotro.freecall.common.util.drake.spannable.span

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** A resource image in the text, centred on the line or sitting on its bottom. */
class CenterImageSpan(context: Context, @DrawableRes drawableRes: Int) : DrawableSpan() {
    enum class Align { CENTER, BOTTOM }

    init {
        drawable = ContextCompat.getDrawable(context, drawableRes)
    }

    /**
     * A size above 0 makes the image a square of that many pixels.
     */
    fun setDrawableSize(size: Int) = apply { this.size = size }

    fun setAlign(align: Align) = apply { alignBottom = align == Align.BOTTOM }
}
