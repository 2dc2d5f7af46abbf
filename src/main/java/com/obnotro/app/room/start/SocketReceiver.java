/*
 * Routes decoded socket messages into the app by mapping each message class to a list holding one
 * MessageListener. The constructor fills the receivers map once by calling a series of
 * registration helpers, and optReceiver later hands back the list for a given class. Most
 * listeners forward the message, or a ChatResMessage or EventBusBaseData built from it, to the
 * default greenrobot EventBus. Several first compare the message's room id with the room held by
 * RoomManager, update that shared RoomData, or check the top activity from AppManager before
 * acting. Some defer their work through ThreadUtils.runOnUiThread, and a few keep once-only flags
 * in KeyValueStore.
 */
package com.obnotro.app.room.start;

import android.app.Activity;
import android.text.TextUtils;

import app.context.AppContextHolder;
import app.zalrivel.ZalriVelUtils;
import app.core.socket.MessageListener;
import app.service.ServiceLocator;
import app.fileutil.KeyValueStore;

import com.app.activitylib.AppActivityManager;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgRoomMicroList;
import com.obnotro.app.room.helper.Room_MyUserHelper;
import com.obnotro.app.room.pk.PkUtils;
import com.obnotro.app.room.rook_pk.PkEndDialog;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.float_screen.FloatScreenManager;
import com.obnotro.app.room.widget.ReceiveRoomInviteDialog;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.message.parser.IReceiverProvider;
import com.obnotro.freecall.message.pojo.AlreadyBecomeFanMsg;
import com.obnotro.freecall.message.pojo.AnchorGetBeansMessage;
import com.obnotro.freecall.message.pojo.AnchorHonorExpChange;
import com.obnotro.freecall.message.pojo.AnnouncementMessage;
import com.obnotro.freecall.message.pojo.BanCanceled;
import com.obnotro.freecall.message.pojo.BossPriceChange;
import com.obnotro.freecall.message.pojo.BoxLevleMessage;
import com.obnotro.freecall.message.pojo.BoxResultDetailMsg;
import com.obnotro.freecall.message.pojo.CalLowestEvent;
import com.obnotro.freecall.message.pojo.CalPointsMessage;
import com.obnotro.freecall.message.pojo.ChangeRoomNum;
import com.obnotro.freecall.message.pojo.ChangeSeatLimitTypeMsg;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.CleanChatMsg;
import com.obnotro.freecall.message.pojo.CloseMic;
import com.obnotro.freecall.message.pojo.ComFloatBean;
import com.obnotro.freecall.message.pojo.ComFlostBeanExtraInfoBean;
import com.obnotro.freecall.message.pojo.CpHomeUnlockMessage;
import com.obnotro.freecall.message.pojo.CreateRoomLevelMsg;
import com.obnotro.freecall.message.pojo.EmbraceWheat;
import com.obnotro.freecall.message.pojo.EnterRoom;
import com.obnotro.freecall.message.pojo.ExitRoom;
import com.obnotro.freecall.message.pojo.FanUpdateMsg;
import com.obnotro.freecall.message.pojo.GameResultMessage;
import com.obnotro.freecall.message.pojo.GetBeansMessage;
import com.obnotro.freecall.message.pojo.GiftLuckWinMessage;
import com.obnotro.freecall.message.pojo.GiftMessage;
import com.obnotro.freecall.message.pojo.GuideFlowMessage;
import com.obnotro.freecall.message.pojo.GuidePkMsg;
import com.obnotro.freecall.message.pojo.GuideSendGiftMessage;
import com.obnotro.freecall.message.pojo.KickedRoom;
import com.obnotro.freecall.message.pojo.KickedRoomOther;
import com.obnotro.freecall.message.pojo.LeftWheat;
import com.obnotro.freecall.message.pojo.LeftWheatByAnchor;
import com.obnotro.freecall.message.pojo.LockedWheat;
import com.obnotro.freecall.message.pojo.LockedWheatCancel;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.WeltaLixResult;
import com.obnotro.freecall.message.pojo.LudoMatchBean;
import com.obnotro.freecall.message.pojo.MicSortListChanged;
import com.obnotro.freecall.message.pojo.OnWheat;
import com.obnotro.freecall.message.pojo.PickAnchorMsg;
import com.obnotro.freecall.message.pojo.PickEndMsg;
import com.obnotro.freecall.message.pojo.PickStartMsg;
import com.obnotro.freecall.message.pojo.PkInfoMessage;
import com.obnotro.freecall.message.pojo.PublicMsg;
import com.obnotro.freecall.message.pojo.RoomOnwerCallMsg;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;
import com.obnotro.freecall.message.pojo.Room_PK_who_openMsg;
import com.obnotro.freecall.message.pojo.Room_SystemMsg;
import com.obnotro.freecall.message.pojo.SwitchCaLMessage;
import com.obnotro.freecall.message.pojo.SystemMessage;
import com.obnotro.freecall.message.pojo.TakeMicModeChangeMsg;
import com.obnotro.freecall.message.pojo.TextTagMsg;
import com.obnotro.freecall.message.pojo.ThemePushInfo;
import com.obnotro.freecall.message.pojo.TopSupportChangeMsg;
import com.obnotro.freecall.message.pojo.TopicDetailData;
import com.obnotro.freecall.message.pojo.TopicMessage;
import com.obnotro.freecall.message.pojo.TopicPushInfo;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.obnotro.freecall.message.pojo.UserInfoChange;
import com.obnotro.freecall.message.pojo.UserLevelChanged;
import com.obnotro.freecall.message.pojo.UserListChanged;
import com.obnotro.freecall.message.pojo.UserScoreChanged;
import com.obnotro.freecall.message.pojo.WishGiftMsg;
import com.obnotro.freecall.message.protocol.ApplyQueueRefreshMsg;
import com.obnotro.freecall.message.protocol.NewApplyMsg;
import com.obnotro.freecall.message.protocol.PickGiftBean;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as an IReceiverProvider: valid reports the provider as usable and optReceiver answers
 * lookups, while every listener is created up front in the constructor rather than on first
 * lookup.
 */
public class SocketReceiver implements IReceiverProvider {

    private static String TAG = "SocketReceiver";
    /**
     * Keys are message classes and values are the listener list for that class. In the code here
     * only the constructor's helpers write to it; optReceiver reads it, and a class that was never
     * registered maps to null.
     */
    private Map<Class, List<MessageListener>> receivers = new HashMap<>();

    /**
     * Each helper called below puts its own entries into receivers. HashMap.put replaces an
     * existing entry, so if two helpers ever registered the same message class, the one called
     * later would be kept; the call order here decides the winner for any repeated key.
     */
    public SocketReceiver(){
        //上下麦消息
        microUpOrDown();
        //锁定或解锁
        microLockOrUnLock();
        //禁麦或解禁
        microOffOrOn();
        //房主拉麦或踢麦
        microInviteOrKick();
        //申请队列改变
        receivers.put(MicSortListChanged.class, get(new MessageListener<MicSortListChanged>() {
            @Override
            public void onMessageReceived(MicSortListChanged o) {
                // Forwarded unchanged, with no comparison against the current room;
                // UserListChanged below is handled the same way.
                EventBus.getDefault().post(o);
            }
        }));
        //用户列表改变
        receivers.put(UserListChanged.class, get(new MessageListener<UserListChanged>() {
            @Override
            public void onMessageReceived(UserListChanged o) {
                EventBus.getDefault().post(o);
            }
        }));

        //房间消息
        roomReceiver();
        //房间聊天消息
        roomChatReceiver();
        //礼物消息
        giftReceiver();
        //礼物抽奖结果
        giftLuckWinReceiver();
        //账户信息变更
        userReceiver();
        //游戏消息 图片
        activityReceiver();
        //用户信息变更
        userInfoReceiver();
        //话题变更
        topicPushReceiver();
        //装扮消息
        themePushReceiver();
        //盲盒
        boxReceiver();
        //清理聊天消息
        cleanChatReceiver();
        //全站公屏
        publicMsgReceiver();

        //PK开始结束
        pkReceiver();
        //接麦模式变更
        TakeMicModeChangeReceiver();
        //结算通知
        SwitchCalculateReceiver();
        //解锁cp家

        CpHomeUnlockReceiver();
        //ludo匹配
        ludoMatchReceiver();
        //浮屏
        comFloatScreen();
        //房间邀请
        inviteRoomReceiver();
        //聊天栏获取元宝
        getBeanReceiver();

        // Registers NewApplyMsg; the following call registers PickEndMsg as well as
        // ApplyQueueRefreshMsg.
        NewApplyReceiver();
        ApplyQueueRefreshReceiver();
        //pick房间送礼物
        PickSendGiftReceiver();
        //开启盲盒
        boxOpenReceiver();
        //房间PK
        roomPkMsg();
        //粉丝相关
        fansMsg();
        //改变接麦权限
        changeSeatLimitTypeReceiver();
        //主播获取元宝消息
        anchorReceiver();
        //许愿礼物
        wishGiftReceiver();
        //支持榜数据变化
        topSupportChange();
        //PK引导
        roomPKGuide();
    }

