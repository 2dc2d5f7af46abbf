/*
 * Contract a room screen implements so callers can refresh room data, restore room or voice
 * connections, and read its chat items.
 */
package com.obnotro.app.room.room;

import com.obnotro.app.room.room.data.ChatResMessageMultiItem;

import java.util.List;

public interface IRoomServiceProvide {

    void queryOnlineRoomUserList();

    void queryRoomSeatInfoList();

    void queryRoomInfo();

    void startCountTime();

    void reEnterRoom();

    void rejoinVoice();

    void leaveMicro();

    List<ChatResMessageMultiItem> getData();
}
