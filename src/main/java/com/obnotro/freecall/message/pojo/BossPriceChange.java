package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * Serializable notice of a new boss seat price for a room.
 */
public class BossPriceChange implements Serializable {
    public int bossSeatPrice;//老板座位价格
    public String roomId;
}
