/*
 * Serializable box level snapshot for a room, holding the box level, the energy for that level,
 * the current energy and the current box level, with a toString of all fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 宝箱等级信息
 */

public class BoxLevleMessage implements Serializable {
    public String roomId;
    public int boxLevel;
    public int boxLevelEnergy;
    public int curEnergy;
    public int curBoxLevel;

    /**
     * Only roomId is quoted, so a null value prints as roomId='null'.
     */
    @Override
    public String toString() {
        return "BoxLevleMessage{" +
                "roomId='" + this.roomId +
                '\'' +
                ", boxLevel=" + this.boxLevel +
                ", boxLevelEnergy=" + this.boxLevelEnergy +
                ", curEnergy=" + this.curEnergy +
                ", curBoxLevel=" + this.curBoxLevel +
                '}';
    }
}
