package com.obnotro.freecall.common.extension

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** True when the list shows its first item in full, i.e. it is scrolled to the top. */
fun findFirstCompletelyVisible(layoutManager: RecyclerView.LayoutManager?): Boolean =
    layoutManager is LinearLayoutManager && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
