/*
 * Read-only answer that gives the room's game sub-category.
 */
package com.obnotro.app.room.game;

/** The game a voice room plays; 0 is none. */
public class RoomGameBean {
    private int subCategory;

    public int getSubCategory() {
        return subCategory;
    }
}
