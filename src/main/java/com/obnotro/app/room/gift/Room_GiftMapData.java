/*
 * A tab index with its list of gift entries, as returned by queryTabGoods.
 */
package com.obnotro.app.room.gift;

import java.io.Serializable;
import java.util.List;

/** One gift tab of queryTabGoods: its index and its goods. */
public class Room_GiftMapData implements Serializable {
    public int index;
    public List<Room_GiftMap> goods;
}
