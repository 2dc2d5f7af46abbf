/*
 * Presenter for the room chat view. It checks whether the current user holds a seat, and it sends
 * chat comments through the model. Each send outcome becomes toasts and analytics events, and the
 * already-out-of-room error also asks the view to re-enter the room. The input box is reset before
 * the request starts, so it clears whether or not the send succeeds.
 */
package com.obnotro.app.room.room.chat;

import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.base.mvp.BasePresenter;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomChatPresenter extends BasePresenter<RoomChatModel, RoomChatFragment> implements RoomChatContract.IPresenter {


    /**
     * Scans the room's seat list for an entry that belongs to the current user and has status 1. A
     * null or empty list, or no match, gives false; for example, the user's own entry with status
     * 0 does not count.
     */
    public boolean isSeat() {
        List<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();

        if (microBeans == null || microBeans.isEmpty()) {

            return false;
        } else {
            for (int i = 0; i < microBeans.size(); i++) {
                MicroBean bean = microBeans.get(i);
                if (bean.isSelf(RoomManager.getMyUserId())
                        && bean.status == 1) {//本人在座上

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public RoomChatModel getModel() {
        return new RoomChatModel();
    }

    @Override
    public void onDataStart() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void sendMsg(RoomChatCommentAo roomChatCommentAo) {
        LogUtil.logMethodLastLvel("SendMsgFrom");
        // The reset comes before the model check, so the box clears even when there is no model
        // and nothing is sent.
        if (mIView != null) {
            mIView.resetEditText();
        }
        if (mIModel == null) {
            return;
        }

        mIModel.sendMsg(roomChatCommentAo, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // Success only records an analytics event; the chat list is not refreshed here.
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_photo_send_success",null);
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                ToastUtils.showMessage(errorMsg);

                //发送消息失败，重新进房
                if (code == RoomModel.CODE_ALREADY_OUT_ROOM && mIView != null) {
                    mIView.reEnterRoom();
                }
                Map<String, String> eventMaps = new HashMap<>();
                eventMaps.put("reason", "code:" + code + ";msg:" + errorMsg);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_photo_send_failed",eventMaps);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                ToastUtils.showResource(R.string.str_network_error);
                Map<String, String> eventMaps = new HashMap<>();
                eventMaps.put("reason", "exception:" + throwable.getMessage());
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_photo_send_failed", eventMaps);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.showResource(R.string.str_network_error);
                Map<String, String> eventMaps = new HashMap<>();
                eventMaps.put("reason", "noNetWork");
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_photo_send_failed", eventMaps);
            }
        });
    }
}
