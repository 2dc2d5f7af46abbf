/*
 * Lets spans be built by chaining: each call appends to the builder returned by the one before.
 */
package com.obnotro.freecall.common.util.drake.spannable

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Appends text, with an optional span over it, to this text: in place when this is already a
 * SpannableStringBuilder, else to a new builder holding this text.
 */
fun CharSequence.addSpan(text: CharSequence, what: Any? = null): SpannableStringBuilder {
    val builder = this as? SpannableStringBuilder ?: SpannableStringBuilder(this)
    val start = builder.length
    builder.append(text)
    // EXCLUSIVE_EXCLUSIVE keeps text appended later from joining this span; on "ab", adding "cd"
    // spans 2 to 4.
    if (what != null) builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}
