/*
 * One selectable PK duration option with its checked state.
 */
package com.obnotro.app.room.pk.bean;

import java.io.Serializable;

/** A duration the in-room PK may last (as the room PK's time option). */
public class BattleTimeBean implements Serializable {
    public boolean isCheck;
    public long timeOption;
}
