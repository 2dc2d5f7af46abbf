package com.obnotro.app.room.home

import com.obnotro.freecall.common.util.ScreenUtil

object RoomPartyFragment1Padding8Closure2 : () -> Int {
    /**
     * The value is computed on each call, using the current screen density.
     */
    override fun invoke(): Int {
        return ScreenUtil.dpToPx(8)
    }
}
