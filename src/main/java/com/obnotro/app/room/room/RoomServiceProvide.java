/*
 * Binder that exposes a RoomVoiceService to clients through IRoomServiceProvide and forwards each
 * call to that service. Once clear drops the service reference, every method does nothing, and
 * getData returns a new empty list instead of the service's chat list.
 */
package com.obnotro.app.room.room;

import android.os.Binder;

import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.freecall.home.start.PelvobexManager;

import java.util.ArrayList;
import java.util.List;

public class RoomServiceProvide extends Binder implements IRoomServiceProvide {

    /**
     * Null after clear; every forwarding method checks it before use.
     */
    public RoomVoiceService mRoomVoiceService;

    public RoomServiceProvide(RoomVoiceService service) {
        mRoomVoiceService = service;
    }

    public void clear(){
        mRoomVoiceService = null;
    }

    @Override
    public List<ChatResMessageMultiItem> getData() {
        if (mRoomVoiceService == null) {
            return new ArrayList<>();
        }
        return mRoomVoiceService.roomData.getChatResMessageMultiItemList();
    }

    @Override
    public void leaveMicro() {
        if (mRoomVoiceService == null) {
            return;
        }
        // Always passes the fixed string micro_speak to the service's leaveMicro.
        mRoomVoiceService.leaveMicro("micro_speak");
    }

    @Override
    public void queryOnlineRoomUserList() {
        if (mRoomVoiceService == null) {
            return;
        }
        mRoomVoiceService.queryOnlineRoomUserList();
    }

    @Override
    public void queryRoomInfo() {
        if (mRoomVoiceService == null) {
            return;
        }
        // Always passes false to the service's queryRoomInfo.
        mRoomVoiceService.queryRoomInfo(false);
    }

    @Override
    public void queryRoomSeatInfoList() {
        if (mRoomVoiceService != null) {
            mRoomVoiceService.queryRoomSeatInfoList();
        }
    }

    @Override
    public void reEnterRoom() {
        if (mRoomVoiceService != null) {
            mRoomVoiceService.reEnterRoom();
        }
    }

    @Override
    public void rejoinVoice() {
        if(mRoomVoiceService == null){
            return;
        }
        // The order matters. The service's event listener is registered with the voice stream
        // singleton, and PelvobexManager's initAgora runs, before joinVoice is called. This puts
        // the listener in place for events raised during the join.
        IVoiceStreamService.getInstance().registeEventListener(mRoomVoiceService.eventlistener);
        PelvobexManager.getInstance().initAgora();
        mRoomVoiceService.joinVoice();
    }

    @Override
    public void startCountTime() {

    }
}
