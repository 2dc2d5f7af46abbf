/*
 * Sticky event that ComFloatView posts a second after its go button is tapped, carrying the
 * float's type and game type.
 */
package com.obnotro.app.room.room.data.EventBusBean;

import java.io.Serializable;

public class ComFloatEvent implements Serializable
{
    public int type; //浮屏类型
    public int gameType; //游戏类型

    public ComFloatEvent(int type, int gameType)
    {
        this.type = type;
        this.gameType = gameType;
    }
}
