/*
 * Page snapping for a RecyclerView, taking all of its behaviour from GravitySnapHelper.
 */
package com.obnotro.app.room.gift.snaprecycleview;

import whh.gift.GravitySnapHelper;

/** The emoji panel's page snapping (the gift panel's snap helper). */
public class Room_GravitySnapHelper extends GravitySnapHelper {
    public Room_GravitySnapHelper(int gravity) {
        super(gravity);
    }
}
