/*
 * Implements the RoomService facade that other modules call, mostly by delegating to the
 * RoomManager and RoomModel singletons, the purchase proxies and dialog classes. It keeps its own
 * state for moving between live rooms: listRoomIds, filled page by page through getLiveListData,
 * and nowRoomId, which getNextRoomId and getLastRoomId use to wrap around the list and to refill
 * it near the end. A gift animation helper is created lazily, shared by the showGiftScreenDialg
 * overloads, and released by destoryGiftData. exitRoomFromHome looks up the user's current room
 * and then tries to leave it through leaveRoom, which retries up to a fixed count.
 */
package com.obnotro.app.room._apis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.gift.effect.model.GiftEffectModel;
import app.core.common.listener.FinishDoneCallback;
import app.context.AppContextHolder;

import com.obnotro.app.room.gift.Room_GiftAnimationHelper;
import com.obnotro.app.room.helper.Room_AppConfigHelper;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_OrderStatusAo;
import com.obnotro.app.room.purchase.data.Room_PayTMBean;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.app.room.room.KickOutDialog;
import com.obnotro.app.room.room.PropBean;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.SendFansGiftHelper;
import com.obnotro.app.room.room.chat.JoinBecomeFansDialog;
import com.obnotro.app.room.room.data.Ao.BlockUserAo;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.widget.AppImageScreenDialog;
import com.obnotro.app.room.widget.dialog.AchieveUserAnchorLevelDialog;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.message.pojo.CreateRoomLevelMsg;
import com.obnotro.freecall.message.pojo.KickedRoom;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 给外部提供暴露的方法
 **/
public class RoomServiceIml implements RoomService, Serializable {

    /**
     * Created by the five-argument showGiftScreenDialg on first use and reused after that;
     * destoryGiftData destroys it and sets it back to null, so the next effect gets a new helper.
     */
    private Room_GiftAnimationHelper helper;
    /**
     * 当前正在开播的房间
     */
    public String nowRoomId;
    /**
     * Paging state for getLiveListData: pageNo starts at 1 and goes up after each successful
     * response, returning to 1 after an empty page, while pageSize stays 20.
     */
    private int pageSize;
    private int pageNo;
    /**
     * Ordered room ids used to move to the next or previous room; getLiveListData only appends ids
     * that are not already present.
     */
    public List<String> listRoomIds = new ArrayList<>();

    /**
     * Counts leaveRoom attempts for the current exit; leaveRoom sends nothing once it reaches 10.
     */
    private int leaveRetryCount;


    public RoomServiceIml() {
        pageNo = 1;
        pageSize = 20;
    }

