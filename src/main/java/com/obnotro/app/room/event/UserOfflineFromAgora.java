/*
 * Serializable event carrying the uid of a user who went offline.
 */
package com.obnotro.app.room.event;

import java.io.Serializable;

/**
 * 声网，通知用户退出房间
 */
public class UserOfflineFromAgora implements Serializable {
    public int uid;
}
