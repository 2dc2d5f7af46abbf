/*
 * Holds the amount of time parsed from a gift's extra JSON.
 */
package com.obnotro.app.room.gift;

/** The JSON in a boss gift's extra: the time it adds. */
public class Room_GiftBeanExtra {
    public long appendDuration;
}
