/*
 * Starts its Glide load at the first getSize. Until the image arrives, the span has no drawable,
 * so it measures at its set size (or 0) and draws nothing.
 */
package com.obnotro.freecall.common.util.drake.spannable.span

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** An image loaded by Glide from a URL into the text; the TextView redraws once it arrives. */
class GlideImageSpan(private val view: TextView, private val url: Any) : DrawableSpan() {
    enum class Align { CENTER, BOTTOM }

    /**
     * Ensures one request per span, since getSize runs on every layout pass.
     */
    private var requested = false

    fun setDrawableSize(size: Int) = apply { this.size = size }

    fun setAlign(align: Align) = apply { alignBottom = align == Align.BOTTOM }

    override fun getSize(paint: android.graphics.Paint, text: CharSequence?, start: Int, end: Int, fm: android.graphics.Paint.FontMetricsInt?): Int {
        if (!requested) {
            requested = true
            // The target asks for the image at its original size; setDrawableSize controls the
            // size it is drawn at.
            Glide.with(view).load(url).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    drawable = resource
                    // Reassigning the text lays it out again, so getSize and draw see the new
                    // drawable.
                    view.text = view.text
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
        return super.getSize(paint, text, start, end, fm)
    }
}
