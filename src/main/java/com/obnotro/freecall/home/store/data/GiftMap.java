package com.obnotro.freecall.home.store.data;

import com.obnotro.app.room.gift.Room_GiftBean;

import java.io.Serializable;

/**
 * Pairs a gift with a language and a UI selection flag.
 */
public class GiftMap implements Serializable {
    public Room_GiftBean goodsDto;
    public String lang;
    public boolean isSelected;

}
