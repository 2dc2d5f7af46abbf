/*
 * Drives a voice room screen by turning seat taps, member taps and popup menu actions into seat,
 * role, block, kick and join requests through RoomModel, then pushing the results back to the
 * view. onDataStart has to run first. It loads the RoomAo from the launching intent and the
 * RoomData from RoomManager, and most other methods read roomCreateAo or roomData. Owner and admin
 * checks read roomCreateAo.identification, which queryUserRole refreshes from the server before a
 * menu is chosen. Take, leave, kick and invite seat changes all go through updateSeat, which lets
 * one request run at a time through isExcute and reports take-mic and leave-mic analytics on
 * success.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.context.AppContextHolder;
import app.service.ServiceLocator;

import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgRoomMicroList;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.event.Room_MsgRoomMemberList;
import com.obnotro.app.room.mine.data.Room_UserAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.CloneObjectUtils;
import com.obnotro.app.room.room.data.Ao.BlockUserAo;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.Ao.RoomUserAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.mvp.BasePresenter;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomPresenter extends BasePresenter<RoomModel, RoomContract.IView> implements RoomContract.IPresenter {

    /**
     * Room state taken from RoomManager in onDataStart, holding the seat list, member list, room
     * bean and the user's identification. It stays null until onDataStart runs with an intent that
     * has extras.
     */
    private RoomData roomData;
    /**
     * Request object passed in the launching intent under "roomAo". Its roomId addresses most
     * requests, and its identification drives isOwner and isAdmin. Both queryUserRole and
     * manageJoinRoom overwrite that identification in place.
     */
    private RoomAo roomCreateAo;
    /**
     * updateSeat sets this before sending a seat request, and each of that request's callbacks
     * clears it. While it is true, further updateSeat calls return without sending anything. It is
     * volatile so callers and callback threads see the latest value.
     */
    public volatile boolean isExcute = false;
    /**
     * Sends the current user id for content review. The "user_contentReview" flag is stored only
     * on success, so onDataStart calls this again on later room entries until one request
     * succeeds.
     */
    private void contentReview() {
        Room_UserAo room_userAo = new Room_UserAo();
        room_userAo.userId = PelvobexUserModel.getUserId();
        Room_UserProxy.contentReview(room_userAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object info) {
                // This flag is what onDataStart checks before calling contentReview.
                KeyValueStore.putBoolean(AppContextHolder.getContext(), "user_contentReview", true);
            }
        });

    }

    /**
     * Requests a seat through the model's applyOnSeatInfo rather than updateSeat, so this path is
     * not gated by isExcute. It is synchronized on the presenter like updateSeat. It returns early
     * when no room was loaded.
     */
    private synchronized void applyOnSeat() {
        if (roomCreateAo == null) {
            return;
        }
        MicroAo microAo = new MicroAo();
        microAo.roomId = roomCreateAo.roomId;
        microAo.userId = RoomManager.getMyUserId();

        // Analytics only. kv "status" is "1" when at least one seat has status 0 and "0"
        // otherwise, including for an empty seat list. For example, statuses [1, 2, 0] give "1"
        // and [1, 2] give "0".
        if (roomData != null) {
            List<MicroBean> microBeans = roomData.getMicroBeans();
            Map<String, String> kv = new HashMap<>();
            for (MicroBean item : microBeans) {
                if (item.status == 0) {
                    kv.put("status", "1");
                    break;
                }
            }
            if (kv.size() == 0) {
                kv.put("status", "0");
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_seat_click", kv);
        }

        // The model is checked after the analytics event, so the click is still reported when no
        // model exists.
        if (mIModel == null) {
            return;
        }

        mIModel.applyOnSeatInfo(microAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // This server code opens the diamond dialog from PelvobexService on the top
                // activity instead of showing a toast. The dialog is skipped when no activity is
                // on top or the top activity is finishing or destroyed.
                if (code == 103041061) {
                    Activity activity = AppManager.getAppManager().getTopActivity();
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    ServiceLocator.getService(PelvobexService.class).getDiamondDialog(activity, null).show();
                } else {
                    // Every other error code shows the server message as a short toast.
                    Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Map info) {
                if (mIView == null) {
                    return;
                }
                // On success the view marks the user as seated and reloads the seat list so the
                // new occupant appears.
                mIView.changeSelfOnSeatStatusSuccess(true);
                mIView.queryRoomSeatInfoList();
            }
        });
    }

    @Override
    public void applyOnSeatInfo() {
        if (mIView == null) {
            return;
        }

        // The seat request runs only after the audio permission is granted. A denial does nothing.
        mIView.checkAudioPermission(new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                applyOnSeat();
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
    }

    @Override
    public RoomModel getModel() {
        // The model is the RoomModel singleton, so every presenter instance shares the same model.
        return RoomModel.getInstance();
    }

    @Override
    public void onMicroItemClick(final View view, List<MicroBean> microBeanList, int position) {
        // Guards an out-of-range position. For example, position 8 on an 8-item list returns here.
        if (microBeanList == null || microBeanList.size() <= position) {
            return;
        }
        // ClickGuard drops a tap that comes too soon after the previous one.
        if (ClickGuard.isFastClick()) {
            return;
        }
        final MicroBean microBean = microBeanList.get(position);
        int status = microBean.status;
        // The seat status picks the path. Status 1 opens the occupant's member popup and 2 opens
        // the lock menu. Any other value, such as 0, is treated as a free seat and is taken only
        // after the audio permission check.
        if (status == 1) {
            onMemberClickPop(microBean);

        } else if (status == 2) {
            onMicroLockClick(view, microBean);

        } else {
            try {
                //如果没有录音权限
                mIView.checkAudioPermission(new XYPermissionProxyFragment.OnRationalListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        try {
                            // A user who holds neither the boss seat nor an anchor-picked slot
                            // re-initialises the voice engine and rejoins the channel before the
                            // seat action. Otherwise the seat action runs directly.
                            if (!RoomManager.getInstance().getRoomData().selfIsBossSeat()
                                    &&!RoomManager.getInstance().getRoomData().selfIsAnchorPicked()) {
                                PelvobexManager.getInstance().initAgora();
                                mIView.reJoin();
                                onMicroAddClick(view, microBean);
                            } else {
                                onMicroAddClick(view, microBean);
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMicroAction(ActionItem actionItem, @NonNull MicroBean microBean) {
        // The tag is copied into eventType first because updateSeatInfo and the dialogs read the
        // request type from the bean.
        microBean.eventType = actionItem.getTag();
        switch (actionItem.getTag()) {
            case 2002:
                LogUtil.logMethodLastLvel("updateSeatInfo", "updateSeatInfo  onMicroAction");
                // For leaving a seat (2002), the user leaves directly unless they hold the boss
                // seat while getOrederRoomState is non-zero. In that case a leave-room dialog is
                // shown instead.
                if (!RoomManager.getInstance().getRoomData().selfIsBossSeat() || RoomManager.getInstance().getRoomData().getOrederRoomState() == 0) {
                    updateSeatInfo(microBean);
                } else {
                    mIView.showBossSeatLeaveRoomDialog(microBean);
                }
                break;
            case 2001:
            case 2007:
            case 2008:
            case 2009:
                // These tags send the seat change at once, with no dialog.
                updateSeatInfo(microBean);
                break;
            case 2010:
                mIView.showKickSeatDialog(microBean);
                break;
            case 2006:
                mIView.showMicroLockDialog(microBean);
                break;
            case 1004:
                mIView.showKickOutDialog(microBean);
                break;
            case 2003:
                // An invite needs a roomId, so nothing is shown before onDataStart has loaded the
                // room.
                if (roomCreateAo != null) {
                    mIView.showInviteView(microBean, roomCreateAo.roomId);
                }
                break;
            default:

        }
    }

    private void onMicroLockClick(View view, final MicroBean microBean) {
        if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
            return;
        }
        // Only owners and admins get the lock menu. Any other user's tap on a locked seat does
        // nothing.
        if (isOwnerOrAdmin()) {
            mIView.showMicroPopWin(view, mIModel.getLockMicroActionItems(), microBean);
        }
    }

    private void onMicroAddClick(final View view, final MicroBean microBean) {
        if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
            return;
        }

        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        // Roles are refreshed from the server first, so the isOwnerOrAdmin check in the callback
        // reads the identification that queryUserRole has just written.
        queryUserRole(userInfo.userId, microBean, new RetrofitCallback() {
            @Override
            public void onSuccess(Object o) {
                if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
                    return;
                }
                if (isOwnerOrAdmin()) {
                    mIView.showMicroPopWin(view, mIModel.getDefaultMicroActionItems(microBean), microBean);
                } else {
                    // When INT_TAKE_MICRO_MODE is 1, ordinary users must apply for a seat and
                    // cannot apply for the owner seat. In any other mode they take the seat
                    // directly with event type 2001.
                    if (RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE == 1) {
                        if (microBean.isOwnerSeat()) {
                            ToastUtils.showRes(R.string.str_only_the_roomhostcanseat);
                        } else {
                            mIView.showApplyPop(microBean);
                        }
                    } else {
                        microBean.eventType = 2001;
                        updateSeatInfo(microBean);
                    }
                }
            }
        });
    }

    @Override
    public void inviteUserSeatInfo(MicroBean microBean, String userId, String appId) {
        // The target user and app come from the arguments, not from the bean, and orderNo picks
        // the seat. roomCreateAo must already be set by onDataStart.
        if (microBean == null) {
            return;
        }
        MicroAo microAo = new MicroAo();
        microAo.eventType = microBean.eventType;
        microAo.userId = RoomManager.getMyUserId();
        microAo.roomId = roomCreateAo.roomId;
        microAo.orderNo = microBean.orderNo;
        microAo.targetUserId = userId;
        microAo.targetAppId = appId;
        updateSeat(microAo);
    }

    @Override
    public void blockUser(String userId, String blockuserId, final int type) {
        if (checkNotNull(mIModel == null)) {
            return;
        }
        BlockUserAo blockUserAo = new BlockUserAo();
        // userId is the acting user and blockUserId is the one being blocked or unblocked.
        blockUserAo.userId = userId;
        blockUserAo.blockUserId = blockuserId;
        blockUserAo.type = type;

        mIModel.blockUser(blockUserAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showRes(R.string.str_failed);
            }

            @Override
            public void onSuccess(Map info) {
                // Type 2 is reported to the user as an unblock and any other type as a block.
                if (type == 2) {
                    ToastUtils.showRes(R.string.str_unblock_successfully);
                } else {
                    ToastUtils.showRes(R.string.str_block_successfully);
                }

            }
        });
    }

    @Override
    public void isBlockUser(String userId, String blockuserId) {

        if (checkNotNull(mIModel == null)) {
            return;
        }
        BlockUserAo blockUserAo = new BlockUserAo();
        blockUserAo.userId = userId;
        blockUserAo.blockUserId = blockuserId;
        mIModel.isBlockUser(blockUserAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LogUtil.loge("OkHttpResult", "onError:" + msg);
            }

            @Override
            public void onSuccess(Map info) {
                if (info != null) {
                    // Reads "isBlock" from the response map. The view's block status is updated
                    // only while a view is attached.
                    boolean isBlock = (boolean) info.get("isBlock");
                    if (mIView != null) {
                        mIView.setBlockStatus(isBlock);
                    }
                }

            }
        });
    }

    @Override
    public void kickOutMicro(MicroBean microBean) {
        // Targets the occupant in microBean.userInfo and sends through updateSeat, so the kick is
        // dropped silently if another seat request is still running.
        MicroAo microAo = new MicroAo();
        microAo.eventType = microBean.eventType;
        microAo.userId = RoomManager.getMyUserId();
        microAo.roomId = roomCreateAo.roomId;
        microAo.orderNo = microBean.orderNo;
        microAo.targetUserId = microBean.userInfo.userId;
        microAo.targetAppId = microBean.userInfo.appId;
        updateSeat(microAo);
    }

    @Override
    public void kickOutRoom(final MicroBean microBean, final int reasonType) {
        if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
            return;
        }
        // The kick request carries both the operator and the target, plus the roomId and uid of
        // the room loaded in onDataStart. reasonType is passed through unchanged.
        final RoomAo ao = new RoomAo();
        ao.userId = RoomManager.getMyUserId();
        ao.targetUserId = microBean.userInfo.userId;
        ao.targetAppId = microBean.userInfo.appId;
        ao.eventType = microBean.eventType;
        ao.roomId = roomCreateAo.roomId;
        ao.uid = roomCreateAo.uid;
        ao.reasonType = reasonType;
        mIModel.manageRoomUser(ao, new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

                // If the user is already out of the room, the view re-enters it and no toast is
                // shown. With no view attached, control falls through to the checks below.
                if (code == RoomModel.CODE_ALREADY_OUT_ROOM) {
                    if (mIView != null) {
                        mIView.reEnterRoom();
                        return;
                    }
                }
                // When the server says the user is not a super manager, the local user record
                // drops the super admin role and saves the updated role string before the message
                // is shown.
                if (code == RoomModel.CODE_USER_ROLE_NOT_SUPER_MANAGER) {
                    RegisterBean register = PelvobexUserModel.getUser(AppContextHolder.getContext());
                    if (register != null) {
                        UserInfoBean userInfo = register.userInfo;
                        userInfo.removeSuperAdmin();
                        PelvobexUserModel.updateUserRole(AppContextHolder.getContext(), userInfo.role);
                    }
                    ToastUtils.showText(msg);
                }
                else if (code == 103041052) {
                   // This code shows a fixed string instead of the server message.
                   ToastUtils.showRes(R.string.str_can_not_kick_out_other_admins);
                }
                else {
                    ToastUtils.showText(msg);
                }


            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();

            }

            @Override
            public void onSuccess(Object obj) {
                // Success only reports an analytics event keyed by roomid. The member list is not
                // refreshed here.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("roomid", ao.roomId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_kickout_success", eventMap);
            }
        });
    }

    @Override
    public void onMemberClickPop(final MicroBean microBean) {
        if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
            return;
        }

        if (microBean == null) {
            return;

        }
        // The menu depends on who taps and who is tapped. The user tapping themselves on a seat
        // gets own-seat items, in an owner variant for owners. Tapping themselves off a seat gives
        // an info card with no actions.
        if (microBean.isSelf(RoomManager.getMyUserId())) {
            if (microBean.isAtSeat()) {
                if (isOwner()) {
                    mIView.showMemberInfoPop(mIModel.getSelfActionItemsFromSelfOwner(microBean), microBean.userInfo);
                } else {
                    mIView.showMemberInfoPop(mIModel.getSelfActionItemsFromSelf(microBean), microBean.userInfo);
                }
            } else {
                mIView.showMemberInfoPop(null, microBean.userInfo);
            }

        } else {
            // The owner gets manage actions on anyone else without a server query. Everyone else
            // refreshes roles first.
            if (isOwner()) {
                if (microBean.isAtSeat()) {
                    mIView.showMemberInfoPop(mIModel.getSeatActionItemsFromOwner(microBean), microBean.userInfo);
                } else {
                    mIView.showMemberInfoPop(mIModel.getNotSeatActionItemsFromOwner(), microBean.userInfo);
                }
            } else {
                UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
                queryUserRole(userInfo.userId, microBean, new RetrofitCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (mIView == null || mIModel == null || microBean.userInfo == null) {
                            return;
                        }

                        // An admin gets manage actions only on a normal member. Tapping another
                        // admin or the owner shows the plain info card.
                        if (isAdmin() && (microBean.userInfo.isNormal())) {
                            if (microBean.isAtSeat()) {
                                mIView.showMemberInfoPop(mIModel.getSeatActionItemsFromOwner(microBean), microBean.userInfo);
                            } else {
                                mIView.showMemberInfoPop(mIModel.getNotSeatActionItemsFromOwner(), microBean.userInfo);
                            }
                        } else {
                            mIView.showMemberInfoPop(null, microBean.userInfo);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void queryOnlineMember() {
        if (checkNotNull(mIModel == null) || checkNotNull(mIView == null) || checkNotNull(roomCreateAo == null)) {
            return;
        }
        // Passes the roomId and the kick-out menu items to the view, which loads the member list
        // itself.
        mIView.showOnlineMember(roomCreateAo.roomId, mIModel.getActionItemsKickOutRoom());
    }

    @Override
    public void manageJoinRoom() {
        if (checkNotNull(mIModel == null)) {
            return;
        }

        // A null roomId and the value "-1" are both treated as no room.
        if (roomCreateAo == null || roomCreateAo.roomId == null || TextUtils.equals(roomCreateAo.roomId, "-1")) {
            return;
        }

        // Join or leave runs only when the room shows the follow control.
        if (!roomData.isShowAttention()) {
            return;
        }
        RoomJoinManageAo ao = new RoomJoinManageAo();
        ao.roomId = roomCreateAo.roomId;
        ao.userId = RoomManager.getMyUserId();
        // The status flips against the current identification: identification 0 sends 1 and any
        // other value sends 0.
        ao.status = roomData.getIdentification() == 0 ? 1 : 0;
        mIModel.manageJoinRoom(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map info) {
                if (mIView == null) {
                    return;
                }
                if (roomData != null) {
                    // Local join state changes only after the server confirms.
                    roomData.changeJoin();
                }

                if (roomCreateAo != null && roomData != null) {
                    // Uses the same mapping on the updated identification. For example, an updated
                    // identification of 1 makes roomCreateAo.identification 0, so isOwner and
                    // isAdmin then both return false.
                    roomCreateAo.identification = roomData.getIdentification() == 0 ? 1 : 0;
                    ChatResMessage chatResMessage = new ChatResMessage(1);
                    chatResMessage.setRoomId(roomCreateAo.roomId);
                    // Builds a system welcome line that includes the user's nickname.
                    chatResMessage.setContent(AppContextHolder.getContext().getResources().getString(R.string.str_welcome_s_join_room, PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.nickname));
                    chatResMessage.setMsgType(ChatResMessage.MSY_TYPE_SYSTEM);
                    RoomChatCommentAo chatCommentAo = new RoomChatCommentAo();
                    Gson gson = new Gson();
                    // A clone with asy set to 0 is serialised to JSON for the server. The original
                    // object, whose asy stays as constructed, is posted on EventBus for local
                    // display.
                    ChatResMessage chatResMessage1 = CloneObjectUtils.cloneObject(chatResMessage);
                    chatResMessage1.asy = 0;
                    chatCommentAo.msg = gson.toJson(chatResMessage1);
                    chatCommentAo.roomId = roomCreateAo.roomId;
                    chatCommentAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
                    EventBus.getDefault().post(chatResMessage);
                    // The welcome line goes to the server only when the room bean's messageState
                    // is 0. The local post, toast, analytics and join event happen either way.
                    if (RoomManager.getInstance().getRoomData().getRoomBean().messageState == 0) {
                        sendMsg(chatCommentAo);
                    }
                    ToastUtils.showRes(R.string.str_join_room_successfully);
                    reportJoinSuccess();
                    // RoomJoinedEvent with 0 is broadcast so other screens can react to the join.
                    EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));

                    if (mIView != null && roomData != null) {
                        mIView.refreshRoomInfo(roomData.getRoomBean(), roomData.getIdentification());
                    }
                }
            }
        });
    }

    /**
     * Errors and network failures only show a toast. Success is ignored because the message was
     * already shown locally.
     */
    public void sendMsg(final RoomChatCommentAo ao) {
        if (checkNotNull(mIModel == null)) {
            return;
        }

        mIModel.sendMsg(ao, new RetrofitCallback<Map>() {
            @Override
            public void onException(Throwable t) {
                super.onException(t);
                ToastUtils.showRes(R.string.str_network_error);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.showRes(R.string.str_network_error);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showText(msg);
                // If the server says the user is out of the room, reEnterRoom runs after the
                // toast.
                if (code == RoomModel.CODE_ALREADY_OUT_ROOM) {
                    if (mIView != null) {
                        mIView.reEnterRoom();
                    }
                }
            }

            @Override
            public void onSuccess(Map info) {

            }
        });
    }

    @Override
    public void onDataStart() {
        // This must run before the other calls. When the intent or its extras are missing, nothing
        // is loaded and roomCreateAo and roomData stay null.
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // roomAo comes from the intent extras, while roomData is RoomManager's current RoomData.
        // The two come from different sources.
        roomCreateAo = (RoomAo) intent.getExtras().get("roomAo");
        roomData = RoomManager.getInstance().getRoomData();
        // Live rooms skip the seat list refresh. The member list, room info and chat are refreshed
        // for every room type before the room service is started and bound.
        if (!RoomManager.getInstance().getRoomData().isLiveRoom()) {
            mIView.refreshMicroInfos(new MsgRoomMicroList(roomData.getMicroBeans()));
        }
        mIView.refreshRoomMemberInfo(new Room_MsgRoomMemberList(roomData.getMemberBeans()));
        mIView.refreshRoomInfo(roomData.getRoomBean(), roomData.getIdentification());
        mIView.refreshChatFragment();
        mIView.startAndBindRoomService(roomCreateAo);
        mIView.refreshSuperAdmin();
        // Gather info is fetched only when the identification passed in the intent already marks
        // the user as owner or admin.
        if (isOwnerOrAdmin()) {
            mIView.queryGatherInfo();
        }
        // The review request is skipped once a previous contentReview has succeeded and stored the
        // flag.
        if (!KeyValueStore.getBoolean(AppContextHolder.getContext(), "user_contentReview", false)) {
            contentReview();
        }
    }

    public RoomAo getRoomAo() {
        return roomCreateAo;
    }

    /**
     * These accessors and setters read or change the RoomData loaded in onDataStart, so they need
     * onDataStart to have loaded it first.
     */
    public RoomBean getRoomBean() {
        return roomData.getRoomBean();
    }

    public void showRoomOwnerGift() {
        mIView.showRoomOwnerGift();
    }

    /**
     * Uses roomCreateAo.roomId as the "ROOM ID" value of the join analytics event.
     */
    private void reportJoinSuccess() {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("ROOM ID", roomCreateAo.roomId);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Page_waka_Related_Joined_Sucess", eventMap);
    }

    public void setRoomIdentification(int identification) {
        roomData.setIdentification(identification);
    }

    public void setRoomTag(String tag) {
        roomData.getRoomBean().tag = tag;
    }

    public void setRoomCover(String cover) {
        roomData.getRoomBean().cover = cover;
    }

    public void setRoomName(String name) {
        roomData.getRoomBean().title = name;
    }

    /**
     * Identification 2 is the owner and 3 is an admin. A null roomCreateAo or identification makes
     * both checks false.
     */
    public boolean isOwner() {
        return roomCreateAo != null && roomCreateAo.identification != null && roomCreateAo.identification == 2;
    }

    public boolean isAdmin() {
        return roomCreateAo != null && roomCreateAo.identification != null && roomCreateAo.identification == 3;
    }

    public boolean isOwnerOrAdmin() {
        return isAdmin() || isOwner();
    }

    /**
     * role is sent as given, but on success the bean is toggled locally whatever role was sent:
     * identification 3 becomes 1 and any other value becomes 3. For example, promoting a member
     * with identification 1 sets it to 3.
     */
    public void updateUserRole(int role, MemberBean memberBean) {
        if (checkNotNull(mIModel == null)) {
            return;
        }

        RoomUserAo ao = new RoomUserAo();
        ao.roomId = roomCreateAo.roomId;
        ao.operatorUserId = RoomManager.getMyUserId();
        ao.beOperatedUserId = memberBean.userId;
        ao.beOperatedAppId = memberBean.appId;
        ao.role = role;
        mIModel.updateUserRole(ao, new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showText(msg);
            }

            @Override
            public void onSuccess(Object o) {
                ToastUtils.showRes(R.string.str_success);
                memberBean.identification = memberBean.identification == 3 ? 1 : 3;
            }
        });
    }

    @Override
    public void updateSeatInfo(MicroBean microBean) {
        LogUtil.logMethodLastLvel("updateSeatInfomicroBean");
        if (microBean == null) {
            return;

        }
        // roomId comes from RoomManager's room bean, not from roomCreateAo. The target uses
        // userInfo when present and otherwise the bean's own appId and userId, so a request on an
        // empty seat targets those bean fields.
        MicroAo microAo = new MicroAo();
        microAo.eventType = microBean.eventType;
        microAo.userId = RoomManager.getMyUserId();
        microAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        microAo.orderNo = microBean.orderNo;
        microAo.targetAppId = microBean.userInfo == null ? microBean.appId : microBean.userInfo.appId;
        microAo.targetUserId = microBean.userInfo == null ? microBean.userId : microBean.userInfo.userId;

        updateSeat(microAo);
    }

    @Override
    public void updateSeatInfo(MicroBean microBean, boolean isPick) {
        LogUtil.logMethodLastLvel("updateSeatInfomicroBean");
        if (microBean == null) {
            return;
        }
        MicroAo microAo = new MicroAo();
        // Setting extraTag to 1 is the only difference from the single-argument overload.
        // Everything else is built the same way.
        microAo.extraTag = 1;
        microAo.eventType = microBean.eventType;
        microAo.userId = RoomManager.getMyUserId();
        microAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        microAo.orderNo = microBean.orderNo;
        microAo.targetAppId = microBean.userInfo == null ? microBean.appId : microBean.userInfo.appId;
        microAo.targetUserId = microBean.userInfo == null ? microBean.userId : microBean.userInfo.userId;

        updateSeat(microAo);
    }

    /**
     * The first call sets isExcute and sends the request. Later calls return silently until one of
     * the callbacks below clears the flag.
     */
    private synchronized void updateSeat(final MicroAo microAo) {
        LogUtil.logMethodLastLvel("updateSeatInfo", "2302 updateSeat  "+RoomManager.getInstance().getRoomData().getOrederRoomState());
        if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
            return;
        }
        if (isExcute) {
            return;
        }
        isExcute = true;
        mIModel.updateSeatInfo(microAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isExcute = false;
                if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {

                    return;
                }
                if (mIView == null) {
                    return;
                }
                // The error path always reloads the seats first, so the view matches the server
                // after a rejected change.
                mIView.queryRoomSeatInfoList();
                if (code == RoomModel.CODE_ALREADY_OUT_ROOM) {
                    if (mIView != null) {
                        mIView.reEnterRoom();
                        return;
                    }
                }
                // The server code picks the follow-up. 103041061 opens the diamond dialog,
                // 103041167 and 103041171 open fan dialogs with the server message, and any other
                // code shows a toast with the message.
                if (code == 103041061) {
                    Activity activity = AppManager.getAppManager().getTopActivity();
                    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    ServiceLocator.getService(PelvobexService.class).getDiamondDialog(activity, null).show();
                } else if (code == 103041167) {
                    if (mIView != null) {
                        mIView.showMicroFansDialog(0, msg);
                    }
                } else if (code == 103041171) {
                    if (mIView != null) {
                        mIView.showFansNotEnoughLevelDialog(msg);
                    }
                } else {
                    ToastUtils.showText(msg);
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isExcute = false;
                ToastUtils.showRes(R.string.str_network_error);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                isExcute = false;
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                isExcute = false;
                ToastUtils.showRes(R.string.str_try_again);

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(Map info) {
                // The flag is cleared before the view checks, so a detached view cannot leave
                // later seat requests blocked.
                isExcute = false;
                if (checkNotNull(mIModel == null) || checkNotNull(mIView == null)) {
                    return;
                }
                mIView.queryRoomSeatInfoList();

                // 2001 means a seat was taken. The take time is saved for the later leave report
                // and the user is marked as seated.
                if (microAo.eventType == 2001) {
                    HashMap<String, String> eventMap = new HashMap<>(3);
                    eventMap.put("Room_owner_id", roomData.getRoomBean().userId);
                    eventMap.put("Room_id", roomData.getRoomBean().roomId);
                    eventMap.put("Gender", RoomManager.getUserInfo().gender == 0 ? "female" : "male");
                    RoomManager.getInstance().getRoomData().saveUpMicroTime();
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "fb_mobile_add_to_cart", eventMap);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Page_waka_room_takemic_success", eventMap);
                    mIView.changeSelfOnSeatStatusSuccess(true);
                } else if (microAo.eventType == 2002) {
                    HashMap<String, String> eventMap = new HashMap<>(4);
                    eventMap.put("Room_owner_id", roomData.getRoomBean().userId);
                    eventMap.put("Room_id", roomData.getRoomBean().roomId);
                    eventMap.put("Gender", RoomManager.getUserInfo().gender == 0 ? "female" : "male");
                    // Elapsed time since the saved take time, computed as milliseconds / 1000 / 60
                    // / 24. For example, 2,880,000 ms gives 2880, then 48, then 2.0, which is
                    // reported as "2.00000000".
                    double time = (System.currentTimeMillis() - RoomManager.getInstance().getRoomData().getUpMicroTime()) / 1000.0 /60.0/24.0;
                    eventMap.put("Total_time", String.format("%.8f", time));
                    // The take time is saved again after leaving, so the next measurement starts
                    // from this moment.
                    RoomManager.getInstance().getRoomData().saveUpMicroTime();
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Page_waka_room_leavemic_success", eventMap);
                    mIView.changeSelfOnSeatStatusSuccess(false);
                }

            }
        });
    }

    // Returns the given flag unchanged; callers pass the result of a null test.
    private boolean checkNotNull(boolean mIModel) {
        return mIModel;
    }

    /**
     * Queries roles for the current user and, when the seat's occupant has a userId, for that
     * occupant too. The current user is always first in the request list.
     */
    private void queryUserRole(String userId, final MicroBean microBean, final RetrofitCallback callback) {
        RoomUserAo ao = new RoomUserAo();
        ao.roomId = RoomManager.getInstance().getRoomData().getRoomAo().roomId;
        Map owner = new HashMap();
        owner.put("appId", AppInfo.getAppId());
        owner.put("userId", userId);
        List<Map> users = new ArrayList<>();
        users.add(owner);
        if(microBean != null) {
            if (microBean.userInfo != null && microBean.userInfo.userId != null) {
                Map other = new HashMap();
                other.put("appId", microBean.userInfo.appId);
                other.put("userId", microBean.userInfo.userId);
                users.add(other);
            }
        }
        ao.users = users;
        RoomModel.getInstance().queryUserRole(ao, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> info) {
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        RoomBean roomBean = info.get(i);
                        // The current user's entry updates roomCreateAo.identification, which
                        // isOwner and isAdmin read. Another user's entry updates the bean's
                        // userInfo.identification when the user ids match.
                        if (TextUtils.equals(roomBean.userId, userId) && roomCreateAo != null) {
                            roomCreateAo.identification = roomBean.getIdentification();
                            // isSuperAdmin 1 appends ",7" to the stored comma-separated role
                            // string and saves the user. For example, "1" becomes "1,7".
                            if(roomBean.isSuperAdmin == 1) {
                                RegisterBean register = PelvobexUserModel.getUser(AppContextHolder.getContext());
                                UserInfoBean userInfo = register.userInfo;
                                userInfo.role += ",7";
                                PelvobexUserModel.insertUser(AppContextHolder.getContext(), register);
                            }

                        } else if(microBean != null) {
                            if(microBean.userInfo != null && TextUtils.equals(microBean.userInfo.userId, roomBean.userId)){
                                microBean.userInfo.identification = roomBean.getIdentification();
                            }
                        }
                    }
                }
                // The caller's callback runs only from this success handler, after the
                // identifications above are written, and receives the raw list.
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }
}
