/*
 * One entry of a goods list: the gift, its language and whether the grid marks it selected.
 */
package com.obnotro.app.room.gift;


import java.io.Serializable;

/**
 * Pairs a gift with a language and a UI selection flag.
 */
public class Room_GiftMap implements Serializable {
    public Room_GiftBean goodsDto;
    public String lang;
    public boolean isSelected;

}
