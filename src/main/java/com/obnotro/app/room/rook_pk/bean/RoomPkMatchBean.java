/*
 * Result of initPkMatch, also carried as matchInfo inside RoomPeddingBean.
 */
package com.obnotro.app.room.rook_pk.bean;

import java.io.Serializable;

public class RoomPkMatchBean implements Serializable {
    public long matchId;                //匹配ID
    public long expireTime;             //自动失效时间
    public long fireDuration;           //PK时长
    public int pkMode;                  //PK模式
}