    /**
     * Asks the server to leave roomAo, and on an error, an exception or no network calls itself
     * again with the same request. Each call adds one to leaveRetryCount before the roomId check,
     * so after a reset to 0 at most 10 requests go out: the 11th call returns at the first check.
     * Nothing is sent while DataHandler.RoomActivityIsLive is set, or when roomId is empty; in the
     * empty case the counter still goes up.
     */
    private void leaveRoom(RoomAo roomAo) {
        if (leaveRetryCount >= 10) return;
        if (DataHandler.RoomActivityIsLive) return;
        leaveRetryCount++;
        if (!TextUtils.isEmpty(roomAo.roomId)) {
            RoomModel.getInstance().leaveRoom(roomAo, new RetrofitCallback<Object>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    leaveRoom(roomAo);
                }

                @Override
                public void onException(Throwable e) {
                    super.onException(e);
                    leaveRoom(roomAo);
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    leaveRoom(roomAo);
                }

                @Override
                public void onSuccess(Object o) {
                    // Resets the retry budget after a success; exitRoomFromHome also resets it, so
                    // a later exit gets a fresh 10 attempts.
                    leaveRetryCount = 0;
                }
            });
        }
    }

    /**
     * 拉黑或解除拉黑对方
     */
    @Override
    public void blockUser(boolean isBlock, String appId, String userId, String blockAppId, String blockUserId, Object callback) {
        // The request is built before the callback is checked, but it is sent only when callback
        // is a RetrofitCallback. Any other object, or null, makes the method return without
        // contacting the server.
        BlockUserAo blockUserAo = new BlockUserAo();
        if (isBlock) {
            blockUserAo.type = 1; // 拉黑
        } else {
            blockUserAo.type = 2; // 解除拉黑
        }
        RetrofitCallback retrofitCallback = null;
        if (callback instanceof RetrofitCallback) {
            retrofitCallback = (RetrofitCallback) callback;
        }
        blockUserAo.appId = appId;
        blockUserAo.userId = userId;
        blockUserAo.blockAppId = blockAppId;
        blockUserAo.blockUserId = blockUserId;
        if (retrofitCallback == null) return;
        RoomModel.getInstance().blockUser(blockUserAo, retrofitCallback);
    }

    /**
     * 检查第三方的回调是否有效
     */
    @Override
    public void checkThirdOrderStatus(String response) {
        Logger.e("OkHttpResult", "  " + response);
        Room_PayTMBean obj = null;
        // A parse failure is printed and leaves obj null, so no verification request follows.
        try {
            obj = JsonUtil.parseDataC(response, Room_PayTMBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only responses that carry a bank transaction id are sent for server-side checking. The
        // order id, transaction id and checksum come from the response, the user id from the
        // stored user, and the channel is fixed to paytm.
        if (obj != null && obj.getBANKTXNID() != null) {
            Room_OrderStatusAo room_orderStatusAo = new Room_OrderStatusAo();
            room_orderStatusAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
            room_orderStatusAo.channel = "paytm";
            room_orderStatusAo.bizOrderId = obj.getORDERID();
            room_orderStatusAo.thirdOrderId = obj.getTXNID();
            room_orderStatusAo.checkSum = obj.getCHECKSUMHASH();
            Room_PurchaseProxy.checkThirdOrderStatus(room_orderStatusAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {

                }
            });
        }
    }

    @Override
    public void clearLiveListData() {
        listRoomIds.clear();
    }


    /**
     * 创建房间或者 重进房间
     */
    @Override
    public void createOrEnterRoom() {
        // Does nothing when AppManager reports that the top activity cannot be used; otherwise the
        // room is created on that activity.
        if (AppManager.getAppManager().topActivityIsNotOk()) {
            return;
        }
        Activity activity = AppManager.getAppManager().getTopActivity();
        RoomManager.getInstance().createRoom(activity);
    }

    @Override
    public void destoryGiftData() {
        if (helper != null) {
            helper.destory();
            helper = null;
        }
    }


    @Override
    public void enterRoom(Activity activity, String roomId, int streamType, boolean isNeedPwd) {
        // Passes an empty string as the second argument to RoomManager.enterRoom; the boolean
        // overload at the end of the class does the same and also passes a Runnable.
        RoomManager.getInstance().enterRoom(activity, "", roomId, streamType, isNeedPwd);
    }

    @Override
    public void exitRoomFromHome() {
        // Builds a room lookup for the current user only, adding the numeric user id cast to int.
        RoomAo room = new RoomAo();
        room.users = new ArrayList<>();
        UserInfoBean userInfoBean = PelvobexUserModel.getUserInfo();
        room.users.add((int) userInfoBean.id);
        // The media channel is left at once, before the lookup answers, so this happens even when
        // the lookup fails.
        ServiceLocator.getService(IArgoraService.class).leaveChannel();
        RoomModel.getInstance().queryUsersRoomInfo(room, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
            }

            @Override
            public void onSuccess(List<RoomBean> obj) {
                // Only the first room returned is used, and ids that are empty or the literal text
                // null are skipped, so in those cases no leave request is sent.
                if (obj != null && obj.size() > 0) {
                    RoomBean roomBean = obj.get(0);
                    if (!TextUtils.isEmpty(roomBean.roomId) && !TextUtils.equals(roomBean.roomId, "null")) {
                        room.roomId = roomBean.roomId;
                        // The channel name is the room id followed by _1; for example, room 42
                        // gives 42_1.
                        room.cname = roomBean.roomId + "_" + 1;
                        room.userId = PelvobexUserModel.getUserId();
                        // Resets the counter before the first attempt, so each exit gets up to 10
                        // leave requests.
                        RoomServiceIml.this.leaveRetryCount = 0;
                        leaveRoom(room);
                    }
                }
            }
        });
    }

    /**
     * 仅当栈顶为直播间时关闭它并发送关闭广播
     */
    @Override
    public void finishSecretRoomActivity(Context context) {
        // Matches the top activity by its simple class name rather than its type. An activity that
        // is finishing or destroyed is left alone, and no broadcast is sent.
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null) return;
        if (TextUtils.equals(activity.getClass().getSimpleName(), "LiveRoomActivity")
                && !activity.isDestroyed() && !activity.isFinishing()) {
            AppManager.getAppManager().finishActivity(activity);
            // LocalBroadcastManager delivers this only to receivers registered for the action
            // inside this process.
            Intent intent = new Intent("ACTION_HAYA_ROOM_CLOSE_SECRET");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public Dialog getJoinBecomeFansDialog(Context context, String targetUserId, String targetAppId, SendSucceededCallback listener) {
        return new JoinBecomeFansDialog(context, targetUserId, targetAppId, listener);
    }

    /**
     * Returns the room before nowRoomId and wraps to the last entry when nowRoomId is first. For
     * example, with [a, b, c], nowRoomId a gives c and c gives b. If nowRoomId is not in the list,
     * the first entry is returned, and an empty list returns nowRoomId itself.
     */
    @Override
    public String getLastRoomId() {
        String lastRoomId = "";
        for (int index = 0; index < listRoomIds.size(); index++) {
            if (TextUtils.equals(listRoomIds.get(index), nowRoomId)) {
                if (index == 0) {
                    lastRoomId = listRoomIds.get(listRoomIds.size() - 1);
                } else {
                    lastRoomId = listRoomIds.get(index - 1);
                }
                break;
            }
        }
        if (listRoomIds.size() != 0 && TextUtils.isEmpty(lastRoomId)) {
            lastRoomId = listRoomIds.get(0);
        }
        if (listRoomIds.size() == 0 && TextUtils.isEmpty(lastRoomId)) {
            lastRoomId = nowRoomId;
        }
        return lastRoomId;

    }

    @Override
    public void getLiveListData() {
        // Requests the page at pageNo, with pageSize entries, for the current user; the log call
        // only traces the request.
        MemberAo memberAo = new MemberAo();
        memberAo.pageNo = pageNo;
        memberAo.pageSize = pageSize;
        memberAo.userId = PelvobexUserModel.getUserId();
        LogUtil.logMethodLastLvel("queryPopularRoomInfoList " + " from ");
        memberAo.queryFlag = 6;
        Room_HomeModel.queryRoomList(0, memberAo, new RetrofitCallback<CopyOnWriteArrayList<RoomBean>>() {
            @Override
            public void onSuccess(CopyOnWriteArrayList<RoomBean> objectList) {
                // pageNo goes up before the empty check and then falls back to 1 on an empty page,
                // so the next call starts again from the first page.
                pageNo++;
                if (objectList == null || objectList.size() == 0) {
                    pageNo = 1;
                    return;
                }
                // New ids are appended in response order and ids already in the list are skipped,
                // so no id appears twice and earlier positions do not move.
                for (int index = 0; index < objectList.size(); index++) {
                    if (!listRoomIds.contains(objectList.get(index).roomId)) {
                        listRoomIds.add(objectList.get(index).roomId);
                    }
                }
            }
        });
    }

    @Override
    public int getLiveListSize() {
        return listRoomIds.size();
    }

    /**
     * Returns the room after nowRoomId and wraps from the last entry to the first. For example,
     * with [a, b, c], nowRoomId b gives c and c gives a. If nowRoomId is not found, the first
     * entry is returned, and an empty list returns nowRoomId.
     */
    @Override
    public String getNextRoomId() {
        String nextRoomId = "";
        int hasOldIndex = 0;
        for (int index = 0; index < listRoomIds.size(); index++) {
            if (TextUtils.equals(listRoomIds.get(index), nowRoomId)) {
                if (index >= listRoomIds.size() - 1) {
                    nextRoomId = listRoomIds.get(0);
                } else {
                    nextRoomId = listRoomIds.get(index + 1);
                }
                hasOldIndex = index;
                break;
            }
        }
        if (listRoomIds.size() > 0 && TextUtils.isEmpty(nextRoomId)) {
            nextRoomId = listRoomIds.get(0);
        }
        // Starts loading more rooms when the current room is among the last three; for example,
        // index 7 of 10 triggers it because 7 >= 10 - 3. hasOldIndex stays 0 when nowRoomId is not
        // found, so then a load starts only if the list has three or fewer entries. The load is
        // asynchronous, so the id returned here still comes from the list as it was before.
        if (hasOldIndex >= listRoomIds.size() - 3) {
            getLiveListData();
        }
        if (listRoomIds.size() == 0 && TextUtils.isEmpty(nextRoomId)) {
            nextRoomId = nowRoomId;
        }
        return nextRoomId;
    }

    @Override
    public int getRoomPublicMsgState() {
        // Returns 0 when no room data is loaded; otherwise returns the current room's
        // messageState.
        RoomData roomData = RoomManager.getInstance().getRoomData();
        if (roomData != null) {
            return roomData.getRoomBean().messageState;
        }
        return 0;
    }

    @Override
    public void getUserAccountProperties() {
        // Queries the current user's props with category 2 and queryFlag 0, then sums the
        // quantities of the qualifying boss gifts in the response.
        Room_AccountAo ao = new Room_AccountAo();
        ao.category = 2;
        ao.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        ao.queryFlag = 0;
        Room_PurchaseProxy.getUserAccountProperties(ao, new RetrofitCallback<PropBean>() {
            @Override
            public void onSuccess(PropBean obj) {
                // For example, two qualifying boss gifts with num 3 and 2 give 5; an empty
                // response or empty prop list gives 0.
                int num = 0;
                if (obj != null) {
                    List<PropDetailBean> propDetails = obj.propDetails;
                    if (propDetails != null && propDetails.size() > 0) {
                        for (PropDetailBean bean : propDetails) {
                            if (bean.isBossGift()) {
                                // Counts only boss gifts priced at least the room's boss seat
                                // price; none are counted when room data is absent.
                                RoomData roomData = RoomManager.getInstance().getRoomData();
                                if (roomData != null && bean.price >= roomData.getRoomBean().bossSeatPrice) {
                                    num += bean.num;
                                }
                            }
                        }
                    }
                }
                // Written on every successful response, so an earlier count is replaced even when
                // the new total is 0.
                DataHandler.bossGiftbagNum = num;
            }
        });


    }

    @Override
    public Object getVaueByKey(String keyStr) {
        return Room_AppConfigHelper.getVaueByKey(keyStr);
    }

    @Override
    public boolean isAnchorSeatUser(String uid) {
        // Returns false when there is no room data or no picked user.
        if (RoomManager.getInstance() != null) {
            if (RoomManager.getInstance().getRoomData() != null) {
                UserInfoBean anchorPickedBean =
                        RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();
                if (anchorPickedBean == null) {
                    return false;
                }
                // Compares uid with the picked user's numeric id as text; for example, uid "1234"
                // matches id 1234.
                if (TextUtils.equals(uid, "" + anchorPickedBean.id)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否拉黑对方
     */
    @Override
    public void isBlockUser(String appId, String userId, String blockAppId, String blockUserId, Object callback) {
        // The query is sent only when callback is a RetrofitCallback, which then receives the
        // server's answer; any other object makes the call return without a request.
        BlockUserAo blockUserAo = new BlockUserAo();
        RetrofitCallback retrofitCallback = null;
        if (callback instanceof RetrofitCallback) {
            retrofitCallback = (RetrofitCallback) callback;
        }
        blockUserAo.appId = appId;
        blockUserAo.userId = userId;
        blockUserAo.blockAppId = blockAppId;
        blockUserAo.blockUserId = blockUserId;
        if (retrofitCallback == null) return;
        RoomModel.getInstance().isBlockUser(blockUserAo, retrofitCallback);
    }

    @Override
    public boolean isInTheRoom() {
        // Returns false when no room data is loaded, instead of asking a room that does not exist.
        if (RoomManager.getInstance() != null) {
            if (RoomManager.getInstance().getRoomData() != null) {
                return RoomManager.getInstance().getRoomData().isInTheRoom();
            }
        }
        return false;
    }

    @Override
    public boolean isOnTheLink() {
        // Returns false when no room data is loaded; otherwise the room data decides.
        if (RoomManager.getInstance() != null) {
            if (RoomManager.getInstance().getRoomData() != null) {
                return RoomManager.getInstance().getRoomData().isOnTheLink();
            }
        }
        return false;
    }

    @Override
    public boolean isPK() {
        // A chat room never counts as PK; in every other case, including when no room data exists,
        // cpRoomIsPk gives the answer.
        if (RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().isChatRoom()) {
            return false;
        }
        return RoomManager.getInstance().cpRoomIsPk();
    }


    @Override
    public void removeRoomId(String roomId) {
        // List.remove(Object) drops the first equal entry, and ids are unique when they come
        // through getLiveListData.
        if (listRoomIds.contains(roomId)) {
            listRoomIds.remove(roomId);
        }
    }

    /**
     * 是否具有老板座位
     */
    @Override
    public boolean selfIsBossSeat() {
        if (RoomManager.getInstance() != null) {
            if (RoomManager.getInstance().getRoomData() != null) {
                return RoomManager.getInstance().getRoomData().selfIsBossSeat();
            }
        }
        return false;
    }

    @Override
    public void setListRoomIds(List<String> listRoomIds) {
        // Stores the caller's list itself, so navigation reads, and getLiveListData appends to,
        // that same list object.
        this.listRoomIds = listRoomIds;
    }

    @Override
    public void setNowRoomId(String nowRoomId) {
        this.nowRoomId = nowRoomId;
    }

    @Override
    public void showAchieveUserAnchorLevelDialog(Activity activity, Object sendFansGiftHelper) {
        // Shows the level dialog only when the argument is a CreateRoomLevelMsg; any other object
        // is ignored.
        if (sendFansGiftHelper instanceof CreateRoomLevelMsg) {
            new AchieveUserAnchorLevelDialog(activity, (CreateRoomLevelMsg) sendFansGiftHelper).show();
        }
    }

    @Override
    public void showAlreadyBecomeFansDialog(Context context, String nickName) {
    }

    @Override
    public boolean showCallKeepDialog(Activity context, FinishDoneCallback listener) {
        return false;
    }

    /**
     * 交換
     */
    @Override
    public void showExchange() {
        SendFansGiftHelper.Companion.showExchange();
    }

    /**
     * 上屏
     */
    @Override
    public DialogFragment showGiftScreenDialg(String url, FragmentManager manager) {
        // A dialog already attached under the tag AppImageScreenDialog is refreshed with the new
        // url instead of being stacked. Otherwise a new dialog gets the url in its arguments and
        // is shown. An exception from show is printed, and that new dialog is still returned.
        AppImageScreenDialog dialog = (AppImageScreenDialog) manager.findFragmentByTag("AppImageScreenDialog");
        Bundle arg = new Bundle();
        arg.putString("url", url);
        if (dialog == null) {
            dialog = new AppImageScreenDialog();
            dialog.setArguments(arg);
            try {
                dialog.show(manager, "AppImageScreenDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog.refresh(url);
        }
        return dialog;
    }

    @Override
    public void showGiftScreenDialg(FragmentActivity activity, ViewGroup container, View targetView, GiftEffectModel giftEffectModel, int config) {
        // Creates the shared helper on first use, so effects that follow one another all play
        // through one helper.
        if (helper == null) {
            helper = new Room_GiftAnimationHelper();
        }
        helper.play(activity, container, targetView, giftEffectModel);
    }

    @Override
    public void showGiftScreenDialg(FragmentActivity activity, ViewGroup container, GiftEffectModel model) {
        // Passes no target view and config 3 to the five-argument overload.
        showGiftScreenDialg(activity, container, null, model, 3);
    }

    /**
     * 房间踢人对话框
     */
    @Override
    public void showKickedOutDialog(String msg, Activity context) {
        // Parses the kick message JSON into a KickedRoom and shows the kick dialog; its dismiss
        // listener adds no action of its own.
        KickedRoom kickedRoom = JsonUtil.parseDataC(msg, KickedRoom.class);
        KickOutDialog dialog = new KickOutDialog(context, kickedRoom, new KickOutDialog.ClickDisMissListener() {
            @Override
            public void clickDismiss() {
            }
        });
        dialog.show();
    }

    @Override
    public void startLiveLink() {
        // Delegates to RoomManager.queryApplyer.
        RoomManager.getInstance().queryApplyer();
    }

    @Override
    public void enterRoom(Activity activity, String roomId, int streamType, String password, Runnable runnable) {
        // This overload passes the password through and has no leading empty-string argument,
        // unlike the boolean overloads.
        RoomManager.getInstance().enterRoom(activity, roomId, streamType, password, runnable);
    }

    @Override
    public void enterRoom(Activity activity, String roomId, int streamType, boolean isNeedPwd, Runnable runnable) {
        // Same call as the four-argument boolean overload, plus a Runnable handed to RoomManager.
        RoomManager.getInstance().enterRoom(activity, "", roomId, streamType, isNeedPwd, runnable);
    }
}