    /**
     * PickEndMsg is forwarded as received, while ApplyQueueRefreshMsg becomes a bare string event
     * that is posted only when the message belongs to the current room and the live room page is
     * on top and alive.
     */
    private void ApplyQueueRefreshReceiver() {
        receivers.put(PickEndMsg.class, get(new MessageListener<PickEndMsg>() {
            @Override
            public void onMessageReceived(PickEndMsg o) {
                EventBus.getDefault().post(o);
            }
        }));

        receivers.put(ApplyQueueRefreshMsg.class, get(new MessageListener<ApplyQueueRefreshMsg>() {
            @Override
            public void onMessageReceived(ApplyQueueRefreshMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.equals accepts null and returns true when both ids are null,
                        // so a message without a room id matches a room bean whose roomId is also
                        // null. The room id is read inside the Runnable, so it reflects the room
                        // open when the Runnable runs, not when the message arrived.
                        if (TextUtils.equals(o.getRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                            Activity activity = AppManager.getAppManager().getTopActivity();
                            if (activity == null) return;
                            // 只在直播间页面，发通知给房间，通知申请队列列表刷新
                            if (TextUtils.equals(activity.getClass().getSimpleName(), "LiveRoomActivity")) {
                                // The top page is identified by its simple class name, so a
                                // subclass with another name would not match; a page that is
                                // finishing or destroyed gets nothing.
                                if (activity.isDestroyed() || activity.isFinishing()) return;
                                // The string itself is the event, so only subscribers taking a
                                // String receive it, and it carries no queue data beyond the fact
                                // that a refresh was requested.
                                EventBus.getDefault().post("apply_queue_refresh");
                            }
                        }
                    }
                });


            }
        }));
    }

    /**
     * Shows the unlock notice at most once per stored flag. The flag is checked before the UI hop
     * but written only inside the Runnable after a live top activity is found, so a message that
     * arrives while no usable activity is on top is dropped without using up the one-time notice.
     */
    private void CpHomeUnlockReceiver() {
        receivers.put(CpHomeUnlockMessage.class, get(new MessageListener<CpHomeUnlockMessage>() {
            @Override
            public void onMessageReceived(CpHomeUnlockMessage o) {
                //只提示一次
                if (KeyValueStore.getBoolean(AppContextHolder.getContext(),"has_show_cp_home",false))return;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Activity topActivity = AppManager.getAppManager().getTopActivity();
                        if (topActivity == null || topActivity.isFinishing()) return;
                        // The flag is stored before the post, so the next CpHomeUnlockMessage
                        // returns at the first check.
                        KeyValueStore.putBoolean(topActivity, "has_show_cp_home", true);
                        EventBus.getDefault().post(o);
                    }
                });

            }
        }));
    }


    /**
     * Handles a new seat application for the current room in two stages: the AppActivityManager
     * marker is set for any matching message, and the detailed event is posted only when the live
     * room page is on top and alive.
     */
    private void NewApplyReceiver() {
        receivers.put(NewApplyMsg.class, get(new MessageListener<NewApplyMsg>() {
            @Override
            public void onMessageReceived(NewApplyMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(o.getRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                            // Runs before the top-activity checks, so the marker is set even when
                            // another page is on top or no activity is found.
                            AppActivityManager.getInstance().setNewApplyCount(1);

                            Activity activity = AppManager.getAppManager().getTopActivity();
                            if (activity == null) return;
                            // 只在直播间页面，发通知给房间有新的申请
                            if (TextUtils.equals(activity.getClass().getSimpleName(), "LiveRoomActivity")) {
                                if (activity.isDestroyed() || activity.isFinishing()) return;

                                // Subscribers tell this event apart by KEY NEWAPPLY and read the
                                // applicant from map entries userId, nickName, seatType and
                                // targetId, where targetId is filled from the message's app id.
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.NEWAPPLY;
                                eventBusBaseData.map = new HashMap<>();
                                eventBusBaseData.map.put("userId", o.getUserId());
                                eventBusBaseData.map.put("nickName", o.getNickName());
                                // seatType is turned into text by concatenating an empty string,
                                // e.g. seat type 2 is stored as "2".
                                eventBusBaseData.map.put("seatType", o.getSeatType() + "");
                                eventBusBaseData.map.put("targetId", o.getAppId());

                                EventBus.getDefault().post(eventBusBaseData);
                            }
                        }
                    }
                });
            }
        }));
    }

    /**
     * Pick-room gift messages are posted only when their room id equals the current room's; a null
     * message is ignored.
     */
    private void PickSendGiftReceiver() {
        receivers.put(PickGiftBean.class, get(new MessageListener<PickGiftBean>() {
            @Override
            public void onMessageReceived(PickGiftBean o) {
                if (o != null) {
                    String roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
                    if (TextUtils.equals(o.getRoomId(), roomId)) {
                        EventBus.getDefault().post(o);
                    }
                }

            }
        }));
    }


    /**
     * Registers two listeners around the per-seat settlement counter: SwitchCaLMessage turns it on
     * or off, and CalPointsMessage updates the points shown on each seat.
     */
    private void SwitchCalculateReceiver() {
        //开启结算
        receivers.put(SwitchCaLMessage.class, get(new MessageListener<SwitchCaLMessage>() {
            @Override
            public void onMessageReceived(SwitchCaLMessage o) {
                if (o != null && TextUtils.equals(o.getRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                    // The remaining seconds and the new state are handed to AppActivityManager
                    // before the seat list is touched, for both state values.
                    AppActivityManager.getInstance().setCounterStateWithTime(o.getLeftSeconds(), o.getState());
                    // This is the seat list held by RoomData; its MicroBean objects are changed in
                    // place, so the reset below is seen by anyone holding the same list. Iterating
                    // a CopyOnWriteArrayList walks a snapshot, so concurrent changes to the list
                    // do not break the loop.
                    CopyOnWriteArrayList<MicroBean> microBeansList = RoomManager.getInstance().getRoomData().getMicroBeans();
                    //0关1开
                    if (o.getState() == 0) {
                        // When settlement is switched off every seat's points go back to 0, and
                        // CalLowestEvent carries 0 plus the users list from the message; any other
                        // state skips the reset and only reposts the seats.
                        for (MicroBean microBean : microBeansList) {
                            microBean.giftPoints = 0;
                        }
                        EventBus.getDefault().post(new CalLowestEvent(0, o.getUsers()));
                    }
                    // Posted for every matching message whatever the state, so MsgRoomMicroList
                    // subscribers get the current seat list after each counter change.
                    EventBus.getDefault().post(new MsgRoomMicroList(microBeansList));
                }

            }

        }));
        //更新麦位点数
        receivers.put(CalPointsMessage.class, get(new MessageListener<CalPointsMessage>() {
            @Override
            public void onMessageReceived(CalPointsMessage o) {
                // Matches each occupied seat against the users in the message by user id and
                // copies that user's gift points. Example: seats hold A, B and nobody, users list
                // is [B with 50]; B's seat becomes 50, A keeps its previous points, and the empty
                // seat is skipped because its userInfo is null.
                if (TextUtils.equals(o.getRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                    CopyOnWriteArrayList<MicroBean> objects = RoomManager.getInstance().getRoomData().getMicroBeans();
                    List<CalPointsMessage.UsersBean> users = o.getUsers();
                    for (MicroBean b : objects) {
                        for (CalPointsMessage.UsersBean user : users) {
                            if (b.userInfo != null && TextUtils.equals(b.userInfo.userId, user.getUserId())) {
                                b.giftPoints = user.getGiftPoints();
                                // Stops at the first matching user, so if the list held the same
                                // user id twice only the first entry's points are used.
                                break;
                            }
                        }
                    }
                    // The whole seat list is serialized with Gson for the log on every message, a
                    // cost that grows with the number of seats.
                    LogUtil.logMethodLastLvel("CalPointsMessage", "2302 CalPointsMessage \n" + new Gson().toJson(objects));

                    // The same list object, now holding updated points, is wrapped and posted.
                    EventBus.getDefault().post(new MsgRoomMicroList(objects));
                }

            }

        }));

    }


    /**
     * Besides the take-mic mode change, registers the who-opened-PK, room system and owner-call
     * messages.
     */
    private void TakeMicModeChangeReceiver() {
        receivers.put(TakeMicModeChangeMsg.class, get(new MessageListener<TakeMicModeChangeMsg>() {
            @Override
            public void onMessageReceived(TakeMicModeChangeMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String roomId = o.getRoomId();
                        if (TextUtils.equals(roomId, RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                            // RoomData gets the new mode before any event goes out, so subscribers
                            // that read the mode from RoomData see the new value.
                            RoomManager.getInstance().getRoomData().setIntTakeMicroMode(o.getTakeMicMode());
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.MsgRoomMicroListChange;
                            EventBus.getDefault().post(eventBusBaseData);

                            Activity activity = AppManager.getAppManager().getTopActivity();
                            // Returning here when no activity is on top also skips the chat notice
                            // below; only the RoomData update and the seat list event happen.
                            if (activity == null) return;
                            String topActivityName = activity.getClass().getSimpleName();

                            //直播间内广播
                            ChatResMessage chatResMessage = new ChatResMessage();
                            chatResMessage.setMsgType(ChatResMessage.MSY_SYSTEM_CHANGE_MICMODE);
                            // Mode 0 selects the free-mode text and any other value selects the
                            // apply-mode text, e.g. mode 1 gives the apply-mode notice.
                            chatResMessage.setContent(o.getTakeMicMode() == 0 ? AppContextHolder.getContext().getString(R.string.str_switched_free_mode) : AppContextHolder.getContext().getString(R.string.str_switched_apply_mode));
                            chatResMessage.setRoomId(roomId);
                            EventBus.getDefault().post(chatResMessage);

                            //通知房间接麦模式变更
                            if (TextUtils.equals(topActivityName, "LiveRoomActivity")) {
                                // The extra string event is sent only for an alive live room page,
                                // after the chat notice, which is posted whichever activity is on
                                // top.
                                if (activity.isDestroyed() || activity.isFinishing()) return;
                                EventBus.getDefault().post("changeTakeMicMode");
                            }
                        }
                    }
                });

            }
        }));

        receivers.put(Room_PK_who_openMsg.class, get(new MessageListener<Room_PK_who_openMsg>() {
            @Override
            public void onMessageReceived(Room_PK_who_openMsg o) {
                // Only the content text travels, under map key content; the message is not
                // compared with the current room.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.whoOpenPK;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("content", o.content);
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        receivers.put(Room_SystemMsg.class, get(new MessageListener<Room_SystemMsg>() {
            @Override
            public void onMessageReceived(Room_SystemMsg o) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.RoomSysTemMessage;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("content", o.content);
                // The room id passes through String.valueOf so the map gets text; this listener
                // does not compare it with the current room.
                eventBusBaseData.map.put("roomId", String.valueOf(o.roomId));
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        //房间聊天工具栏的房主呼叫
        receivers.put(RoomOnwerCallMsg.class, get(new MessageListener<RoomOnwerCallMsg>() {
            @Override
            public void onMessageReceived(RoomOnwerCallMsg o) {
                // Owner calls are forwarded unchanged with no room filter.
                EventBus.getDefault().post(o);
            }
        }));
    }


    /**
     * Registers the game-info, WeltaLixInfo and WeltaLixResult listeners.
     */
    private void activityReceiver() {
        //游戏信息更新
        receivers.put(UpdateGameInfoBean.class, get(new MessageListener<UpdateGameInfoBean>() {
            @Override
            public void onMessageReceived(UpdateGameInfoBean o) {
                EventBus.getDefault().post(o);
                // The same message is also handed to ZalriVelUtils.sendGameStatusMessage after the
                // EventBus post.
                ZalriVelUtils.sendGameStatusMessage(o);

            }
        }));

        receivers.put(WeltaLixInfo.class, get(new MessageListener<WeltaLixInfo>() {
            @Override
            public void onMessageReceived(WeltaLixInfo o) {
                EventBus.getDefault().post(o);
            }
        }));

        receivers.put(WeltaLixResult.class, get(new MessageListener<WeltaLixResult>() {
            @Override
            public void onMessageReceived(WeltaLixResult o) {
                ChatResMessage chatResMessage = new ChatResMessage();
                // The result is flattened to JSON with JsonUtil and carried as the content of a
                // chat line of type 3102, so the chat line holds the whole result as text.
                chatResMessage.setMsgType(3102);
                chatResMessage.setContent(JsonUtil.parseObj2Json(o));
                chatResMessage.setRoomId(String.valueOf(o.getRoomId()));
                EventBus.getDefault().post(chatResMessage);
            }
        }));
    }

    /**
     * Shows an anchor bean notice in room chat only for the room currently held in RoomManager.
     */
    private void anchorReceiver() {
        //房间聊天主播获得元宝
        receivers.put(AnchorGetBeansMessage.class, get(new MessageListener<AnchorGetBeansMessage>() {
            @Override
            public void onMessageReceived(AnchorGetBeansMessage o) {

                //如果是其他房间的消息，不显示
                RoomData roomData = RoomManager.getInstance().getRoomData();
                // With no RoomData the message is dropped before any field is read.
                if (roomData == null) return;
                if (!TextUtils.equals(roomData.getRoomBean().roomId, o.roomId)) return;

                // Both conditions must hold: a positive bean count and a non-empty desc, e.g.
                // beans 10 with an empty desc posts nothing. The desc goes in as HTML content
                // rather than plain content.
                if (o.beans > 0 && !TextUtils.isEmpty(o.desc)) {
                    ChatResMessage chatResMessage = new ChatResMessage();
                    chatResMessage.setMsgType(103041011);
                    chatResMessage.setHtmlContent(o.desc);
                    chatResMessage.setRoomId(o.roomId);
                    EventBus.getDefault().post(chatResMessage);
                }

            }
        }));
    }

    /**
     * Posts the box result only for the current room and only while the live room page is on top
     * and alive; these checks run on the thread that delivers the message, with no UI hop.
     */
    private void boxOpenReceiver() {

        receivers.put(BoxResultDetailMsg.class, get(new MessageListener<BoxResultDetailMsg>() {
            @Override
            public void onMessageReceived(BoxResultDetailMsg o) {
                if (TextUtils.equals(o.getRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                    Activity topActivity = AppManager.getAppManager().getTopActivity();
                    if (topActivity == null) return;
                    if (TextUtils.equals(topActivity.getClass().getSimpleName(), "LiveRoomActivity")) {
                        if (topActivity.isDestroyed() || topActivity.isFinishing()) return;
                        EventBus.getDefault().post(o);
                    }
                }
            }
        }));
    }

    /**
     * Box level changes are forwarded unchanged.
     */
    private void boxReceiver() {

        //盲盒等级有变化
        receivers.put(BoxLevleMessage.class, get(new MessageListener<BoxLevleMessage>() {
            @Override
            public void onMessageReceived(BoxLevleMessage o) {
                EventBus.getDefault().post(o);
            }
        }));
    }

    /**
     * The new seat fans level is stored on the current room bean even if no live room page is on
     * top; the changeSeatLimitType event carries no payload, so the new level is only available
     * from the room bean.
     */
    private void changeSeatLimitTypeReceiver() {
        receivers.put(ChangeSeatLimitTypeMsg.class, get(new MessageListener<ChangeSeatLimitTypeMsg>() {
            @Override
            public void onMessageReceived(ChangeSeatLimitTypeMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(o.getRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                            RoomManager.getInstance().getRoomData().getRoomBean().seatFansLevel = o.getSeatFansLevel();
                            Activity activity = AppManager.getAppManager().getTopActivity();
                            if (activity == null) return;

                            if (TextUtils.equals(activity.getClass().getSimpleName(), "LiveRoomActivity")) {
                                if (activity.isDestroyed() || activity.isFinishing()) return;

                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.changeSeatLimitType;
                                EventBus.getDefault().post(eventBusBaseData);
                            }
                        }
                    }
                });
            }

        }));
    }

    /**
     * Clearing chat produces a system chat line flagged as a clean, plus a success toast for the
     * user whose id is on the message.
     */
    private void cleanChatReceiver() {
        //清理聊天消息
        receivers.put(CleanChatMsg.class, get(new MessageListener<CleanChatMsg>() {
            @Override
            public void onMessageReceived(CleanChatMsg o) {
                if (o == null) return;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the TextUtils.equals checks elsewhere, this compares by calling
                        // equals on the message's room id, which therefore must not be null.
                        if (o.getRoomId()
                                .equals(RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {

                            // The toast appears only when the message's user id equals the
                            // signed-in user's id from PelvobexUserModel; a null user id skips the
                            // toast but still posts the chat line.
                            if (null != o.getUserId() && PelvobexUserModel.getUserId()
                                    .equals(o.getUserId())) {
                                ToastUtils.show(R.string.str_success);
                            }
                            ChatResMessage chatResMessage = new ChatResMessage();
                            chatResMessage.setRoomId(String.valueOf(o.getRoomId()));
                            // Type 9000 with setClean(true) is the same combination
                            // publicMsgReceiver uses when public messages are disabled; the text
                            // names the user from getUserName.
                            chatResMessage.setMsgType(9000);
                            chatResMessage.setContent(AppContextHolder.getContext().getString(R.string.str_cleared_the_chat_message, o.getUserName()));
                            chatResMessage.setClean(true);
                            EventBus.getDefault().post(chatResMessage);
                        }

                    }
                });

            }
        }));
    }

    /**
     * Splits one float-screen message into one queued item per barrage line, or queues it
     * unchanged when there are no barrage lines.
     */
    private void comFloatScreen() {
        //通用浮屏
        receivers.put(ComFloatBean.class, get(new MessageListener<ComFloatBean>() {
            @Override
            public void onMessageReceived(ComFloatBean o) {
                if (o == null) return;

                // Example: barrageDescList ["a", "", "b"] yields two beans whose
                // extraInfo.barrageDesc is "a" and "b", and the empty entry is skipped. If every
                // entry is empty the list stays empty and an empty list is queued.
                List<ComFloatBean> newBeans = new ArrayList<>();
                if (o.extraInfo != null && o.extraInfo.barrageDescList != null) {
                    for (int i = 0; i < o.extraInfo.barrageDescList.size(); i++) {
                        String messageFloatScreen = o.extraInfo.barrageDescList.get(i);
                        if (TextUtils.isEmpty(messageFloatScreen)) continue;
                        ComFloatBean comFloatBean = new ComFloatBean();

                        // Fields are copied by reference, so the new beans share objects such as
                        // extra with the original message.
                        comFloatBean.triggerAvatar = o.triggerAvatar;
                        comFloatBean.showNum = o.showNum;
                        comFloatBean.imageUrl = o.imageUrl;
                        comFloatBean.cname = o.cname;
                        comFloatBean.roomId = o.roomId;
                        comFloatBean.needPassword = o.needPassword;
                        comFloatBean.title = o.title;
                        comFloatBean.desc = o.desc;
                        comFloatBean.type = o.type;
                        comFloatBean.gameType = o.gameType;
                        comFloatBean.extra = o.extra;

                        // A fresh extra info object is needed per bean because barrageDesc differs
                        // for each; the other extra fields are copied from the original.
                        ComFlostBeanExtraInfoBean extraInfoBean = new ComFlostBeanExtraInfoBean();
                        extraInfoBean.reward = o.extraInfo.reward;
                        extraInfoBean.goodsNum = o.extraInfo.goodsNum;
                        extraInfoBean.goodsUrl = o.extraInfo.goodsUrl;
                        extraInfoBean.nickname = o.extraInfo.nickname;
                        extraInfoBean.barrageImageUrl = o.extraInfo.barrageImageUrl;
                        extraInfoBean.barrageDesc = messageFloatScreen;
                        extraInfoBean.styleType = o.extraInfo.styleType;

                        comFloatBean.extraInfo = extraInfoBean;
                        newBeans.add(comFloatBean);
                    }

                } else {
                    // Covers both a missing extraInfo and an extraInfo without a barrage list.
                    newBeans.add(o);
                }
                // The whole batch goes to FloatScreenManager in one call.
                FloatScreenManager.getInstance().addComFloat2Queue(newBeans);
            }
        }));
    }

    /**
     * Shows the PK end dialog for a finished room PK; the top activity is looked up inside the
     * Runnable, so the dialog is attached to whatever activity is on top at that moment.
     */
    private void endRoomPk(RoomPkInfoMsg roomPkInfoMsg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Activity topActivity = AppManager.getAppManager().getTopActivity();
                // No dialog when nothing is on top, the top page is finishing, or its simple class
                // name is not LiveRoomActivity.
                if (topActivity == null || topActivity.isFinishing() || !topActivity.getClass().getSimpleName().equals("LiveRoomActivity"))
                    return;

                new PkEndDialog(topActivity, roomPkInfoMsg).show();
            }
        });

    }

    /**
     * Keeps the current room bean's fan status in step with fan club messages and forwards room
     * level messages.
     */
    private void fansMsg() {
        //加入粉丝团
        receivers.put(AlreadyBecomeFanMsg.class, get(new MessageListener<AlreadyBecomeFanMsg>() {
            @Override
            public void onMessageReceived(AlreadyBecomeFanMsg o) {
                // fans is set to true before the null checks, so it changes even when the message
                // is null or no activity is on top; level and title change only after both checks
                // pass.
                RoomManager.getInstance().getRoomData().getRoomBean().fans = true;
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity == null || o == null) return;
                RoomManager.getInstance().getRoomData().getRoomBean().fansLevel = o.fansLevel;
                RoomManager.getInstance().getRoomData().getRoomBean().fansTitle = o.fansTitle;

                // The dialog call runs on the top activity's UI thread through
                // Activity.runOnUiThread, and the message reaches RoomService as a Gson JSON
                // string.
                topActivity.runOnUiThread(() -> ServiceLocator.getService(RoomService.class).showAlreadyBecomeFansDialog(topActivity, new Gson().toJson(o)));
            }
        }));
        //加入粉丝团信息变更
        receivers.put(FanUpdateMsg.class, get(new MessageListener<FanUpdateMsg>() {
            @Override
            public void onMessageReceived(FanUpdateMsg o) {
                // Only non-null fields overwrite the stored title and level, so a message carrying
                // just one of them keeps the other value.
                if (o != null && TextUtils.equals(o.roomId, RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                    if (o.fansTitle != null)
                        RoomManager.getInstance().getRoomData().getRoomBean().fansTitle = o.fansTitle;
                    if (o.fansLevel != null)
                        RoomManager.getInstance().getRoomData().getRoomBean().fansLevel = o.fansLevel;
                }
            }
        }));
        receivers.put(CreateRoomLevelMsg.class, get(new MessageListener<CreateRoomLevelMsg>() {
            @Override
            public void onMessageReceived(CreateRoomLevelMsg o) {
                // The post is deferred through ThreadUtils.runOnUiThread instead of happening on
                // the delivering thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(o);
                    }
                });

            }
        }));

    }


    //把接收器包装成列表
    private List<MessageListener> get(MessageListener... receiver) {
        if (receivers.get(receiver) != null) {
            return receivers.get(receiver);
        } else {
            // Wraps the listener in a new ArrayList; each registration in the constructor passes
            // exactly one listener, so each map value is a one-element list.
            List<MessageListener> receivers = new ArrayList<>();
            Collections.addAll(receivers, receiver);
            return receivers;
        }
    }


    /**
     * Handles the bean-gain notice for the current room and registers plain forwards for game
     * results, pick start, pick anchor and room number changes.
     */
    private void getBeanReceiver() {
        //房间聊天栏获取元宝消息
        receivers.put(GetBeansMessage.class, get(new MessageListener<GetBeansMessage>() {
            @Override
            public void onMessageReceived(GetBeansMessage o) {

                //如果是其他房间的消息，不显示
                RoomData roomData = RoomManager.getInstance().getRoomData();
                if (roomData == null) return;
                if (!TextUtils.equals(roomData.getRoomBean().roomId, o.roomId)) return;
                // Zero or negative bean counts are ignored; a positive count still shows the
                // notice only if handlerGetBeanChatMessage's flags allow it.
                if (o.beans > 0) {
                    handlerGetBeanChatMessage(o);
                }
            }
        }));

        //游戏结果消息
        receivers.put(GameResultMessage.class, get(new MessageListener<GameResultMessage>() {
            @Override
            public void onMessageReceived(GameResultMessage o) {
                EventBus.getDefault().post(o);
            }
        }));

        //pick场开始
        receivers.put(PickStartMsg.class, get(new MessageListener<PickStartMsg>() {
            @Override
            public void onMessageReceived(PickStartMsg o) {
                EventBus.getDefault().post(o);
            }
        }));

        //pick场指定主播
        receivers.put(PickAnchorMsg.class, get(new MessageListener<PickAnchorMsg>() {
            @Override
            public void onMessageReceived(PickAnchorMsg o) {
                EventBus.getDefault().post(o);
            }
        }));

        // Room number changes are forwarded with no room check.
        receivers.put(ChangeRoomNum.class, get(new MessageListener<ChangeRoomNum>() {
            @Override
            public void onMessageReceived(ChangeRoomNum o) {
                EventBus.getDefault().post(o);
            }
        }));
    }

    private void giftLuckWinReceiver() {
        //礼物抽奖中奖结果
        receivers.put(GiftLuckWinMessage.class, get(new MessageListener<GiftLuckWinMessage>() {
            @Override
            public void onMessageReceived(GiftLuckWinMessage o) {
            }
        }));
    }

    /**
     * Filters gift messages to the current room, then routes by message type.
     */
    private void giftReceiver() {
        //礼物消息
        receivers.put(GiftMessage.class, get(new MessageListener<GiftMessage>() {
            @Override
            public void onMessageReceived(GiftMessage o) {
                String msg = "GiftMessage: " + o.toString();
                RoomData roomData = RoomManager.getInstance().getRoomData();
                // Dropped when no room is loaded or the gift is for another room.
                if (roomData == null) return;
                if (!TextUtils.equals(roomData.getRoomBean().roomId, o.getRoomId())) return;

                // Routing by type: 2400 is posted, shown in chat and counted; 2411 is only posted;
                // 2406 is posted and shown as a box gift; 2412 is shown in chat as a mystery gift
                // without posting the raw message; any other type does nothing. Example: type 2400
                // with goodsType "22" returns before anything happens.
                if (o.getMsgType() == 2400 || o.getMsgType() == 2411) {
                    if (o.getMsgType() == 2400 && TextUtils.equals("22", o.getGoodsType())) {
                        return;
                    }
                    EventBus.getDefault().post(o);
                    // Type 2411 stops after the post, so it never reaches the chat line or the
                    // behavior event.
                    if (o.getMsgType() == 2411) return;
                    handlerGiftChatMessage(o, ChatResMessage.MSY_TYPE_GIFT);
                    HashMap<String, String> contextKv = new HashMap<>();
                    contextKv.put("roomid", o.getRoomId());
                    // The room gift event is recorded with the room id even when the chat line was
                    // suppressed because showOnScreen was false.
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_gift_explore", contextKv);
                } else if (o.getMsgType() == 2406) {
                    EventBus.getDefault().post(o);
                    //盲盒礼物消息
                    handlerBoxGiftChatMessage(o);
                } else if (o.getMsgType() == 2412) {
                    handlerGiftChatMessage(o, ChatResMessage.MSY_TYPE_MYSTERY_GIFT);
                }

            }
        }));
    }

    /**
     * Builds the blind-box chat line, which differs from handlerGiftChatMessage by its fixed type,
     * the total box count and everyone list, and the lack of mystery rewards.
     */
    private void handlerBoxGiftChatMessage(GiftMessage o) {
        // When showOnScreen is false nothing is posted and the gift is not reported either.
        if (!o.showOnScreen) {
            return;
        }
        ChatResMessage chatResMessage = new ChatResMessage();
        chatResMessage.setMsgType(ChatResMessage.MSY_TYPE_GIFT_BOX);
        chatResMessage.setRoomId(o.getRoomId());
        chatResMessage.setAvater(o.getSenderHeadImg());
        chatResMessage.setSenderUserId(o.getSenderUserId());
        chatResMessage.setSenderAppId(o.getSenderAppId());
        chatResMessage.setUserId(o.getSenderUserId());
        chatResMessage.setUserName(o.getSenderNickName());
        chatResMessage.setGenderFlag(o.getGenderFlag());
        chatResMessage.setAge(o.getAge());
        chatResMessage.setIdentification(o.getIdentification());
        chatResMessage.setStarResource(o.getStarResource());
        chatResMessage.setSendGiftSerialNum(o.getSendGiftSerialNum());
        chatResMessage.setSendType(o.getSendType());
        chatResMessage.setReceiverNickName(o.getReceiverNickName());
        chatResMessage.setGoodsNum(o.getGoodsNum());
        chatResMessage.setGoodsImgUrl(o.getGoodsImgUrl());
        chatResMessage.setTotalReward(o.getTotalReward());
        chatResMessage.setTotalRebate(String.valueOf(o.getTotalRebate()));
        chatResMessage.setTotalScore(o.getTotalScore());
        chatResMessage.setUserMark(o.getUserMark());
        chatResMessage.setTotalBlindBoxNum(o.totalBlindBoxNum);
        // everyoneList is assigned by reference from the gift message.
        chatResMessage.everyoneList = o.everyoneList;
        chatResMessage.setNobleLevel(o.getNobleLevel());
        chatResMessage.setBubbleUrl(o.bubbleNinePatch);
        //用户等级
        chatResMessage.setUserGrade(o.userGrade);
        chatResMessage.charmLevel = o.charmLevel;
        chatResMessage.anchor = o.anchor;
        chatResMessage.newUser = o.newUser;
        chatResMessage.badges = o.badges;
        chatResMessage.newCharge = o.newCharge;
        //粉丝等级
        chatResMessage.fansLevel = o.fansLevel;
        chatResMessage.fansTitle = o.fansTitle;
        EventBus.getDefault().post(chatResMessage);
        //统计接收礼物
        reportReceiveGift();
    }

    private void handlerFloatScreenGift(GiftMessage o) {
        if (o != null && o.getReceiverNameList() != null) {
            for (String receiverName : o.getReceiverNameList()) {
            }
        }
    }

    /**
     * Shows the get-bean guide line at most once. Either stored flag being true suppresses it;
     * after a post the show flag is written true, so later messages return at the second check for
     * as long as that flag stays stored.
     */
    private void handlerGetBeanChatMessage(GetBeansMessage o) {
        if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.giftGetBeanGuideFromService, false)) {
            return;
        }

        if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.giftGetBeanGuide_Show, false)) {
            return;
        }

        ChatResMessage chatResMessage = new ChatResMessage();
        chatResMessage.setMsgType(ChatResMessage.MSY_GETBEAN);
        chatResMessage.setRoomId(o.roomId);
        chatResMessage.getBeanFromOthter = o.beans;
        EventBus.getDefault().post(chatResMessage);
        // The flag is written after the post, using the application context.
        KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.giftGetBeanGuide_Show, true);
    }

    /**
     * Turns a gift message into a chat line of the given type; the callers here pass MSY_TYPE_GIFT
     * for type 2400 and MSY_TYPE_MYSTERY_GIFT for 2412.
     */
    private void handlerGiftChatMessage(GiftMessage o, int msgType) {
        if (!o.showOnScreen) {
            return;
        }
        ChatResMessage chatResMessage = new ChatResMessage();
        chatResMessage.setMsgType(msgType);
        chatResMessage.setRoomId(o.getRoomId());
        chatResMessage.setAvater(o.getSenderHeadImg());
        chatResMessage.setSenderUserId(o.getSenderUserId());
        chatResMessage.setSenderAppId(o.getSenderAppId());
        chatResMessage.setUserId(o.getSenderUserId());
        chatResMessage.setUserName(o.getSenderNickName());
        chatResMessage.setGenderFlag(o.getGenderFlag());
        chatResMessage.setAge(o.getAge());
        chatResMessage.setIdentification(o.getIdentification());
        chatResMessage.setStarResource(o.getStarResource());
        chatResMessage.setSendGiftSerialNum(o.getSendGiftSerialNum());
        chatResMessage.setSendType(o.getSendType());
        chatResMessage.setReceiverNickName(o.getReceiverNickName());
        chatResMessage.setGoodsNum(o.getGoodsNum());
        chatResMessage.setGoodsImgUrl(o.getGoodsImgUrl());
        chatResMessage.setTotalReward(o.getTotalReward());
        chatResMessage.setTotalRebate(String.valueOf(o.getTotalRebate()));
        chatResMessage.setTotalScore(o.getTotalScore());
        chatResMessage.setUserMark(o.getUserMark());
        chatResMessage.setUserMark(o.getUserMark());
        chatResMessage.setNobleLevel(o.getNobleLevel());
        chatResMessage.setBubbleUrl(o.bubbleNinePatch);
        // Mystery rewards are copied only when present, leaving the chat message's own value when
        // the gift has none.
        if (o.mysteryGiftRewards != null) {
            chatResMessage.mMysteryGiftRewards = o.mysteryGiftRewards;
        }
        //用户等级
        chatResMessage.setUserGrade(o.userGrade);
        chatResMessage.charmLevel = o.charmLevel;
        chatResMessage.anchor = o.anchor;
        chatResMessage.newUser = o.newUser;
        chatResMessage.badges = o.badges;
        chatResMessage.newCharge = o.newCharge;
        //粉丝等级
        chatResMessage.fansLevel = o.fansLevel;
        chatResMessage.fansTitle = o.fansTitle;

        // Each chat line that is actually posted is followed by one receive-gift report; hidden
        // gifts are not reported here.
        EventBus.getDefault().post(chatResMessage);

        //统计接收礼物
        reportReceiveGift();
    }

    /**
     * Shows a room invitation dialog on the top activity, with its exclusions checked inside the
     * Runnable.
     */
    private void inviteRoomReceiver() {
        receivers.put(InviteRoomMsg.class, get(new MessageListener<InviteRoomMsg>() {
            @Override
            public void onMessageReceived(InviteRoomMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null message or a missing room id ends handling before the activity is
                        // looked up.
                        if (o == null || o.roomId == null) return;
                        Activity activity = AppManager.getAppManager().getTopActivity();
                        if (activity == null) return;

                        //在LiveActivity页面时，不显示
                        if (TextUtils.equals("LiveActivity", activity.getClass().getSimpleName())) return;

                        //自己的房间邀请 不显示
                        String myRoomId = RoomManager.getInstance().getMyRoomId();
                        // Invitations to the user's own room, as returned by getMyRoomId, are
                        // skipped; this compares with the user's own room id, not the room
                        // currently open.
                        if (TextUtils.equals(o.roomId, myRoomId)) return;
                        // The dialog needs an activity that is neither finishing nor destroyed;
                        // otherwise the invitation is dropped.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            ReceiveRoomInviteDialog inviteDialog = new ReceiveRoomInviteDialog(activity, o);
                            inviteDialog.show();
                        }
                    }
                });
            }
        }));
    }


    /**
     * The match is posted first and logged afterwards.
     */
    private void ludoMatchReceiver() {
        //ludo匹配好的游戏对象消息
        receivers.put(LudoMatchBean.class, get(new MessageListener<LudoMatchBean>() {
            @Override
            public void onMessageReceived(LudoMatchBean o) {
                EventBus.getDefault().post(o);
                Logger.i(TAG, "onMessageReceived: ludoMatchBean = " + o.toString());
            }
        }));
    }

    /**
     * These microphone listeners, like those in microLockOrUnLock, microOffOrOn and microUpOrDown,
     * log the message's toString under TAG and then post it unchanged with no room check.
     */
    private void microInviteOrKick() {
        //房主踢麦
        receivers.put(LeftWheatByAnchor.class, get(new MessageListener<LeftWheatByAnchor>() {
            @Override
            public void onMessageReceived(LeftWheatByAnchor o) {
                String msg = "LeftWheatByAnchor: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
        //房主拉麦
        receivers.put(EmbraceWheat.class, get(new MessageListener<EmbraceWheat>() {
            @Override
            public void onMessageReceived(EmbraceWheat o) {
                String msg = "EmbraceWheat: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
    }

    private void microLockOrUnLock() {
        //解锁麦位
        receivers.put(LockedWheatCancel.class, get(new MessageListener<LockedWheatCancel>() {
            @Override
            public void onMessageReceived(LockedWheatCancel o) {
                String msg = "LockedWheatCancel: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));

        //锁定麦位
        receivers.put(LockedWheat.class, get(new MessageListener<LockedWheat>() {
            @Override
            public void onMessageReceived(LockedWheat o) {
                String msg = "LockedWheat: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
    }


    private void microOffOrOn() {
        //禁麦
        receivers.put(CloseMic.class, get(new MessageListener<CloseMic>() {
            @Override
            public void onMessageReceived(CloseMic o) {
                String msg = "CloseMic: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
        //解禁
        receivers.put(BanCanceled.class, get(new MessageListener<BanCanceled>() {
            @Override
            public void onMessageReceived(BanCanceled o) {
                String msg = "BanCanceled: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
    }

    /**
     * Seat up and down messages follow the same log-then-post pattern; nothing here updates
     * RoomData.
     */
    private void microUpOrDown() {
        //上麦消息
        receivers.put(OnWheat.class, get(new MessageListener<OnWheat>() {
            @Override
            public void onMessageReceived(OnWheat o) {
                String msg = "OnWheat: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
        //下麦消息
        receivers.put(LeftWheat.class, get(new MessageListener<LeftWheat>() {
            @Override
            public void onMessageReceived(LeftWheat o) {
                String msg = "LeftWheat: " + o.toString();
                Logger.i(TAG, msg);
                EventBus.getDefault().post(o);
            }
        }));
    }


    /**
     * Every PkInfoMessage is posted as received; types 3107 and 3109 also produce a system chat
     * line, with start text for 3107 and end text for 3109, both from PkUtils.
     */
    private void pkReceiver() {
        receivers.put(PkInfoMessage.class, get(new MessageListener<PkInfoMessage>() {
            @Override
            public void onMessageReceived(PkInfoMessage o) {
                EventBus.getDefault().post(o);
                ChatResMessage chatResMessage = null;
                switch (o.getMsgType()) {
                    case 3107:
                        chatResMessage = new ChatResMessage();
                        chatResMessage.setRoomId(String.valueOf(o.getRoomId()));
                        chatResMessage.setMsgType(ChatResMessage.MSY_SYSTEM_PK_INFO);
                        chatResMessage.setContent(PkUtils.getStartPKMsg(o));
                        break;
                    case 3109:
                        chatResMessage = new ChatResMessage();
                        chatResMessage.setRoomId(String.valueOf(o.getRoomId()));
                        chatResMessage.setMsgType(ChatResMessage.MSY_SYSTEM_PK_INFO);
                        chatResMessage.setContent(PkUtils.getEndPkMsg(o));
                        break;

                }
                // The null check covers every message type other than 3107 and 3109, which leave
                // chatResMessage unset.
                if (chatResMessage != null)
                    EventBus.getDefault().post(chatResMessage);
            }
        }));
    }


    /**
     * Applies the room's public message switch: stores messageState on the current room bean and
     * announces the change in chat.
     */
    private void publicMsgReceiver() {
        receivers.put(PublicMsg.class, get(new MessageListener<PublicMsg>() {
            @Override
            public void onMessageReceived(PublicMsg o) {
                RoomData roomData = null;
                if (o != null) {
                    roomData = RoomManager.getInstance().getRoomData();
                    if (roomData == null) return;

                    // Messages for any room other than the current one are ignored.
                    if (!TextUtils.equals(String.valueOf(o.roomId), roomData.getRoomBean().roomId)) return;
                    // The state is stored before the chat notice whatever its value, so the room
                    // bean holds the raw state even when it is neither 0 nor 1.
                    roomData.getRoomBean().messageState = o.messageState;
                    // 0 selects the opened notice; every other value, e.g. 1 or 2, takes the
                    // disabled branch.
                    if (o.messageState == 0) {
                        ChatResMessage chatResMessage = new ChatResMessage();
                        chatResMessage.setRoomId(String.valueOf(o.roomId));
                        chatResMessage.setMsgType(9000);
                        chatResMessage.setContent(AppContextHolder.getContext().getString(R.string.str_public_msg_are_opened));
                        EventBus.getDefault().post(chatResMessage);
                    } else {
                        ChatResMessage chatResMessage = new ChatResMessage();
                        chatResMessage.setRoomId(String.valueOf(o.roomId));
                        chatResMessage.setMsgType(9000);
                        chatResMessage.setContent(AppContextHolder.getContext().getString(R.string.str_public_msg_are_disable));
                        // Only the disabled notice sets the clean flag, the same flag
                        // cleanChatReceiver sets.
                        chatResMessage.setClean(true);
                        EventBus.getDefault().post(chatResMessage);
                    }
                }

            }
        }));
    }

    /**
     * Records a receive-gift behavior event with an empty key-value map, so no room id or gift
     * detail is attached.
     */
    private void reportReceiveGift() {
        //统计接收礼物
        HashMap<String, String> useKv = new HashMap<>();
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_receive_gift", useKv);
    }

    /**
     * Room chat: ChatResMessage is filtered by type, and announcement, system, send-gift guide and
     * guide-flow messages are each turned into a ChatResMessage.
     */
    private void roomChatReceiver() {
        //房间聊天消息
        receivers.put(ChatResMessage.class, get(new MessageListener<ChatResMessage>() {
            @Override
            public void onMessageReceived(ChatResMessage o) {
                LogUtil.loge("tags", "SocketReceiver ChatResMessage: " + o.toString());
                // Only message types contained in ChatResMessage.ss are posted; any other type is
                // dropped after the log line.
                if (ChatResMessage.ss.contains(o.getMsgType())) {
                    EventBus.getDefault().post(o);
                    // Counts an at-mention when the signed-in user's id is in the message's other
                    // people list; the lookup reads the stored user, so it needs a stored user
                    // with userInfo.
                    if (o.getOtherPeople() != null
                            && o.getOtherPeople()
                            .contains(
                                    PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId)) {
                        //统计@人次
                        HashMap<String, String> useKv = new HashMap<>();
                        // The event records the user's own room id from getMyRoomId, not the
                        // message's room id.
                        useKv.put("roomid", RoomManager.getInstance().getMyRoomId());
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_at_people_was", useKv);
                    }
                }
            }
        }));
        //房间聊天公告消息
        receivers.put(AnnouncementMessage.class, get(new MessageListener<AnnouncementMessage>() {
            @Override
            public void onMessageReceived(AnnouncementMessage o) {
                // Null announcements are ignored; the announcement text becomes the content of a
                // chat line.
                if (o == null) return;
                Logger.e(TAG, "SocketReceiver AnnouncementMessage: " + o.toString());
                ChatResMessage chatResMessage = new ChatResMessage();
                chatResMessage.setMsgType(ChatResMessage.MSY_TYPE_ANNOUNCEMENT);
                chatResMessage.setContent(o.getAnnouncement());
                chatResMessage.setRoomId(o.getRoomId());
                EventBus.getDefault().post(chatResMessage);
            }
        }));

        //房间聊天系统消息
        receivers.put(SystemMessage.class, get(new MessageListener<SystemMessage>() {
            @Override
            public void onMessageReceived(SystemMessage o) {
                Logger.e(TAG, "SocketReceiver SystemMessage: " + o.toString());
                ChatResMessage chatResMessage = new ChatResMessage();
                // System messages become chat type -1 with their content and room id copied.
                chatResMessage.setMsgType(-1);
                chatResMessage.setContent(o.getContent());
                chatResMessage.setRoomId(o.getRoomId());
                EventBus.getDefault().post(chatResMessage);
            }
        }));
        //房间聊天送礼引导消息
        receivers.put(GuideSendGiftMessage.class, get(new MessageListener<GuideSendGiftMessage>() {
            @Override
            public void onMessageReceived(GuideSendGiftMessage o) {
                Logger.e(TAG, "SocketReceiver GuideSendGiftMessage: " + o.toString());
                ChatResMessage chatResMessage = new ChatResMessage();
                // The guide line is attributed to the room user from the message, used for both
                // userId and senderUserId.
                chatResMessage.setMsgType(ChatResMessage.MSY_GUIDE_SEND_GIFT);
                chatResMessage.setContent(o.getGuideContent());
                chatResMessage.setRoomId(o.getRoomId());
                chatResMessage.setNickName(o.getNickName());
                chatResMessage.setAvater(o.getHeadImg());
                chatResMessage.setUserId(o.getRoomUserId());
                chatResMessage.setSenderUserId(o.getRoomUserId());
                EventBus.getDefault().post(chatResMessage);
            }
        }));


        //引导语
        receivers.put(GuideFlowMessage.class, get(new MessageListener<GuideFlowMessage>() {
            @Override
            public void onMessageReceived(GuideFlowMessage o) {
                // Guide-flow lines are skipped when RoomData's identification is above 0, a value
                // the UserInfoChange listener in userInfoReceiver sets; when skipped, the room
                // join event below is not recorded either.
                if (RoomManager.getInstance().getRoomData().getIdentification() > 0) {
                    return;
                }

                Logger.e(TAG, "SocketReceiver GuideFlowMessage: " + o.toString());
                ChatResMessage chatResMessage = new ChatResMessage();
                chatResMessage.setMsgType(ChatResMessage.MSY_GUIDE_FLOW);
                chatResMessage.setContent(o.getGuideContent());
                chatResMessage.setRoomId(o.getRoomId());
                chatResMessage.setNickName(o.getNickName());
                chatResMessage.setAvater(o.getHeadImg());
                chatResMessage.setUserId(o.getRoomUserId());
                chatResMessage.setSenderUserId(o.getRoomUserId());
                EventBus.getDefault().post(chatResMessage);

                //统计用户进入房间
                HashMap<String, String> contextKv = new HashMap<>();
                contextKv.put("roomid", o.getRoomId());
                // The join event is recorded only after the guide line is posted.
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_join_explore", contextKv);

            }
        }));
    }

    /**
     * Turns a PK guide for the user's own room into a synthetic RoomPkInviteMsg.
     */
    private void roomPKGuide() {
        //PK引导
        receivers.put(GuidePkMsg.class, get(new MessageListener<GuidePkMsg>() {
            @Override
            public void onMessageReceived(GuidePkMsg o) {
                // Matches against getMyRoomId, the user's own room, rather than the room currently
                // open.
                if (o != null && TextUtils.equals(o.roomId, RoomManager.getInstance().getMyRoomId())) {
                    RoomPkInviteMsg inviteMsg = new RoomPkInviteMsg();
                    // The invite is posted straight to EventBus, so it does not pass the owner and
                    // room checks of the RoomPkInviteMsg listener; only inviteType is set, to 999,
                    // and roomId is left unset.
                    inviteMsg.inviteType = 999;
                    EventBus.getDefault().post(inviteMsg);
                }
            }
        }));
    }

    /**
     * Room PK: honor and boss price changes are forwarded, invites are filtered to the room owner,
     * and PK info is stamped with a local time.
     */
    private void roomPkMsg() {
        //主播荣誉经验变化
        receivers.put(AnchorHonorExpChange.class, get(new MessageListener<AnchorHonorExpChange>() {
            @Override
            public void onMessageReceived(AnchorHonorExpChange o) {
                EventBus.getDefault().post(o);
            }
        }));
        //Boss价格变化
        receivers.put(BossPriceChange.class, get(new MessageListener<BossPriceChange>() {
            @Override
            public void onMessageReceived(BossPriceChange o) {
                EventBus.getDefault().post(o);
            }
        }));


        //房间PK邀请
        receivers.put(RoomPkInviteMsg.class, get(new MessageListener<RoomPkInviteMsg>() {
            @Override
            public void onMessageReceived(RoomPkInviteMsg o) {
                // An invite passes only if the message is non-null, room data exists, the user
                // owns the room, and the invite's room id equals getMyRoomId; failing any check
                // drops it.
                if (o == null
                        || RoomManager.getInstance().getRoomData() == null
                        || !RoomManager.getInstance().getRoomData().isRoomowner()
                        || !TextUtils.equals(o.roomId, RoomManager.getInstance().getMyRoomId())) {
                    return;
                }
                EventBus.getDefault().post(o);
            }
        }));


        //房间Pk信息
        receivers.put(RoomPkInfoMsg.class, get(new MessageListener<RoomPkInfoMsg>() {
            @Override
            public void onMessageReceived(RoomPkInfoMsg o) {
                if (o != null) {
                    // The device time from System.currentTimeMillis is stamped before posting, so
                    // each posted message carries the local time at which it arrived.
                    o.startLocalTime = System.currentTimeMillis();
                    EventBus.getDefault().post(o);
                    // Type 2322 also opens the end dialog through endRoomPk, after the post.
                    if (o.msgType == 2322) {
                        endRoomPk(o);
                    }

                }
            }
        }));


    }

    /**
     * Room enter, exit and kick messages are forwarded unchanged with no room check.
     */
    private void roomReceiver() {
        //进入房间消息
        receivers.put(EnterRoom.class, get(new MessageListener<EnterRoom>() {
            @Override
            public void onMessageReceived(EnterRoom o) {
                Logger.i(TAG, "onMessageReceived: enterRoom = " + o.toString());
                // Posted sticky: EventBus keeps the latest EnterRoom, so a subscriber that
                // registers later for sticky events still receives it; the other room messages
                // here are plain posts.
                EventBus.getDefault().postSticky(o);
            }
        }));
        //退出房间消息
        receivers.put(ExitRoom.class, get(new MessageListener<ExitRoom>() {
            @Override
            public void onMessageReceived(ExitRoom o) {
                EventBus.getDefault().post(o);
            }
        }));
        //被踢出房间消息
        receivers.put(KickedRoom.class, get(new MessageListener<KickedRoom>() {
            @Override
            public void onMessageReceived(KickedRoom o) {
                EventBus.getDefault().post(o);
            }
        }));
        //被其他用户踢出房间消息
        receivers.put(KickedRoomOther.class, get(new MessageListener<KickedRoomOther>() {
            @Override
            public void onMessageReceived(KickedRoomOther o) {
                EventBus.getDefault().post(o);
            }
        }));
    }

    private void themePushReceiver() {
        receivers.put(ThemePushInfo.class, get(new MessageListener<ThemePushInfo>() {
            @Override
            public void onMessageReceived(ThemePushInfo o) {
                // Theme pushes are forwarded unchanged.
                EventBus.getDefault().post(o);
            }
        }));
    }

    private void topSupportChange() {
        receivers.put(TopSupportChangeMsg.class, get(new MessageListener<TopSupportChangeMsg>() {
            @Override
            public void onMessageReceived(TopSupportChangeMsg o) {
                // Only the key topSupportChange is posted; the message content itself is not
                // passed on.
                if (TextUtils.equals(o.roomId, RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.topSupportChange;
                    EventBus.getDefault().post(eventBusBaseData);
                }
            }
        }));
    }

    /**
     * A topic push yields two events: a chat line of type MSY_TOPIC_UPDATE built from the sender's
     * fields, then a TopicMessage holding the type and parsed topic list.
     */
    private void topicPushReceiver() {
        receivers.put(TopicPushInfo.class, get(new MessageListener<TopicPushInfo>() {
            @Override
            public void onMessageReceived(TopicPushInfo o) {
                Logger.i(TAG, "topicPushReceiver: TopicPushInfo= " + o.toString());
                ChatResMessage chatResMessage = new ChatResMessage();
                chatResMessage.setRoomId(String.valueOf(o.roomId));
                chatResMessage.setContent(o.msg);
                chatResMessage.setMsgType(ChatResMessage.MSY_TOPIC_UPDATE);
                chatResMessage.setAvater(o.avatar);
                chatResMessage.setUserName(o.nickname);
                chatResMessage.setUserId(o.userId);
                chatResMessage.setSenderUserId(o.userId);
                chatResMessage.setSenderAppId(o.appId);
                chatResMessage.setUserGrade(o.userGrade);
                EventBus.getDefault().post(chatResMessage);

                // o.topics is JSON text that JsonUtil.json2List parses into TopicDetailData
                // objects.
                List<TopicDetailData> list = JsonUtil.json2List(o.topics, TopicDetailData.class);
                TopicMessage topicMessage = new TopicMessage(o.type, list);
                EventBus.getDefault().post(topicMessage);

            }
        }));
    }

    /**
     * Copies identification from UserInfoChange into RoomData, where the guide-flow listener
     * checks it, and into the user info's count field, then posts the string userInfoChange.
     */
    private void userInfoReceiver() {
        receivers.put(UserInfoChange.class, get(new MessageListener<UserInfoChange>() {
            @Override
            public void onMessageReceived(UserInfoChange o) {
                if (o != null) {
                    RoomManager.getInstance().getRoomData().setIdentification(o.identification);
                    AppActivityManager.getInstance().getUserInfo().count = o.identification;

                    EventBus.getDefault().post("userInfoChange");
                }
            }
        }));
    }

    /**
     * Score and level changes are posted first, then written into the stored user and saved
     * through Room_MyUserHelper.insertUser, so the event goes out before the stored user changes.
     */
    private void userReceiver() {
        receivers.put(UserScoreChanged.class, get(new MessageListener<UserScoreChanged>() {
            @Override
            public void onMessageReceived(UserScoreChanged userScoreChanged) {
                EventBus.getDefault().post(userScoreChanged);
                RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
                // Only starResource changes here; the rest of the stored user is saved back as
                // loaded.
                user.userInfo.starResource = userScoreChanged.getStarResource();
                Room_MyUserHelper.insertUser(AppContextHolder.getContext(), user);
            }
        }));
        receivers.put(UserLevelChanged.class, get(new MessageListener<UserLevelChanged>() {
            @Override
            public void onMessageReceived(UserLevelChanged userLevelChanged) {
                EventBus.getDefault().post(userLevelChanged);
                RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
                // The new grade replaces userInfo.level before the user is saved again.
                user.userInfo.level = userLevelChanged.getGrade();
                Room_MyUserHelper.insertUser(AppContextHolder.getContext(), user);
            }
        }));
    }

    /**
     * Wish gift and text tag updates for the current room, each checked inside a Runnable passed
     * to ThreadUtils.runOnUiThread.
     */
    private void wishGiftReceiver() {
        receivers.put(WishGiftMsg.class, get(new MessageListener<WishGiftMsg>() {
            @Override
            public void onMessageReceived(WishGiftMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(o.roomId, RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.changeWishGift;
                            eventBusBaseData.map = new HashMap<>();
                            // The whole message is serialized with Gson and placed under map key
                            // data.
                            eventBusBaseData.map.put("data", new Gson().toJson(o));
                            EventBus.getDefault().post(eventBusBaseData);
                        }
                    }
                });
            }
        }));

        //发布文字广播
        receivers.put(TextTagMsg.class, get(new MessageListener<TextTagMsg>() {
            @Override
            public void onMessageReceived(TextTagMsg o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the text tag string travels, under map key textTag.
                        if (TextUtils.equals(o.roomId, RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.updateTextTag;
                            eventBusBaseData.map = new HashMap<>();
                            eventBusBaseData.map.put("textTag", o.textTag);
                            EventBus.getDefault().post(eventBusBaseData);
                        }
                    }
                });
            }
        }));

    }

    @Override
    public boolean valid() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public List<MessageListener> optReceiver(Class clazz) {
        // Returns the list registered for the class, or null from HashMap.get when the class was
        // never registered, so callers have to handle null.
        return receivers.get(clazz);
    }
}
