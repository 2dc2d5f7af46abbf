package com.obnotro.app.room.gift.snaprecycleview.utils;

import whh.gift.GridPagerUtils;

/** The emoji panel's grid reordering (the gift panel's GridPagerUtils). */
public class Room_GridPagerUtils extends GridPagerUtils {
}
