/*
 * Wraps a chat comment in a BusinessAo and sends it through the cached RoomService2, reporting the
 * result to the caller's callback.
 */
package com.obnotro.app.room.room.chat;

import app.net.ServiceCache;
import app.net.CallProxy;

import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.RoomService2;
import com.obnotro.freecall.common.base.mvp.BaseModel;
import com.obnotro.freecall.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

public class RoomChatModel extends BaseModel {
    private static int sNum = 1;

    private RoomService2 getServiceInstance() {
        return ServiceCache.getDefaultService(RoomService2.class);
    }

    /**
     * Builds the request call and subscribes at once; the callback receives the server's map or
     * the error.
     */
    public void sendMsg(RoomChatCommentAo roomChatCommentAo, RetrofitCallback<Map> callback) {
        BusinessAo<RoomChatCommentAo> roomChatCommentAoBusinessAo = new BusinessAo<>();
        roomChatCommentAoBusinessAo.business = roomChatCommentAo;
        CallProxy.Builder.of(getServiceInstance().sendMsg(roomChatCommentAoBusinessAo), callback).subscribe();
    }
}
