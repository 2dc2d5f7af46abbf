package com.obnotro.app.room.gift;

import com.obnotro.freecall.home.store.data.GiftMap;

/** A room gift with its language; the fields are those of the store's GiftMap. */
public class Room_GiftMap extends GiftMap {
}
