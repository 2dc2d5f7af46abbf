/*
 * Layout calls getSize to measure the span and grow the line, then draw to paint it; both use the
 * same width and height.
 */
package com.obnotro.freecall.common.util.drake.spannable.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/** Draws a drawable in place of its text, at a set size, aligned to the line as asked. */
abstract class DrawableSpan : ReplacementSpan() {
    internal var drawable: Drawable? = null
    internal var size = 0
    internal var alignBottom = false

    /**
     * A set size wins and makes the image square; otherwise the intrinsic size is used, or 0 with
     * no drawable.
     */
    private fun width() = if (size > 0) size else drawable?.intrinsicWidth ?: 0
    private fun height() = if (size > 0) size else drawable?.intrinsicHeight ?: 0

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            // For example, a 60-pixel image on text 40 pixels tall is 20 over, so the ascent grows
            // by 10 and the descent by 10, centring the extra height.
            val over = height() - (pfm.descent - pfm.ascent)
            fm.ascent = pfm.ascent - maxOf(0, over) / 2
            // An odd excess puts the extra pixel below.
            fm.descent = pfm.descent + maxOf(0, over) - maxOf(0, over) / 2
            fm.top = minOf(pfm.top, fm.ascent)
            fm.bottom = maxOf(pfm.bottom, fm.descent)
        }
        return width()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable ?: return
        d.setBounds(0, 0, width(), height())
        val fm = paint.fontMetricsInt
        // Bottom alignment puts the image's bottom on the text's descent; centre puts its middle
        // halfway between ascent and descent.
        val dy = if (alignBottom) y + fm.descent - height() else y + (fm.descent + fm.ascent) / 2 - height() / 2
        canvas.save()
        canvas.translate(x, dy.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
