/*
 * Static entry points for the room topic requests. Each one fills a TopicAo with the room id and
 * either the language or the user ids, wraps it in a BusinessAo, and starts the matching
 * RoomService2 call with the caller's callback. The calls that read the current room return early
 * when no room data exists, and in that case the callback is never invoked.
 */
package com.obnotro.app.room.room.topic;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.TopicAo;
import com.obnotro.app.room.room.data.RoomService2;
import com.obnotro.app.room.room.data.TopicBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.TopicDetailData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class TopicProxy extends CallProxy {

    private static RoomService2 getServiceInstance() {
        return ServiceCache.getDefaultService(RoomService2.class);
    }

    /**
     * 查询房间默认展示话题
     */
    public static void querySelectedTopic(
            RetrofitCallback<List<TopicDetailData>> callback) {
        RoomData roomData = RoomManager.getInstance().getRoomData();
        if (roomData == null) {
            return;
        }
        BusinessAo<TopicAo> ao = new BusinessAo<>();
        TopicAo topicAo = new TopicAo();
        topicAo.roomId = roomData.getRoomBean().roomId;
        topicAo.lang = ScreenUtil.getCurLang();
        ao.business = topicAo;
        Builder.of(getServiceInstance().querySelectedTopic(ao), callback).subscribe();
    }

    /**
     * 按标签级别查询话题列表
     */
    public static void queryTopic(String roomId, int tagLevel,
                                  RetrofitCallback<List<TopicBean>> callback) {
        BusinessAo<TopicAo> ao = new BusinessAo<>();
        TopicAo topicAo = new TopicAo();
        topicAo.lang = ScreenUtil.getCurLang();
        topicAo.roomId = roomId;
        topicAo.tagLevel =  tagLevel;
        ao.business = topicAo;
        Builder.of(getServiceInstance().queryTopic(ao), callback).subscribe();
    }

    /**
     * 查询话题列表
     */
    public static void queryTopic(String roomId,
                                  RetrofitCallback<List<TopicBean>> callback) {
        BusinessAo<TopicAo> ao = new BusinessAo<>();
        TopicAo topicAo = new TopicAo();
        topicAo.lang = ScreenUtil.getCurLang();
        topicAo.roomId = roomId;
        ao.business = topicAo;
        Builder.of(getServiceInstance().queryTopic(ao), callback).subscribe();

    }

    /**
     * 房间话题更新
     */
    public static void updateRoomTopic(int operType, String topicList,
                                      RetrofitCallback<Integer> callback) {
        RoomData roomData = RoomManager.getInstance().getRoomData();
        if (roomData == null) {
            // An early return here means the callback is never called, so a caller waiting on
            // onSuccess, for example to dismiss a popup, gets nothing.
            return;
        }
        BusinessAo<TopicAo> ao = new BusinessAo<>();
        TopicAo topicAo = new TopicAo();
        topicAo.roomId = roomData.getRoomBean().roomId;
        topicAo.userId = PelvobexUserModel.getUserId();
        topicAo.uid = PelvobexUserModel.getUId();
        topicAo.operType = operType;
        if (operType == 1 || operType == 2) {
            topicAo.topicId = topicList;
        }

        ao.business = topicAo;
        Builder.of(getServiceInstance().updateRoomTopic(ao), callback).subscribe();

    }
}
