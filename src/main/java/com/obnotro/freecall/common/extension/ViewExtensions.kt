/*
 * Visibility helpers: single-view extensions, vararg versions that skip null views, and a click
 * listener filtered by ClickGuard.
 */
package com.obnotro.freecall.common.extension

import android.view.View
import app.fileutil.ClickGuard

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.inVisible() {
    visibility = View.INVISIBLE
}

/**
 * Null entries are skipped, so views that may be absent can be passed directly.
 */
fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun visible(vararg views: View?) = views.forEach { it?.visible() }

fun inVisible(vararg views: View?) = views.forEach { it?.inVisible() }

/** A click listener that drops repeat taps inside ClickGuard's interval. */
fun View.clickN(action: (View) -> Unit) = setOnClickListener { if (!ClickGuard.isFastClick()) action(it) }
