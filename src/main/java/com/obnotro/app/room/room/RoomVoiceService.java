/*
 * Runs as a foreground Android service that keeps the user in a voice room after the room screen
 * is gone. A start command that carries an intent reads the room and user from it, connects the
 * socket, joins the voice stream channel, and pulls room info, seats, members, the contribution
 * rank and PK state from the server. Socket pushes arrive through EventBus subscribers registered
 * in onCreate, and stream callbacks arrive through eventlistener. Both are applied to the RoomData
 * shared through RoomManager and reposted as room events for the screens. Seat changes funnel into
 * microSwitch and notifyUserMicroStatus, which set the local mic mute, role and volume from the
 * user's own seat. A one-minute timer and socket reconnect events call queryUserInRoom, which
 * re-enters the room and rejoins voice when the server no longer lists the user, and the flags
 * isExcute, isEnterRoom, isChanging and isClose keep a second call of the same kind out while one
 * is running.
 */
package com.obnotro.app.room.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.socket.SocketStatus;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.music.ui.MusicAddActivity;
import com.app.activitylib.music.ui.MusicListActivity;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.video.voice.agora.message.StreamEvent;
import com.video.voice.agora.message.UserVoiceState;
import com.video.voice.agora.service.EventListener;
import com.video.voice.agora.service.ILiveService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgFirstRemoteVideoDecoded;
import com.obnotro.app.room.event.MsgRoomMicroList;
import com.obnotro.app.room.event.MsgVideoMute;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.event.Room_MsgMicroSpeak;
import com.obnotro.app.room.event.Room_MsgMicroSwitch;
import com.obnotro.app.room.event.Room_MsgMicroUpdate;
import com.obnotro.app.room.event.Room_MsgMicroUser;
import com.obnotro.app.room.event.Room_MsgRoomMemberList;
import com.obnotro.app.room.event.UserOfflineFromAgora;
import com.obnotro.app.room.game.RoomGameAo;
import com.obnotro.app.room.game.RoomGameBean;
import com.obnotro.app.room.game.RoomGameEvent;
import com.obnotro.app.room.mine.UserLevelChangeDialog;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.room.create.RoomCreateProxy;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomDataWrapper;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.app.room.room.rank.RoomContributionAo;
import com.obnotro.app.room.room.rank.RoomContributionBean;
import com.obnotro.app.room.room.rank.RoomRankProxy;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.app.room.widget.AppDialog;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.freecall.message.pojo.BanCanceled;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.CloseMic;
import com.obnotro.freecall.message.pojo.EmbraceWheat;
import com.obnotro.freecall.message.pojo.KickedRoom;
import com.obnotro.freecall.message.pojo.LeftWheat;
import com.obnotro.freecall.message.pojo.LeftWheatByAnchor;
import com.obnotro.freecall.message.pojo.LockedWheat;
import com.obnotro.freecall.message.pojo.LockedWheatCancel;
import com.obnotro.freecall.message.pojo.MicSortListChanged;
import com.obnotro.freecall.message.pojo.OnWheat;
import com.obnotro.freecall.message.pojo.PkInfoMessage;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkSwitchMsg;
import com.obnotro.freecall.message.pojo.ThemePushInfo;
import com.obnotro.freecall.message.pojo.UserLevelChanged;
import com.obnotro.freecall.message.pojo.UserListChanged;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RoomVoiceService extends Service {
    private String TAG = RoomVoiceService.class.getSimpleName();

    /**
     * Local broadcast plumbing. registerBrocast creates both and registers the receiver for the
     * close and enter actions. onDestroy unregisters it through unRegisterLocalBroadcastReceiver
     * so the receiver does not outlive the service.
     */
    private LocalBroadcastManager mLbm;
    private BroadcastReceiver mReceiver;

    /**
     * The RoomData shared through RoomManager, captured once in onCreate. Socket handlers and
     * query callbacks write seats, members and chat into it, and onDestroy calls destroy on it.
     * Some methods read RoomManager's copy directly instead of this field.
     */
    public RoomData roomData;

    /**
     * Built on the first bind and reused for later binds; onDestroy clears it and sets it back to
     * null.
     */
    private RoomServiceProvide mBinder;
    /**
     * Drives the five second countdown of the seat invitation dialog. A new invitation cancels the
     * previous countdown before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Repeating one-minute self-check. Its onFinish calls queryUserInRoom and restarts the same
     * timer, and reEnterRoom restarts it after a successful re-entry.
     */
    private CountDownTimer countDownTimer1;

    /**
     * 流事件回调
     */
    public EventListener eventlistener = new EventListener() {
        // Dispatches stream callbacks by event code; codes without a case are only logged. Cases
        // that concern the local user compare the event uid with the logged-in user's numeric id.
        @Override
        public void onReceivedStreamEvent(StreamEvent event) {
            Logger.i("voice", "onReceivedStreamEvent: " + event.toString());
            switch (event.getCode()) {
                // Error report, with the message as the reason. A message of "123" also leaves the
                // channel. Any message other than "0" is sent as a behavior event with the reason
                // attached.
                case 0: {
                    if ("123".equals(event.getMsg())) {
                        IVoiceStreamService.getInstance().leave();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("reason", event.getMsg());
                    if (!"0".equals(event.getMsg())){
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_voice_code_error", map);
                    }

                }
                break;
                case 1: {//用户进入频道回调
                    // Only the local user's own join triggers the server enter report. Every
                    // joined uid, local or remote, is recorded in RoomData as present in the
                    // channel.
                    if (event.getUId() == PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id) {
                        roomEnter();
                    }
                    RoomManager.getInstance().getRoomData().userJoinAgoraChannel(String.valueOf(event.getUId()));

                }
                break;

                // Channel leave: roomLeave reports it to the server and stamps roomAo with the
                // leave event type.
                case 2: {

                    int totalDuration=event.getTotalDuration();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("duration", totalDuration);
                    map.put("roomID",roomAo.roomId);

                    roomLeave();

                }
                break;

                case 3: {//用户视频标识回调

                    // Forwards the uid and mute flag as MsgVideoMute; the service stores no state
                    // for this case.
                    MsgVideoMute videoMute = new MsgVideoMute();
                    videoMute.uid = event.getUId();
                    videoMute.isMute = event.isMuted();
                    EventBus.getDefault().post(videoMute);
                    break;
                }
                // Per-uid volume readings are wrapped unchanged into Room_MsgMicroSpeak and
                // posted.
                case 7: {
                    Logger.i(TAG, "onReceivedStreamEvent: " + event.getmVolumeByUid());
                    Room_MsgMicroSpeak microSpeak = new Room_MsgMicroSpeak(event.getmVolumeByUid());
                    EventBus.getDefault().post(microSpeak);
                    break;

                }
                // Connection state change. stateChanged uses the socket state and the reason to
                // decide whether to drop the local user from the seat.
                case 10: {
                    Logger.i(TAG, "onReceivedStreamEvent: " + event.getReason());
                    stateChanged(event);
                    break;
                }

                // A remote user went offline: subscribers get UserOfflineFromAgora, and the uid is
                // removed from RoomData's channel presence, the reverse of case 1.
                case 12: {
                    UserOfflineFromAgora userOfflineFromAgora = new UserOfflineFromAgora();
                    userOfflineFromAgora.uid = event.getUId();
                    EventBus.getDefault().post(userOfflineFromAgora);
                    RoomManager.getInstance().getRoomData().deleteUserInAgoraChannel(String.valueOf(userOfflineFromAgora.uid));
                }
                break;
                // For the local user this starts a server membership check through
                // queryUserInRoom, which re-enters the room when the server no longer lists the
                // user.
                case 21:
                {

                    if (event.getUId() == PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id) {
                        queryUserInRoom();
                    }
                }
                break;
                case 13: {
                    MsgFirstRemoteVideoDecoded firstRemoteVideoDecoded = new MsgFirstRemoteVideoDecoded();
                    firstRemoteVideoDecoded.uid = event.getRole();
                    EventBus.getDefault().post(firstRemoteVideoDecoded);
                    break;
                }
                // The EventBusBaseData is built before the role check, but a role of 0 returns
                // before posting. Only non-zero roles emit the getFace event, with getFace set to
                // "true".
                case 14: {
                    int role = event.getRole();
                    EventBusBaseData data = new EventBusBaseData();
                    data.KEY = EventBusBaseData.getFace;
                    HashMap<String, String> map = new HashMap<>();
                    data.map = map;
                    if (role == 0) {
                        return;
                    }
                    map.put("getFace", "true");
                    LogUtil.loge("getFace", " getFace true");
                    EventBus.getDefault().post(data);
                }
                break;


            }
        }
    };


    /**
     * Request object for the current room. Most query methods reload it from RoomData before use,
     * so it tracks whatever room RoomData holds. roomEnter, roomLeave, reEnterRoom and the
     * password dialog also write fields on it.
     */
    public RoomAo roomAo;
    /**
     * Subscription of the 60 second contribution rank poll; queryTopRoomContribution replaces it
     * and onDestroy disposes it.
     */
    public Disposable roomContributionDispose;


    /**
     * Set on the first call of checkCpRoomGuideJoin, so the CP room guide check runs at most once
     * per service instance.
     */
    private boolean isFirstSendEventNotifyGuide = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created lazily and shared by all binds to this instance.
        if (mBinder == null) {
            mBinder = new RoomServiceProvide(this);
        }
        return mBinder;
    }

    /**
     * Initialises the stream engine and registers the stream listener and EventBus before any
     * start command arrives. This order matters because onStartCommand joins the channel, and the
     * callbacks for that join need a registered listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "Service onCreate: ");
        PelvobexManager.getInstance().initAgora();
        IVoiceStreamService.getInstance().registeEventListener(eventlistener);
        // greenrobot EventBus throws when the same subscriber registers twice, so the check
        // protects against a repeated registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // roomData must be set here, before onStartCommand, which calls setRoomAo on it and reads
        // the room back from it.
        roomData = RoomManager.getInstance().getRoomData();
        userLevel();

        registerBrocast();
    }

    private void userLevel() {
    }


    @Override
    public void onDestroy() {
        // Tears down what onCreate and onStartCommand set up: binder, broadcast receiver, the
        // three countdown timers, the contribution poll, foreground state, stream listener, room
        // data and the EventBus registration.
        super.onDestroy();
        if (mBinder != null) {
            mBinder.clear();
            mBinder = null;
        }
        unRegisterLocalBroadcastReceiver();

        Logger.i(TAG, "Service onDestroy: ");

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
            countDownTimer1 = null;
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            countDownTimer2 = null;
        }
        if (roomContributionDispose != null) {
            roomContributionDispose.dispose();
        }
        // Passing true removes the foreground notification together with the foreground state.
        stopForeground(true);
        IVoiceStreamService.getInstance().unregisteEventListener(eventlistener);
        if (roomData != null) {
            roomData.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Channel name last joined through RoomPkEvent. It is static, so it is shared across service
     * instances. onStartCommand resets it to null so the next RoomPkEvent sees the room channel as
     * different and rejoins: after a start, a RoomPkEvent without cross-host switch compares null
     * with roomAo.cname, finds a difference and joins roomAo.cname.
     */
    public static String currentChannel;

    public static String getCurrentChannel() {
        return currentChannel;
    }

    /**
     * A start command with an intent runs the whole entry sequence again. A null intent, as the
     * system delivers when it restarts a sticky service, skips all of it and only returns the
     * default result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            currentChannel = null;
            RoomAo roomAoNew = (RoomAo) intent.getSerializableExtra("roomAo");
            userInfo = (UserInfoBean) intent.getSerializableExtra("userInfo");

            // Android O and later need a notification channel, so startMyOwnForeground builds one.
            // Older versions go foreground with an empty Notification under id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground(roomAoNew);
            } else
                startForeground(1, new Notification());

            // The room from the intent replaces the stored one only when it has a roomId;
            // otherwise the RoomAo already in RoomData is kept. Either way, roomAo below comes
            // from RoomData.
            if (roomAoNew != null && !TextUtils.isEmpty(roomAoNew.roomId)) {
                roomData.setRoomAo(roomAoNew);
                LogUtil.loge("VoiceEngineEventHandler", "setRoomAo  " + new Gson().toJson(roomAoNew));
            }
            roomAo = roomData.getRoomAo();

            // A missing channel name is derived from the room id: roomId "8800" with no cname
            // gives cname "8800_1". When roomId is also empty, cname stays empty.
            if (TextUtils.isEmpty(roomAo.cname) && !TextUtils.isEmpty(roomAo.roomId)) {
                roomAo.cname = roomAo.roomId + "_" + 1;
            }

//          连接socket
            reConnectSocket();
//          进入频道
            joinVoice();
//          查询房间信息
            queryRoomInfo(true);
//          查询麦位
            queryRoomSeatInfoList();
//          查询房间人数
            queryOnlineRoomUserList();


            querySelectTopic();

            // Runs after the socket connect, the channel join and the room, seat and member
            // queries above. queryRoomInfo gets true there, which marks a first entry so that the
            // PK-or-game check and RoomJoinedEvent run.
            queryTopRoomContribution();

            queryPkInfo();

            // Cancelling the old self-check timer first keeps repeated start commands from running
            // two timers at once.
            if (countDownTimer1 != null) {
                countDownTimer1.cancel();
                countDownTimer1 = null;
            }
            // Duration and tick interval are both 60 seconds, so onTick does nothing and onFinish
            // does the work and restarts the timer, making a repeating one-minute check. Without
            // network, onFinish shows a toast and returns without restarting. That stops the check
            // until reEnterRoom or a new start command starts it again.
            countDownTimer1 = new CountDownTimer(1000 * 60, 1000 * 60) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {

                    if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                        ToastUtils.show(R.string.str_network_error);
                        return;
                    }
                    roomAo = roomData.getRoomAo();
                    queryUserInRoom();
                    countDownTimer1.start();
                }
            };
            countDownTimer1.start();//自检聊天房间用户

            // The music list and music add screens are closed whenever a room is started.
            AppManager.getAppManager().finishActivity(MusicListActivity.class);
            AppManager.getAppManager().finishActivity(MusicAddActivity.class);

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks the server for the PK state of the room RoomManager reports as current, and posts any
     * non-null PkInfoMessage to subscribers.
     */
    private void queryPkInfo() {
//        查询pk 状态
        RoomServiceProxy.queryPkInfo(RoomManager.getInstance().getMyRoomId(), new RetrofitCallback<PkInfoMessage>() {
            @Override
            public void onSuccess(PkInfoMessage pkInfoMessage) {
                if (pkInfoMessage != null) {

                    EventBus.getDefault().post(pkInfoMessage);
                }
            }
        });
    }



    private void queryTopRoomContribution() {
        // Restarting drops the old subscription and the cached rank bean, so a rank from a
        // previous room is not shown while the first new result is pending.
        if (roomContributionDispose != null) {
            roomContributionDispose.dispose();
            RoomManager.getInstance().getRoomData().roomContributionBean = null;
            roomContributionDispose = null;
        }
        // interval(0, 60) emits at once and then every 60 seconds, with ticks delivered on the
        // main thread. A tick where the RoomBean has no roomId yet is skipped, so if room info has
        // not arrived, the rank waits for the next tick 60 seconds later.
        roomContributionDispose = Observable.interval(0, 60, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                Logger.i(TAG, "accept: Observable ");

//                    拉取房间贡献榜
                RoomContributionAo contributionAo = new RoomContributionAo();
                contributionAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
                if (TextUtils.isEmpty(contributionAo.roomId)) {
                    return;
                }
                RoomRankProxy.queryTopContributionList(contributionAo,new RetrofitCallback<RoomContributionBean>(){
                    @Override
                    public void onSuccess(RoomContributionBean contributionBean) {
                            // A fetched rank is cached on RoomData, and subscribers are told
                            // through the plain string event "rankListRefresh". A null body keeps
                            // the previous cache.
                            if (contributionBean != null) {
                                RoomManager.getInstance().getRoomData().roomContributionBean=contributionBean;
                                EventBus.getDefault().post("rankListRefresh");
                            }
                    }
                });
                }
        });

    }

    private void querySelectTopic() {
    }


    /**
     * Checks with the server whether the user is still in the room. synchronized plus isExcute let
     * only one check run at a time: a call made while one is in flight returns at once, and every
     * callback below clears isExcute. A missing room or roomId "-1" means no room, so nothing is
     * sent.
     */
    private synchronized void queryUserInRoom() {
        roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo == null || TextUtils.isEmpty(roomAo.roomId) || TextUtils.equals("-1", roomAo.roomId)) {
            return;
        }
        if (isExcute) {
            return;
        }
        isExcute = true;
        RoomModel.getInstance().queryUserIsInRoom(roomAo, new RetrofitCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                isExcute = false;
                // A false or null answer counts as having dropped out: the exit is reported and
                // reEnterRoom rejoins. Whatever the answer, room info, seats and members are
                // refreshed, and the socket is reconnected if it is down.
                if (aBoolean == null || !aBoolean) {
                    Logger.i(TAG, "onSuccess: reEnterRoom");
                    HashMap<String,String> map=new HashMap<>();
                    map.put("roomid",roomAo.roomId);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(RoomVoiceService.this,"waka_abnormalexit",map);

                    reEnterRoom();
                }
                queryRoomInfo(false);
//          查询麦位
                queryRoomSeatInfoList();
//          查询房间人数
                queryOnlineRoomUserList();
//                连接socket 状态 false
                if (!PelvobexManager.getInstance().isSocketConnected()) {
                    PelvobexManager.getInstance().connect();
                }

            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                Logger.i(TAG, "onError: ");
                isExcute = false;
                // Only the already-out code while the room screen is alive leads to re-entry and a
                // refresh. Other errors just clear the flag so the next timer tick can try again.
                if (code == RoomModel.CODE_ALREADY_OUT_ROOM && DataHandler.RoomActivityIsLive) {
                    reEnterRoom();
//          查询房间信息
                    queryRoomInfo(false);
//          查询麦位
                    queryRoomSeatInfoList();
//          查询房间人数
                    queryOnlineRoomUserList();
                }

            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                Logger.i(TAG, "onException: ");
                isExcute = false;
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                Logger.i(TAG, "onNoNetWork: ");
                isExcute = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.i(TAG, "onFinish: ");
                isExcute = false;
            }
        });
    }


    private CountDownTimer countDownTimer2;
    /**
     * Guard flags for stateChanged, queryUserInRoom and reEnterRoom. They are volatile so that a
     * write made on one thread is seen by the others.
     */
    public volatile boolean isChanging = false;
    public volatile boolean isExcute = false;

    /**
     * Reacts to a stream connection state change. With the socket connected nothing happens; with
     * it down and reason 13, leaveMicro takes the local user off the seat. The synchronized block
     * makes the isChanging check-and-set atomic, so overlapping calls return early.
     */
    public void stateChanged(StreamEvent event) {
        synchronized (this) {
            if (isChanging) {
                return;
            }
            isChanging = true;
            if (PelvobexManager.getInstance().isSocketConnected()) {//socket 状态连接正常
            } else {
                if (event.getReason() == 13) {
                    leaveMicro("stateChanaged:13");
                }
            }
            isChanging = false;
        }

    }

    /**
     * Set while an enter request is in flight so reEnterRoom does not send a second one; every
     * callback below clears it.
     */
    public volatile boolean isEnterRoom = false;

    /**
     * Re-sends the enter request for the room held in RoomData and, on success, rejoins the voice
     * channel with the returned token. Like queryUserInRoom, it ignores a missing room or roomId
     * "-1".
     */
    public synchronized void reEnterRoom() {
        roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo == null || TextUtils.isEmpty(roomAo.roomId) || TextUtils.equals("-1", roomAo.roomId)) {
            return;
        }
        if (isEnterRoom) {
            return;
        }
        isEnterRoom = true;
        RoomModel.getInstance().enterRoom(roomAo, new RetrofitCallback<RoomBean>() {
            @Override
            public void onSuccess(RoomBean roomBean) {
                isEnterRoom = false;
                // The new token is copied into roomAo before joinVoice, so this join uses the
                // token the server just returned.
                if (roomBean != null && !TextUtils.isEmpty(roomBean.token)) {
                    roomAo.token = roomBean.token;
                }
                joinVoice();
                // Restarting the self-check after a successful re-entry pushes the next membership
                // check a full minute away from the rejoin.
                if (countDownTimer1 != null) {
                    countDownTimer1.cancel();
                    countDownTimer1.start();
                }
                // Ten seconds after re-entry, the socket state is reported as a reconnect success
                // or failure for the room.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        HashMap<String,String> map=new HashMap<>();
                        map.put("roomid",roomAo.roomId);
                        if (!PelvobexManager.getInstance().isSocketConnected()) {
                            PelvobexUserBehaviorManager.getInstance().onKVEvent(RoomVoiceService.this,"waka_socket_reconnect_failed",map);

                        }else{
                            PelvobexUserBehaviorManager.getInstance().onKVEvent(RoomVoiceService.this,"waka_socket_reconnect_success",map);

                        }

                    }
                }, 1000 * 10);
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                isEnterRoom = false;

                // The error code picks the reaction. 30090003 shows the reconnect toast, and the
                // black list and kick-out codes exit the room through showKickOutDialog. 103041016
                // shows the server text, opens the password dialog and stops the self-check timer,
                // so the timer does not keep re-entering while the dialog waits. Every error is
                // then reported with the server's error text.
                if (code == 30090003) {
                    ToastUtils.show(R.string.str_bad_network_reconnect);
                }
                else if (code == RoomModel.CODE_BLACK_LIST) {
                    RoomVoiceService.this.showKickOutDialog(R.string.str_block);
                } else if (code == RoomModel.CODE_KICK_OUT_ROOM) {
                    RoomVoiceService.this.showKickOutDialog(R.string.str_room_tip_kicked_out_room);
                } else if (code == 103041016) {
                    ToastUtils.showMessage(AppContextHolder.getContext(), error, Toast.LENGTH_SHORT);
                    showPwdDialog();
                    if (countDownTimer1 != null) {
                        countDownTimer1.cancel();
                    }
                }
                HashMap<String,String> map=new HashMap<>();
                map.put("roomid",roomAo.roomId);
                map.put("from",error);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(RoomVoiceService.this,"waka_enterroom_reconnect_failed",map);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                isEnterRoom = false;
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                isEnterRoom = false;
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isEnterRoom = false;
            }
        });
    }

    /**
     * Starts a socket connection only when the manager reports none, and returns the manager
     * either way.
     */
    private PelvobexManager reConnectSocket() {
        PelvobexManager instance = PelvobexManager.getInstance();
        if (!instance.isSocketConnected()) {
            instance.connect();
        }
        return instance;
    }

    /**
     * Reports the channel join to the server by stamping roomAo with eventStatus 1 and eventType
     * 1002; roomLeave sends the same with 1003. The fields stay set on the shared roomAo after the
     * call, and nothing happens when roomAo is null.
     */
    private void roomEnter() {
        if (roomAo != null) {
            roomAo.eventStatus = 1;
            roomAo.eventType = 1002;
            RoomCreateProxy.accessRoomCallBack(roomAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                }
            });
        }
    }

    private void roomLeave() {
        if (roomAo != null) {
            roomAo.eventStatus = 1;
            roomAo.eventType = 1003;
            RoomCreateProxy.accessRoomCallBack(roomAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                }
            });
        }
    }

    private void reJoinVoice() {
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            AppDialog dialog = new AppDialog(activity);
            dialog.setTitle(R.string.str_tips);
            dialog.setDes(R.string.str_room_jonin_try);
            dialog.setOnPositiveClickListener(R.string.str_ok, new AppDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    joinVoice();
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeClickListener(R.string.str_cancel, new AppDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            if (Build.VERSION.SDK_INT >= 26) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }

            dialog.show();
        }
    }

    /**
     * Joins the voice channel for the current room; nothing is joined without a local MemberBean
     * and a roomAo. The engine is initialised if needed, and video is off for chat rooms and on
     * otherwise. A PK room joins the PK channel with the PK token instead of the room channel.
     */
    public void joinVoice() {
        MemberBean myUser = RoomManager.getUserInfo();
        if (null != myUser && null != roomAo) {
            ILiveService agoraImpl = IVoiceStreamService.getInstance();
            if (!agoraImpl.hasInited()) {
                PelvobexManager.getInstance().initAgora();
            }
            if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                agoraImpl.enableVideo(false);
            } else {
                agoraImpl.enableVideo(true);
            }
            if (RoomManager.getInstance().cpRoomIsPk()) {//判断进入pk 频道
                RoomPkInfoMsg pkInfoMessage = RoomManager.getInstance().getRoomData().getRoomPkInfoMsg();
                // A PK room without PK info returns here, which also skips the remote audio,
                // remote video and face detection settings further down.
                if (pkInfoMessage == null) {
                    return;
                }
                // The uid goes through a string-to-int parse, so a uid above the int range, such
                // as 3000000000, throws NumberFormatException.
                agoraImpl.join(pkInfoMessage.token, pkInfoMessage.cname, Integer.parseInt(String.valueOf(myUser.uid)));
                LogUtil.logMethodLastLvel("AgoraEventHandler", "重新进入 Pk channel  " + pkInfoMessage.cname);

            } else {
                agoraImpl.join(roomAo.token, roomAo.cname, Integer.parseInt(String.valueOf(myUser.uid)));
                LogUtil.logMethodLastLvel("AgoraEventHandler", "重新进入 notPk channel  " + roomAo.cname);

            }
            // 进入频道之后根据房间是否开启语音来控制远端声音播放
            boolean openVoice1 = RoomManager.getInstance().getRoomData().isOpenVoice();
            IVoiceStreamService.getInstance().muteAllRemoteAudio(!openVoice1);

        }

        // Remote audio follows the room's voice setting again, which also covers the case where no
        // join happened above. CP and live rooms unmute remote video, and CP and order rooms turn
        // on face detection.
        boolean openVoice = RoomManager.getInstance().getRoomData().isOpenVoice();
        IVoiceStreamService.getInstance().muteAllRemoteAudio(!openVoice);
        if (RoomManager.getInstance().getRoomData().isCPRoom() || RoomManager.getInstance().getRoomData().isLiveRoom()) {
            IVoiceStreamService.getInstance().muteRemoteVideoStream(false);
        }
        if (RoomManager.getInstance().getRoomData().isCPRoom() || RoomManager.getInstance().getRoomData().isOrderRoom()){
            IVoiceStreamService.getInstance().enableFaceDetection(true);
        }
    }


    /**
     * Forces the local user off the seat. It closes the mic, mutes all remote audio, marks the
     * user off the seat in RoomData, reposts the seat list and mic user state, and reports the
     * reason, adding uid and roomId when roomAo exists. Remote audio is muted regardless of the
     * room's voice setting.
     */
    public void leaveMicro(String reason) {
//        上报用户异常下麦 kv
        HashMap<String, String> map = new HashMap<>();
        if (roomAo != null) {
            map.put("uid", String.valueOf(roomAo.uid));
            map.put("roomId", String.valueOf(roomAo.roomId));

        }
        map.put("reason", reason);
        RoomVoiceService.this.microClose();
        IVoiceStreamService.getInstance().muteAllRemoteAudio(true);
        RoomData roomData = RoomManager.getInstance().getRoomData();
        roomData.downMicroSelf();
        LogUtil.logMethodLastLvel(this.getClass().getSimpleName(), "2302 leaveMicro");
        EventBus.getDefault().post(new MsgRoomMicroList(roomData.getMicroBeans()));
        RoomVoiceService.this.notifyUserMicroStatus();
        PelvobexUserBehaviorManager.getInstance().onKVEvent(RoomVoiceService.this, "waka_micro_leave_exception", map);
    }


    /**
     * Fetches room info and merges it into RoomData. The type and password checks compare against
     * the stored RoomBean before setRoomBean replaces it, because the old values are gone
     * afterwards. A change posts roomTypeChange or a RoomInfoUpdateBean of type 7, and a fetched
     * RoomBean without userName keeps the stored one.
     */
    public void queryRoomInfo(final boolean isStart) {
        roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo != null && !TextUtils.isEmpty(roomAo.roomId) && !TextUtils.equals("-1", roomAo.roomId)) {
            RoomModel.getInstance().queryRoomInfo(roomAo, new RetrofitCallback<RoomBean>() {
                @Override
                public void onSuccess(RoomBean roomBean) {
                    if (roomBean == null || RoomVoiceService.this.roomData == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(roomBean.userName) && !TextUtils.isEmpty(RoomVoiceService.this.roomData.getRoomBean().userName)) {
                        roomBean.userName = RoomVoiceService.this.roomData.getRoomBean().userName;
                    }

                    if (RoomManager.getInstance().getRoomData().getRoomBean().type != roomBean.type) {
                        EventBusBaseData bean = new EventBusBaseData();
                        bean.KEY = EventBusBaseData.roomTypeChange;
                        HashMap<String, String> data = new HashMap<>();
                        data.put("roomId", roomBean.roomId);
                        data.put("type", roomBean.type + "");
                        data.put("password", roomBean.password);
                        bean.map = data;
                        EventBus.getDefault().post(bean);
                    }
                    if (RoomManager.getInstance().getRoomData().getRoomBean().isNeedPwd() != roomBean.isNeedPwd()) {
                        RoomInfoUpdateBean infoUpdateBean = new RoomInfoUpdateBean();
                        infoUpdateBean.type = 7;
                        infoUpdateBean.isNeedPwd = roomBean.isNeedPwd();
                        EventBus.getDefault().post(infoUpdateBean);
                    }
                    // After storing, the counter state and take-mic mode are pushed, and a
                    // ThemePushInfo with RoomManager's theme URL is posted.
                    roomData.setRoomBean(roomBean);//房间信息
                    AppActivityManager.getInstance().setCounterStateWithTime(roomBean.counterLeft, roomBean.counterState);
                    RoomManager.getInstance().getRoomData().setIntTakeMicroMode(roomBean.takeMicMode);

                    EventBus.getDefault().post(new ThemePushInfo(RoomManager.getInstance().getThemeUrl()));
                    // On first entry the PK lookup decides what happens next: an existing PK
                    // message is posted, otherwise the runnable runs the CP guide check. When that
                    // check does not fire, a non-zero game category posts a RoomGameEvent of type
                    // 5. RoomJoinedEvent is posted right away, without waiting for the PK answer.
                    if (isStart) {  // 第一次 刚进入
                        queryRoomPkInfo(new Runnable() {
                            @Override
                            public void run() {
                                if (checkCpRoomGuideJoin()) {
                                    return;
                                }
                                if (roomBean.gameCategory != 0) {
//                                        查询房间游戏逻辑

                                    RoomGameEvent event = new RoomGameEvent();
                                    event.setType(5);
                                    event.setSubCategory(roomBean.gameCategory);
                                    EventBus.getDefault().post(event);
                                }
                            }
                        });


                        EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));
                    }
                }
            });
        }
    }

    /**
     * 查询房间 pk 信息，没有 pk 信息时执行 runnable
     */
    private void queryRoomPkInfo(final Runnable runnable) {
        // The runnable runs only when the request succeeds with an empty body, so a failed request
        // runs neither branch. A received message gets startLocalTime set to the current wall
        // clock time before it is posted.
        RoomPkAo roomPkAo = new RoomPkAo();
        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
        roomPkAo.userId = PelvobexUserModel.getUserId();
        RoomPkProxy.queryPkInfo(roomPkAo, new RetrofitCallback<RoomPkInfoMsg>() {
            @Override
            public void onSuccess(RoomPkInfoMsg pkInfoMessage) {

                if (pkInfoMessage != null) {
                    LogUtil.loge("PKEvent", " 接口  EventBus");
                    pkInfoMessage.startLocalTime = System.currentTimeMillis();
                    EventBus.getDefault().post(pkInfoMessage);
                } else {
                    runnable.run();
                }
            }
        });
    }


    private void queryRoomLudoInfo() {

        RoomGameAo roomGameAo = new RoomGameAo();
        roomGameAo.setUserId(PelvobexUserModel.getUserId());
        roomGameAo.setVoiceRoomId(RoomManager.getInstance().getMyRoomId());

        RoomServiceProxy.queryRoomLudoInfo(roomGameAo, new RetrofitCallback<RoomGameBean>() {
            @Override
            public void onSuccess(RoomGameBean ludoBean) {
                if (ludoBean != null && ludoBean.getSubCategory() != 0) {
                    RoomGameEvent event = new RoomGameEvent();
                    event.setType(5);
                    event.setSubCategory(ludoBean.getSubCategory());
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Replaces RoomData's seat list with the server's. Each MicroBean gets a MemberBean built from
     * its own user fields, so userInfo is filled the same way as for socket seat pushes. A null or
     * empty list leaves the stored seats unchanged. After storing, the list is posted and the
     * local mic state is reapplied with flag 8, which is used only for logging.
     */
    public void queryRoomSeatInfoList() {
        this.roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo != null && !TextUtils.isEmpty(roomAo.roomId) && !TextUtils.equals("-1", roomAo.roomId)) {
            MemberAo ao = new MemberAo();
            ao.roomId = roomAo.roomId;
            RoomModel.getInstance().queryRoomSeatInfoList(ao, new RetrofitCallback<List<MicroBean>>() {
                @Override
                public void onSuccess(List<MicroBean> microBeans) {
                    if (microBeans != null && !microBeans.isEmpty()) {
                        CopyOnWriteArrayList<MicroBean> seatBeans = new CopyOnWriteArrayList<>();
                        for (int i = 0; i < microBeans.size(); i++) {
                            MicroBean microBean = microBeans.get(i);
                            MemberBean memberBean = new MemberBean();
                            memberBean.userName = microBean.userName;
                            memberBean.avatarUrl = microBean.avatarUrl;
                            memberBean.userId = microBean.userId;
                            memberBean.appId = microBean.appId;
                            memberBean.age = microBean.age;
                            memberBean.identification = microBean.identification;
                            memberBean.uid = microBean.uid;
                            memberBean.gender = microBean.gender;
                            memberBean.nobleLevel = microBean.nobleLevel;
                            microBean.userInfo = memberBean;
                            seatBeans.add(microBean);
                        }
                        roomData.setMicroList(seatBeans);
                        LogUtil.logMethodLastLvel("2302", "2302 queryRoomSeatInfoList \n" + new Gson().toJson(microBeans));
                        EventBus.getDefault().post(new MsgRoomMicroList(seatBeans));
                        RoomVoiceService.this.microSwitch(8);
                        RoomVoiceService.this.notifyUserMicroStatus();
                    }
                }
            });
        } else {
            LogUtil.loge("queryRoomSeatInfoList", "queryRoomSeatInfoListisnull       " + new Gson().toJson(roomAo));
        }
    }

    /**
     * Loads the first 200 online members. The typed onSuccess stores a non-empty list in RoomData,
     * and the wrapper overload posts the list with the server's total count. With 350 members, the
     * posted list holds at most 200 entries while totalNum is 350.
     */
    public void queryOnlineRoomUserList() {
        this.roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo == null || TextUtils.isEmpty(roomAo.roomId) || TextUtils.equals("-1", roomAo.roomId)) {
            return;
        }

        MemberAo ao = new MemberAo();
        ao.roomId = roomAo.roomId;
        ao.pageNo = 1;
        ao.pageSize = 200;
        RoomModel.getInstance().queryOnlineRoomUserList(ao, new RetrofitCallback<CopyOnWriteArrayList<MemberBean>>() {
            @Override
            public void onSuccess(CopyOnWriteArrayList<MemberBean> memberBeans) {
                if (memberBeans != null && !memberBeans.isEmpty()) {
                    roomData.setMemberBeans(memberBeans);
                }
            }

            @Override
            public void onSuccess(DataWrapper<CopyOnWriteArrayList<MemberBean>> objectDataWrapper) {
                super.onSuccess(objectDataWrapper);
                // The wrapper is cast to RoomDataWrapper to read getTotalCount.
                RoomDataWrapper<CopyOnWriteArrayList<MemberBean>> dataWrapper = (RoomDataWrapper<CopyOnWriteArrayList<MemberBean>>) objectDataWrapper;
                if (dataWrapper != null) {
                    int totalCount = dataWrapper.getTotalCount();
                    CopyOnWriteArrayList<MemberBean> datas = dataWrapper.getData();
                    Room_MsgRoomMemberList msgRoomMemberList = new Room_MsgRoomMemberList(datas);
                    msgRoomMemberList.totalNum = totalCount;
                    Logger.i(TAG, "onSuccess: totalNum:" + totalCount);
                    EventBus.getDefault().post(msgRoomMemberList);
                }
            }
        });
    }



    /**
     * Adds incoming chat for the current room to RoomData; checkRoom drops messages for another
     * room. System, bean, gift, gift box, anchor bean, topic update and mystery gift messages are
     * added as they are. PK info messages are added only when they have content, and announcements
     * go through addAnnouncement.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void roomChatReceiver(ChatResMessage chatResMessage) {
        if (checkRoom(chatResMessage.getRoomId())) {
            Logger.i(TAG, "roomChatReceiver: return");
            return;
        }
        ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(chatResMessage.getMsgType(), chatResMessage);
        if (chatResMessage.getMsgType() == ChatResMessage.MSY_TYPE_SYSTEM) {
            ChatResMessage message = new ChatResMessage(1);
            message.setMsgType(ChatResMessage.MSY_TYPE_SYSTEM);
            message.setContent(chatResMessage.getContent());
            roomData.addChatMessages(chatResMessageMultiItem);
        } else if (chatResMessage.getMsgType() == ChatResMessage.MSY_GETBEAN) {
            roomData.addChatMessages(chatResMessageMultiItem);
        } else if (chatResMessage.getMsgType() == ChatResMessage.MSY_TYPE_ANNOUNCEMENT) {
            addAnnouncement(chatResMessage);
        } else if (chatResMessage.getMsgType() == ChatResMessage.MSY_TYPE_GIFT
                || chatResMessage.getMsgType() == ChatResMessage.MSY_TYPE_GIFT_BOX) {
            roomData.addChatMessages(chatResMessageMultiItem);
        }else if (chatResMessage.getMsgType() == ChatResMessage.MSY_ANCHOR_GETBEAN) {
            roomData.addChatMessages(chatResMessageMultiItem);
        } else if (chatResMessage.getMsgType() == ChatResMessage.MSY_TOPIC_UPDATE){
            roomData.addChatMessages(chatResMessageMultiItem);
        }else if (chatResMessage.getMsgType() == ChatResMessage.MSY_SYSTEM_PK_INFO) {
            if (chatResMessageMultiItem.getChatResMessage().getContent() != null) {
                roomData.addChatMessages(chatResMessageMultiItem);
            }
        }else if (chatResMessage.getMsgType() == ChatResMessage.MSY_TYPE_MYSTERY_GIFT) {
            roomData.addChatMessages(chatResMessageMultiItem);
        }
        else if (TextUtils.equals(chatResMessageMultiItem.getChatResMessage().getUserId(), PelvobexUserModel.getUser(this).userInfo.userId)) {

            // A message from the local user is added only when asy is 1, and is shown as a picture
            // when contentType is 1. Messages from others are always added, with user messages of
            // contentType 1 also shown as pictures.
            if (chatResMessageMultiItem.getChatResMessage().asy == 1) {
                if (chatResMessage.contentType==1){
                    chatResMessageMultiItem.setItemType(ChatResMessage.MSY_TYPE_PIC);

                }
                roomData.addChatMessages(chatResMessageMultiItem);
            }
        } else {
            if (chatResMessage.getMsgType() == ChatResMessage.MSY_TYPE_USER&&chatResMessage.contentType==1){
                chatResMessageMultiItem.setItemType(ChatResMessage.MSY_TYPE_PIC);
            }
            roomData.addChatMessages(chatResMessageMultiItem);
        }
    }


    /***
     * 设置房间公告
     */
    private void addAnnouncement(ChatResMessage chatResMessage) {
        // Stores the announcement text on RoomManager's RoomBean and adds it to chat with the
        // announcement item type.
        ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(ChatResMessage.MSY_TYPE_ANNOUNCEMENT, chatResMessage);
        RoomManager.getInstance().getRoomData().getRoomBean().announcement = chatResMessage.getContent();
        roomData.addChatMessages(chatResMessageMultiItem);
    }

    /**
     * Reacts only when the kick is for the current room and the current user. The user leaves the
     * room, the room screen is closed and a kickedOut event is posted with the message as JSON.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void scoketRoomKickedOut(KickedRoom kickedRoom) {
        if (checkRoom(kickedRoom.getRoomId())) {
            return;
        }
        if (!kickedRoom.getUserId().equals(RoomManager.getMyUserId())) {
            return;
        }
        RoomManager.getInstance().exitRoom(this, roomAo);
        AppManager.getAppManager().finishActivity(LiveRoomActivity.class);

        EventBusBaseData bean = new EventBusBaseData();
        bean.KEY = EventBusBaseData.kickedOut;
        HashMap<String, String> data = new HashMap<>();
        data.put("data", new Gson().toJson(kickedRoom));
        bean.map = data;
        EventBus.getDefault().post(bean);

        boolean isShowing = AppManager.getAppManager().topActivityIsNotOk();
        if (isShowing) {
            return;
        }
    }

    /**
     * Shows the room password prompt over the top activity. The dialog is reused while the
     * activity it was built on is alive, and rebuilt once that activity has finished or been
     * destroyed. resetPwd clears the previous input before a hidden dialog is shown again.
     */
    private void showPwdDialog() {
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (enterPwdDialog == null || enterPwdDialogActivity == null
                || enterPwdDialogActivity.isFinishing() || enterPwdDialogActivity.isDestroyed()) {
            enterPwdDialog = new RoomEnterPwdDialog(activity);
            enterPwdDialogActivity = activity;
            enterPwdDialog.setOnViewClickListener(new RoomEnterPwdDialog.OnViewClickListener() {
                @Override
                public void onViewClick(View view, String content) {
                    // The close icon asks whether to leave the room. Any other view submits the
                    // text as the room password and retries entry through reEnterRoom.
                    if (view.getId() == R.id.iv_close) {
                        showCloseDialog();
                    } else {
                        roomAo.password = content;
                        reEnterRoom();
                        enterPwdDialog.dismiss();
                    }

                }
            });
            enterPwdDialog.setOnInputOk(new RoomEnterPwdDialog.OnInputListener() {
                @Override
                public void onInputOk(String content) {
                    roomAo.password = content;
                    reEnterRoom();
                    enterPwdDialog.dismiss();
                }
            });
        }
        if (!enterPwdDialog.isShowing()) {
            enterPwdDialog.resetPwd();
            enterPwdDialog.show();
        }
    }

    /**
     * Password dialog and the activity it was built on, kept to decide whether the dialog can be
     * reused.
     */
    private RoomEnterPwdDialog enterPwdDialog;
    private Activity enterPwdDialogActivity;

    /**
     * Confirms leaving after the password prompt is closed. Confirm exits the room and finishes
     * the top activity if it is the room screen; cancel reopens the password prompt.
     */
    public void showCloseDialog() {
        Activity currentActivity = AppManager.getAppManager().getTopActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        new AppCustomTipsDialog.Builder(currentActivity).setTitle(currentActivity.getString(R.string.str_tips))
                .setContent(currentActivity.getString(R.string.str_room_tip_micro_lock))
                .setConfirm(currentActivity.getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RoomManager.getInstance().exitRoom(currentActivity,roomAo);
                        if (currentActivity instanceof LiveRoomActivity) {
                            currentActivity.finish();
                        }
                    }
                })
                .setCancel(currentActivity.getString(R.string.lucky_wheel_tips_close_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPwdDialog();
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }


    /**
     * Socket status codes 10001 and 20000 run the membership check through queryUserInRoom, and
     * 10002 shows the reconnect toast. Other codes are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketListener(final SocketStatus socketEvent) {
        switch (socketEvent.getCode()) {
            case 10001:
            case 20000: {
                queryUserInRoom();
                break;
            }
            case 10002: {
                ToastUtils.show(R.string.str_bad_network_reconnect);
                break;
            }
        }
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMsgSocketStatusEvent(SocketStatus socketEvent) {
    }

    /**
     * Replaces the whole seat list from a socket push. Each entry is rebuilt into a new MicroBean
     * with a new MemberBean, and prop details are copied field by field, so RoomData keeps no
     * objects from the message. A null or empty list is ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroList(MicSortListChanged listChanged) {
        if (checkRoom(listChanged.getRoomId())) {
            return;
        }
        List<MicSortListChanged.MicSort> maiLists = listChanged.getMaiList();
        if (maiLists == null || maiLists.isEmpty()) {
            return;
        }
        CopyOnWriteArrayList<MicroBean> datas = new CopyOnWriteArrayList<>();
        for (int i = 0; i < maiLists.size(); i++) {
            MicSortListChanged.MicSort mic = maiLists.get(i);
            MicroBean microBean = new MicroBean();
            microBean.type = mic.type;
            microBean.role = mic.role;
            microBean.orderNo = mic.getOrderNo();
            microBean.mute = mic.getMute();
            microBean.status = mic.getStatus();
            microBean.giftPoints = mic.getGiftPoints();
            microBean.voiceAnchor = mic.voiceAnchor;
            MemberBean user = new MemberBean();
            user.avatarUrl = mic.getAvatarUrl();
            user.userId = mic.getUserId();
            user.appId = mic.getAppId();
            user.userName = mic.getUserName();
            user.uid = mic.getUid();
            user.gender = mic.getGender();
            user.age = mic.getAge();
            user.identification = mic.getIdentification();
            user.nobleLevel = mic.getNobleLevel();
            microBean.userInfo = user;
            microBean.liveCountDown = mic.liveCountDown;
            List<PropDetailBean> propDetails = new ArrayList<>();
            if (mic.getPropDetails() != null && !mic.getPropDetails().isEmpty()) {
                for (int j = 0; j < mic.getPropDetails().size(); j++) {
                    PropDetailBean propCopy = new PropDetailBean();
                    PropDetailBean source = mic.getPropDetails().get(j);
                    propCopy.propId = source.propId;
                    propCopy.charm = source.charm;
                    propCopy.propEffect = source.propEffect;
                    propCopy.propTitle = source.propTitle;
                    propCopy.propType = source.propType;
                    propCopy.propUrl = source.propUrl;
                    propDetails.add(propCopy);
                }
            }
            microBean.propDetails = propDetails;
            datas.add(microBean);
        }
        // After storing, the list is posted, the local mic state is reapplied with flag 7, and the
        // mic user state is refreshed.
        roomData.setMicroList(datas);
        LogUtil.logMethodLastLvel(this.getClass().getSimpleName(), "2302 MicSortListChanged \n" + new Gson().toJson(datas));
        EventBus.getDefault().post(new MsgRoomMicroList(datas));
        RoomVoiceService.this.microSwitch(7);
        RoomVoiceService.this.notifyUserMicroStatus();
    }

    /**
     * Replaces the member list from a socket push: it builds MemberBeans, posts them with the
     * pushed total, then stores them. A null or empty list is ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketUserList(UserListChanged userListChanged) {
        if (checkRoom(userListChanged.getRoomId())) {
            return;
        }
        List<UserListChanged.User> users = userListChanged.getUserList();
        if (users == null || users.isEmpty()) {
            return;
        }
        CopyOnWriteArrayList<MemberBean> memberBeans = new CopyOnWriteArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            UserListChanged.User socketMember = users.get(i);
            MemberBean user = new MemberBean();
            user.avatarUrl = socketMember.getAvatarUrl();
            user.identification = socketMember.getIdentification();
            user.userName = socketMember.getUserName();
            user.userId = socketMember.getUserId();
            user.appId = socketMember.getAppId();
            user.gender = socketMember.getGender();
            user.age = socketMember.getAge();
            user.uid = socketMember.getUid();
            user.nobleLevel = socketMember.getNobleLevel();
            memberBeans.add(user);
        }
        Room_MsgRoomMemberList msgRoomMemberList = new Room_MsgRoomMemberList(memberBeans);
        msgRoomMemberList.totalNum = userListChanged.getTotalNum();
        EventBus.getDefault().post(msgRoomMemberList);

        roomData.setMemberBeans(memberBeans);//存储房间人数
    }

    /**
     * Handles moving between this room and a live screen while the room is kept. On leaving to
     * live, playback stops and the user's own seat is found through a MemberBean built from the
     * logged-in user. A seat update with eventType 2002 is then sent, hasLeaveMic is set and the
     * stream event handler is removed. On coming back, the handler is restored and the room
     * re-entered, and if the user had left the seat, a seat request follows one second later.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusData(EventBusBaseData event) {
        if (TextUtils.equals(event.KEY, EventBusBaseData.leaveRoomToLive)) {
            if (DataHandler.isKeepRoom) {
                IVoiceStreamService.getInstance().stopPlay();
                MemberBean newInfo = new MemberBean();
                UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
                newInfo.userId = userInfo.userId;
                newInfo.appId = userInfo.appId;
                newInfo.userName = userInfo.nickname;
                newInfo.avatarUrl = userInfo.headImg;
                newInfo.gender = userInfo.sex;
                newInfo.age = userInfo.getAge();
                newInfo.starResource = userInfo.getStarResource();
                newInfo.uid = userInfo.id;
                MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBean(newInfo);
                microBean.eventType = 2002;
                updateSeatInfo(microBean);
                hasLeaveMic = true;
                IVoiceStreamService.getInstance().removeEventHandler();
            }

        } else if (TextUtils.equals(event.KEY, EventBusBaseData.leaveLiveToRoom)) {
            if (DataHandler.isKeepRoom) {
                IVoiceStreamService.getInstance().addHandler();
                reEnterRoom();
                if (hasLeaveMic) {
                    hasLeaveMic = false;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyOnSeat();//上座
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Sends a seat request for the local user in the current room. On error 103041014, a room
     * owner is switched to role 2.
     */
    private void applyOnSeat() {
        MicroAo ao = new MicroAo();
        ao.roomId = RoomManager.getInstance().getMyRoomId();
        ao.userId = RoomManager.getMyUserId();
        if (roomData != null) {
            HashMap<String, String> map = new HashMap<>();
            Collection<MicroBean> microBeans = roomData.getMicroBeans();
            for (MicroBean bean : microBeans) {
                if (bean.status == 0) {
                    map.put("status", "1");
                    break;
                }
            }
            if (map.size() == 0) {
                map.put("status", "0");
            }
        }
        RoomModel.getInstance().applyOnSeatInfo(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                if (code == 103041014) {
                    if (RoomManager.getInstance().getRoomData().isRoomowner()) {
                        IVoiceStreamService.getInstance().changeRole(2);
                    }
                }
            }
        });
    }


    /**
     * Applies a lock status to the seat at orderNo, posts the single-seat update and reapplies the
     * local mic state with flag 2. orderNo indexes the seat list directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroLock(LockedWheat lockedWheat) {
        if (checkRoom(lockedWheat.getRoomId())) {
            return;
        }
        MicroBean seatBean = roomData.getMicroBeans().get(lockedWheat.getOrderNo());
        if (null != seatBean) {
            seatBean.status = lockedWheat.getStatus();
            Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(lockedWheat.getOrderNo(), seatBean);
            EventBus.getDefault().post(microUpdate);
            microSwitch(2);
            notifyUserMicroStatus();
        }

    }

    /**
     * Unlocking also clears the seat's mute, and the local mic state is reapplied with flag 1.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroUnLock(LockedWheatCancel lockedWheatCancel) {
        if (checkRoom(lockedWheatCancel.getRoomId())) {
            return;
        }
        MicroBean seatBean = roomData.getMicroBeans().get(lockedWheatCancel.getOrderNo());
        if (null != seatBean) {
            seatBean.status = lockedWheatCancel.getStatus();
            seatBean.mute = 0;
            Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(lockedWheatCancel.getOrderNo(), seatBean);
            EventBus.getDefault().post(microUpdate);
            microSwitch(1);
        }
    }

    /**
     * Seats a user. The seat's userInfo is parsed from the JSON in content and written back with
     * setMicroItem before the update is posted and the mic state is reapplied with flag 3.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroUp(OnWheat onWheat) {
        if (checkRoom(onWheat.getRoomId())) {
            return;
        }
        Gson gson = new Gson();
        int index = onWheat.getOrderNo();
        MicroBean seatBean = roomData.getMicroBeans().get(index);
        if (null != seatBean) {
            seatBean.status = onWheat.getStatus();
            seatBean.userInfo = gson.fromJson(onWheat.content, MemberBean.class);
            roomData.setMicroItem(index, seatBean);
            Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(onWheat.getOrderNo(), seatBean);
            EventBus.getDefault().post(microUpdate);
            microSwitch(3);
            notifyUserMicroStatus();
        }
    }

    /**
     * Shows a toast when the removed user is the local one, then applies the new status to the
     * seat and reapplies the mic state with flag 5.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroKickOut(final LeftWheatByAnchor leftWheatByAnchor) {
        if (checkRoom(leftWheatByAnchor.getRoomId())) {
            return;
        }
        if (TextUtils.equals(leftWheatByAnchor.getUserId(), RoomManager.getMyUserId())) {
            ToastUtils.show(R.string.str_room_tip_kicked_out_seat);
        }
        MicroBean seatBean = roomData.getMicroBeans().get(leftWheatByAnchor.getOrderNo());
        if (null != seatBean) {
            seatBean.status = leftWheatByAnchor.getStatus();
            Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(leftWheatByAnchor.getOrderNo(), seatBean);
            EventBus.getDefault().post(microUpdate);
            microSwitch(5);
            notifyUserMicroStatus();
        }
    }

    /**
     * Shows a seat invitation with a five second countdown. It is skipped while the live screen is
     * alive, for another room, for a missing seat, or when the seat already holds the invited user
     * with status 1.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroInvited(final EmbraceWheat event) {
        if (DataHandler.liveActivityIsLive) {
            return;
        }
        if (checkRoom(event.getRoomId())) {
            return;
        }
        MicroBean seatBean = roomData.getMicroBeans().get(event.getOrderNo());
        if (seatBean == null) {
            return;
        }
        if (seatBean.userInfo != null && seatBean.status == 1 && TextUtils.equals(seatBean.userInfo.userId, event.getUserId())) {
            return;
        }
        event.isOnSeatFlag();
        AppDialog microInvitedDialog = new AppDialog(AppManager.getAppManager().getTopActivity());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 邀请弹窗 5 秒倒计时，结束时自动拒绝
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button shows whole seconds left; for example, a tick with 4800 ms left shows
                // "(4s)".
                String seconds = String.valueOf((int) (millisUntilFinished / 1000));
                microInvitedDialog.setBtnStartText(getString(R.string.str_agree) + " (" + seconds + "s)");
            }

            @Override
            public void onFinish() {
                microInvitedDialog.dismiss();
                refuseMicroInvited(seatBean, event.getToken());
            }
        };
        microInvitedDialog.setTitle(R.string.str_tips);
        microInvitedDialog.setDes(R.string.str_room_tip_invited_to_micro);
        microInvitedDialog.setOnPositiveClickListener(R.string.str_agree, new AppDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                // A seatType of 2 opens the gift dialog from the boss seat instead of taking the
                // seat. In that branch the invitation is neither accepted nor refused on the
                // server.
                if (event.seatType == 2) {
                    RoomGiftDialogBean giftDialogBean = new RoomGiftDialogBean();
                    giftDialogBean.channelType = 1;
                    giftDialogBean.showFromBoss = true;
                    EventBus.getDefault().post(giftDialogBean);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    microInvitedDialog.dismiss();
                    return;
                }
                agreeMicroInvited(seatBean, event.getToken());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                microInvitedDialog.dismiss();
            }
        });
        microInvitedDialog.setOnNegativeClickListener(R.string.str_cancel, new AppDialog.OnNegativeClickListener() {
            @Override
            public void onClick() {
                refuseMicroInvited(seatBean, event.getToken());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                microInvitedDialog.dismiss();
            }
        });
        countDownTimer.start();
        microInvitedDialog.show();
    }

    /**
     * Lifting a ban sets the seat mute to 0, and CloseMic below sets it to 1; both go through
     * microOpenOrClose.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroOpen(BanCanceled banCanceled) {
        if (checkRoom(banCanceled.getRoomId())) {
            return;
        }
        microOpenOrClose(banCanceled.getOrderNo(), 0);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroClose(CloseMic closeMic) {
        if (checkRoom(closeMic.getRoomId())) {
            return;
        }
        microOpenOrClose(closeMic.getOrderNo(), 1);
    }

    /**
     * Posts the mic user state: 0 when RoomData says the user is not on the link, and 1 when the
     * user's own seat has status 1. Both can be posted in one call if the two sources disagree.
     * The loop stops at the first own seat with status 1.
     */
    private void notifyUserMicroStatus() {
        Collection<MicroBean> seatBeans = roomData.getMicroBeans();
        if (!RoomManager.getInstance().getRoomData().isOnTheLink()) {
            EventBus.getDefault().post(new Room_MsgMicroUser(0));
        }
        for (MicroBean seatBean : seatBeans) {
            if (seatBean.status != 1) {
                continue;
            }
            if (seatBean.isSelf(RoomManager.getMyUserId())) {
                EventBus.getDefault().post(new Room_MsgMicroUser(1));
                break;
            }
        }
    }

    /**
     * Sets the mute of the seat at orderNo, posts the update and reapplies the local mic state
     * with flag 6. A null seat is skipped.
     */
    private void microOpenOrClose(int orderNo, int mute) {
        MicroBean seatBean = roomData.getMicroBeans().get(orderNo);
        if (null != seatBean) {
            seatBean.mute = mute;
            Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(orderNo, seatBean);
            EventBus.getDefault().post(microUpdate);
            microSwitch(6);
        }
    }

    /**
     * Room_MsgMicroSwitch only reapplies the local mic state, with flag 9.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void microOpen(Room_MsgMicroSwitch switchEvent) {
        microSwitch(9);
    }

    /**
     * Derives the local mic settings from the user's own seat; flag is only logged, and the first
     * seat belonging to the user decides. Status 1 with the seat muted gives mute on and
     * adjustRecordingSignalVolume(true). Status 1 without seat mute unmutes, using
     * adjustRecordingSignalVolume(false) only when RoomData's mic switch is open. Any other
     * status, or no own seat at all, goes to microClose.
     */
    private void microSwitch(int flag) {
        Logger.i(TAG, "microSwitch: flag = " + flag);
//        socket 监听 micro 变化
        Collection<MicroBean> seatBeans = roomData.getMicroBeans();
        for (MicroBean seatBean : seatBeans) {
            if (!seatBean.isSelf(RoomManager.getMyUserId())) {
                continue;
            }
            if (seatBean.status == 1) {
                if (seatBean.isMute()) {
                    IVoiceStreamService.getInstance().mute(true);
                    IVoiceStreamService.getInstance().adjustRecordingSignalVolume(true);
                } else {
                    if (!RoomManager.getInstance().getRoomData().isOpenMicro()) {
                        IVoiceStreamService.getInstance().mute(false);
                        IVoiceStreamService.getInstance().adjustRecordingSignalVolume(true);
                    } else {
                        IVoiceStreamService.getInstance().mute(false);
                        IVoiceStreamService.getInstance().adjustRecordingSignalVolume(false);
                    }
                }
            } else {
                microClose();
            }
            return;
        }
        microClose();

    }

    /**
     * Marks the seat taken locally and posts the update before the server call. The server update
     * with eventType 2004 is sent only after audio permission is granted, following the engine
     * init and channel join. A denied permission sends nothing, and the local seat stays at status
     * 1 until the seat list is refreshed.
     */
    private void agreeMicroInvited(final MicroBean seatBean, final String token) {
        seatBean.status = 1;
        seatBean.onSeatFlag = false;
        Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(seatBean.orderNo, seatBean);
        EventBus.getDefault().post(microUpdate);
        seatBean.eventType = 2004;
        checkAudioPermission(new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                PelvobexManager.getInstance().initAgora();
                joinVoice();
                updateInvitedMicro(seatBean, token);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });

    }

    /**
     * Refusal sends the seat update with eventType 2005 right away, with no permission step.
     */
    private void refuseMicroInvited(MicroBean seatBean, String token) {
        seatBean.eventType = 2005;
        updateInvitedMicro(seatBean, token);
    }

    /**
     * True means the message is for another room and should be dropped. With no roomAo it returns
     * false, so messages are accepted. A null roomId against a set roomAo.roomId counts as another
     * room.
     */
    public boolean checkRoom(String roomId) {
        return roomAo != null && !TextUtils.equals(roomId, roomAo.roomId);
    }

    /**
     * Returns the user to audience state: role 1 and local mic muted, plus local and remote video
     * muted in chat rooms. Nothing is done while the live screen is alive.
     */
    private void microClose() {
        if (DataHandler.liveActivityIsLive) {
            return;
        }
        IVoiceStreamService.getInstance().changeRole(1);
        IVoiceStreamService.getInstance().mute(true);
        if (RoomManager.getInstance().getRoomData().isChatRoom()) {
            IVoiceStreamService.getInstance().muteLocalVideoStream(true);
            IVoiceStreamService.getInstance().muteRemoteVideoStream(true);
        }
    }


    /**
     * Set when the user's seat was given up for the live screen. The leaveLiveToRoom branch reads
     * and clears it to ask for the seat again.
     */
    public boolean hasLeaveMic = false;

    /**
     * Applies a seat-leave status. orderNo must be between 1 and the seat count minus 1: with 9
     * seats, orderNo 0 and 9 are both ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMicroDown(LeftWheat leftWheat) {
        if (checkRoom(leftWheat.getRoomId())) {
            return;
        }
        int index = leftWheat.getOrderNo();
        if (index <= 0 || index >= roomData.getMicroBeans().size()) {
            return;
        }
        MicroBean seatBean = roomData.getMicroBeans().get(index);
        if (null != seatBean) {
            seatBean.status = leftWheat.getStatus();
            Room_MsgMicroUpdate microUpdate = new Room_MsgMicroUpdate(leftWheat.getOrderNo(), seatBean);
            EventBus.getDefault().post(microUpdate);
            microSwitch(4);
            notifyUserMicroStatus();
        }
    }

    /**
     * A level-up push shows the reward dialog on the top activity and reports its exposure.
     * Nothing is shown without a top activity that is still running.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void userLevelChanage(UserLevelChanged userLevelChanged) {
        showUserLevelChangeDialog(userLevelChanged.getRewardUrl());
    }

    private void showUserLevelChangeDialog(String rewardUrl) {
        Activity currentActivity = AppManager.getAppManager().getTopActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "waka_room_levelup_exposure", new HashMap<>());
            new UserLevelChangeDialog(currentActivity, rewardUrl).show();
        }
    }


    /**
     * Registers a local receiver for two actions. The close action closes the room through close
     * with an active RoomAo; the enter action reopens the room screen through startRoomActivity.
     */
    public void registerBrocast() {//初始化广播+注册接收广播
//        创建Manager 实例
        mLbm = LocalBroadcastManager.getInstance(AppContextHolder.getContext());
//        广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_HAYA_ROOM_CLOSE_SECRET");
        intentFilter.addAction("ACTION_HAYA_ROOM_ENTER_SECRET");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ACTION_HAYA_ROOM_CLOSE_SECRET")) {
                    RoomAo ao = new RoomAo();
                    ao.active = true;
                    close(ao);
                } else if (intent.getAction().equalsIgnoreCase("ACTION_HAYA_ROOM_ENTER_SECRET")) {
                    String targetId = intent.getStringExtra("targetId");
                    startRoomActivity();
                }
            }
        };
        mLbm.registerReceiver(mReceiver, intentFilter);//注册


    }


    /**
     * Opens the room screen for the current roomAo, passing roomAo, userInfo and the room type.
     * Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK. Nothing starts
     * when roomAo or its cname is null.
     */
    private void startRoomActivity() {
        if (roomAo != null) {
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("roomAo", roomAo);
            intent.putExtra("userInfo", userInfo);
            final Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo", userInfo);
            bundle.putSerializable("roomAo", roomAo);
            intent.putExtra("type", String.valueOf(RoomManager.getInstance().getRoomData().getRoomBean().type));
            intent.setClass(this, LiveRoomActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (roomAo.cname == null) {
                return;
            }
            startActivity(intent);

        }
    }

    /**
     * Ends the room. Without userInfo from the start intent, it tears down locally right away:
     * finishes the room screen, leaves the channel, stops this service and destroys RoomData.
     * Otherwise it sends closeChat with the user's ids, the channel and the target, and the same
     * teardown runs in onFinish rather than in onSuccess or onError. isClose keeps a second close
     * out while the request is pending.
     */
    private synchronized void close(RoomAo secretRoomAO) {
        if (this.userInfo == null) {
            AppManager.getAppManager().finishActivity(LiveRoomActivity.class);
            IVoiceStreamService.getInstance().leave();
            stopService(new Intent(AppContextHolder.getContext(), RoomVoiceService.class));
            RoomManager.getInstance().getRoomData().destroy();

            return;
        }
        if (isClose) {
            return;
        }

        isClose = true;
        try {
            secretRoomAO.userId = PelvobexUserModel.getUserId();
            secretRoomAO.uid = PelvobexUserModel.getUId();
            secretRoomAO.cname = roomAo.cname;
            secretRoomAO.targetUserId = this.userInfo.userId;
            secretRoomAO.targetAppId = this.userInfo.appId;
            RoomModel.getInstance().closeChat(secretRoomAO, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(Map RoomSecretActivitymap) {
                    isClose = false;
                }
                @Override
                public void onError(int code, String error) {
                    super.onError(code, error);

                    isClose = false;
                }
                @Override
                public void onFinish() {
                    super.onFinish();

                    isClose = false;
                    AppManager.getAppManager().finishActivity(LiveRoomActivity.class);
                    IVoiceStreamService.getInstance().leave();
                    stopService(new Intent(AppContextHolder.getContext(), RoomVoiceService.class));
                    RoomManager.getInstance().getRoomData().destroy();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            isClose = false;
        }
    }

    /**
     * Pending close flag; the closeChat callbacks and the catch clear it.
     */
    private volatile boolean isClose = false;

    /**
     * User read from the start intent; close and startRoomActivity depend on it.
     */
    private UserInfoBean userInfo;

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void EventArriveByString(String text) {
        if (TextUtils.equals(text, "confirmTopic")) {
            querySelectTopic();
        }


    }

    /**
     * Keeps the joined channel in line with the PK state. crossHostSwitch 1 moves to the PK
     * channel named in the message, and anything else moves back to roomAo.cname. In both cases
     * nothing happens when currentChannel already equals the target. Before switching, floating
     * music is paused and flagged, the channel is left and music is stopped.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomPkEvent(RoomPkSwitchMsg roomPkSwitchMsg) {
        if (RoomManager.getInstance().getRoomData() == null) {
            return;
        }
        roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo == null || roomAo.token == null || roomAo.cname == null) {
            return;
        }
        if (roomPkSwitchMsg != null && roomPkSwitchMsg.crossHostSwitch == 1) {
//          走 pk 回调 更换频道
            if (roomPkSwitchMsg.cname == null || roomPkSwitchMsg.token == null) {
                return;
            }
//          保存的频道 不同 则 更换频道
            if (!TextUtils.equals(currentChannel, roomPkSwitchMsg.cname)) {
                if (AppActivityManager.getInstance().isMusicFloating) {
                    AppActivityManager.getInstance().pauseMusic();
                    AppActivityManager.getInstance().musicPaused = true;
                }
                IVoiceStreamService.getInstance().leave();
                AppActivityManager.getInstance().stopMusic(true);
                // currentChannel is updated and the saved voice state (mute, recording volume,
                // remote audio and role) is restored only when the join reports success. The
                // message's runnable also runs only then.
                boolean joined = IVoiceStreamService.getInstance().join(roomPkSwitchMsg.token, roomPkSwitchMsg.cname, (int) PelvobexUserModel.getUId());
                if (joined) {
                    currentChannel = roomPkSwitchMsg.cname;
                    UserVoiceState userVoiceState = IVoiceStreamService.getInstance().getUserVoiceState();
                    if (userVoiceState != null) {
                        IVoiceStreamService.getInstance().mute(userVoiceState.isMute());
                        IVoiceStreamService.getInstance().adjustRecordingSignalVolume(userVoiceState.isAdjustRecordingSignalVolume());
                        IVoiceStreamService.getInstance().muteAllRemoteAudio(userVoiceState.isMuteAllRemoteAudio());
                        IVoiceStreamService.getInstance().changeRole(userVoiceState.getRole());
                        if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                            IVoiceStreamService.getInstance().muteLocalVideoStream(true);
                            IVoiceStreamService.getInstance().muteRemoteVideoStream(true);
                        }
                    }
                    if (roomPkSwitchMsg.runnable != null) {
                        roomPkSwitchMsg.runnable.run();
                    }
                }
            }
        } else//初始化cname 频道
        {
            if (!TextUtils.equals(currentChannel, roomAo.cname)) {
                if (AppActivityManager.getInstance().isMusicFloating) {
                    AppActivityManager.getInstance().pauseMusic();
                    AppActivityManager.getInstance().musicPaused = true;
                }
                IVoiceStreamService.getInstance().leave();
                AppActivityManager.getInstance().stopMusic(true);
                // On the way back, currentChannel is set before joinVoice whatever the join
                // result. The saved voice state and the runnable are applied afterwards.
                currentChannel = roomAo.cname;
                joinVoice();
                UserVoiceState userVoiceState = IVoiceStreamService.getInstance().getUserVoiceState();
                if (userVoiceState != null) {
                    IVoiceStreamService.getInstance().mute(userVoiceState.isMute());
                    IVoiceStreamService.getInstance().adjustRecordingSignalVolume(userVoiceState.isAdjustRecordingSignalVolume());
                    IVoiceStreamService.getInstance().muteAllRemoteAudio(userVoiceState.isMuteAllRemoteAudio());
                    IVoiceStreamService.getInstance().changeRole(userVoiceState.getRole());
                    if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                        IVoiceStreamService.getInstance().muteLocalVideoStream(true);
                        IVoiceStreamService.getInstance().muteRemoteVideoStream(true);
                    }
                }
                if (roomPkSwitchMsg != null && roomPkSwitchMsg.runnable != null) {
                    roomPkSwitchMsg.runnable.run();
                }
            }
        }

    }

    /**
     * Checks the permissions listed in XYPermissionConstant.AUDIO.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, XYPermissionConstant.AUDIO);
    }

    /**
     * When audio permission is held, calls the listener at once with request code 0 and an empty
     * list. Otherwise a permission fragment asks for it and reports to the listener.
     */
    public void checkAudioPermission(final XYPermissionProxyFragment.OnRationalListener listener) {
        if (!hasCameraPermission()) {
            audioPermissionTask(listener);
        } else {
            listener.onPermissionsGranted(0, new ArrayList<>());
        }
    }

    @AfterPermissionGranted(128)
    private void audioPermissionTask(XYPermissionProxyFragment.OnRationalListener listener) {
        // Adds a proxy fragment with request code 128 to the top activity's content view. The top
        // activity must be an AppCompatActivity, or the cast throws.
        PermissionDialogConfig config = new PermissionDialogConfig(XYPermissionConstant.AUDIO, 128,"speak", 1002);
        XYPermissionProxyFragment permissionProxyFragment = XYPermissionProxyFragment.newInstance(config, listener);
        AppCompatActivity activity = (AppCompatActivity) AppManager.getAppManager().getTopActivity();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, permissionProxyFragment).commitNowAllowingStateLoss();

    }


    private void unRegisterLocalBroadcastReceiver() {
        if (mLbm != null) {
            if (mReceiver != null) {
                mLbm.unregisterReceiver(mReceiver);
            }
        }
    }

    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;



    public void stopAlarm() {
        try {
            if (alarmManager != null && pendingIntent != null){
                alarmManager.cancel(pendingIntent);
            }
            Logger.i(TAG, "am is Canceled.");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "am is not Canceled: " + e.toString());
        }
    }

    /**
     * Sets up the channel with IMPORTANCE_NONE and starts foreground with id 10001. The content
     * intent uses roomId as the request code; a roomId that does not parse as an int leaves the
     * notification without a content intent.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(RoomAo roomAoNew) {
        // Creating a channel whose id already exists is allowed, so every start command on O and
        // later can call this again.
        NotificationChannel chan = new NotificationChannel("com.obnotro.app.room", "roomVoiceService", NotificationManager.IMPORTANCE_NONE);
        chan.enableLights(true);
        chan.setImportance(NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.obnotro.app.room")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("room")
                .setContentText(getResources().getString(R.string.str_you_are_in_chat_room))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setSound(null)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);


        if (roomAoNew != null) {
            Intent intentR = new Intent(this, LiveRoomActivity.class);
            intentR.putExtra("roomAo", roomAoNew);
            intentR.putExtra("type", String.valueOf(roomAoNew.type));
            try {
                // The room id doubles as the request code. FLAG_UPDATE_CURRENT replaces the extras
                // of an existing PendingIntent with the same code, so reopening from the
                // notification uses the latest roomAo for that room.
                PendingIntent contentPendingIntent = PendingIntent.getActivity(this, Integer.parseInt(roomAoNew.roomId), intentR, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentPendingIntent);
            } catch (NumberFormatException e) {
                Logger.i(TAG, "startMyOwnForeground: roomId not numeric");
            }
        }


        // Foreground id 10001 here; below O the service uses id 1.
        startForeground(10001, mBuilder.build());

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(RoomAo roomAoNew, UserInfoBean userInfo) {
        NotificationChannel chan = new NotificationChannel("com.obnotro.app.room", "roomVoiceService", NotificationManager.IMPORTANCE_NONE);
        chan.enableLights(true);
        chan.setImportance(NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.obnotro.app.room")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("VoiceRoom")
                .setContentText(getResources().getString(R.string.str_you_are_in_chat_room))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setSound(null)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);


        if (roomAoNew != null) {
            Intent intentR = new Intent(this, LiveRoomActivity.class);
            intentR.putExtra("roomAo", roomAoNew);
            intentR.putExtra("userInfo", userInfo);
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo", userInfo);
            bundle.putSerializable("roomAo", roomAoNew);
            intentR.putExtras(bundle);
            PendingIntent contentPendingIntent = PendingIntent.getActivity(this, Integer.parseInt(roomAoNew.cname.split("_")[0]), intentR, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentPendingIntent);
        }


        startForeground(10000, mBuilder.build());

    }

    /**
     * Exits the room first, so the exit happens even when no usable top activity is there to show
     * the dialog. A room screen on top is destroyed before the dialog appears, and OK finishes any
     * remaining room screen.
     */
    private void showKickOutDialog(int messageResId) {
        RoomManager.getInstance().exitRoom(this,roomAo);

        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof LiveRoomActivity) {
            ((LiveRoomActivity) activity).destroy();
        }
        AppDialog dialog = new AppDialog(activity);
        dialog.setTitle(R.string.str_tips);
        dialog.setDes(messageResId);
        dialog.setOnPositiveClickListener(R.string.str_ok, new AppDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                AppManager.getAppManager().finishActivity(LiveRoomActivity.class);
            }
        });
        dialog.show();
    }

    private void showNetWorkErrorDialog(int messageResId) {
        RoomManager.getInstance().exitRoom(this,roomAo);
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppDialog dialog = new AppDialog(activity);
        dialog.setTitle(R.string.str_tips);
        dialog.setDes(messageResId);
        dialog.setOnPositiveClickListener(R.string.str_ok, new AppDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                reEnterRoom();
            }
        });
        dialog.show();
    }


    /**
     * Sends the invitation answer for a seat. eventType comes from the seat (2004 to accept, 2005
     * to refuse), the target ids from the seat's userInfo, and the invitation token is included. A
     * missing room or seat user sends nothing. On success the seat list is reloaded, and an
     * accepted invitation is reported and announced with inviteTakeSeatSuccess.
     */
    public void updateInvitedMicro(MicroBean seatBean, String token) {
        this.roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        if (roomAo == null || TextUtils.isEmpty(roomAo.roomId) || TextUtils.equals("-1", roomAo.roomId)) {
            return;
        }
        if (seatBean.userInfo == null) {
            return;
        }
        MicroAo ao = new MicroAo();
        ao.eventType = seatBean.eventType;

        ao.userId = RoomManager.getMyUserId();
        ao.roomId = roomAo.roomId;
        ao.orderNo = seatBean.orderNo;
        ao.token = token;
        ao.targetAppId = seatBean.userInfo.appId;
        ao.targetUserId = seatBean.userInfo.userId;
        RoomModel.getInstance().updateSeatInfo(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                queryRoomSeatInfoList();
                if (seatBean.eventType == 2004) {//上麦成功
                    RoomBean roomBean = RoomManager.getInstance().getRoomData().getRoomBean();
                    HashMap<String,String>map1=new HashMap<>();
                    map1.put("roomid",roomAo.roomId);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(RoomVoiceService.this,"waka_invite_people_was",map1);

                    EventBusBaseData data = new EventBusBaseData();
                    data.KEY = EventBusBaseData.inviteTakeSeatSuccess;
                    EventBus.getDefault().post(data);
                }

            }
        });

    }

    /**
     * Sends a seat update without handling the result. synchronized covers only the dispatch, not
     * the response.
     */
    private synchronized void updateSeat(final MicroAo microAo) {
        RoomModel.getInstance().updateSeatInfo(microAo, new RetrofitCallback<Map>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(Map obj) {
            }
        });

    }

    /**
     * Builds a seat update from a MicroBean. Target ids come from userInfo when present and from
     * the seat's own appId and userId otherwise. The room id is taken from the RoomBean, not
     * roomAo.
     */
    public void updateSeatInfo(MicroBean seatBean) {
        if (seatBean == null) {
            return;
        }
        MicroAo ao = new MicroAo();
        ao.eventType = seatBean.eventType;
        ao.userId = RoomManager.getMyUserId();
        ao.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        ao.targetAppId = seatBean.userInfo == null ? seatBean.appId : seatBean.userInfo.appId;
        ao.targetUserId = seatBean.userInfo == null ? seatBean.userId : seatBean.userInfo.userId;
        ao.orderNo = seatBean.orderNo;
        updateSeat(ao);
    }



    /**
     * Decides, once per service instance, whether to post the CP room guide event. It returns
     * true, after posting "getMicFirstEnterInfo", only for a CP room whose guide flag is unset,
     * with the owner on mic, an empty boss seat and bossGiftbagNum above 0. True makes
     * queryRoomInfo skip the game event. Example: with bossGiftbagNum 0 it returns false and the
     * game check goes on.
     */
    private boolean checkCpRoomGuideJoin() {
        if (isFirstSendEventNotifyGuide) {
            return false;
        }
        isFirstSendEventNotifyGuide = true;
        if (!RoomManager.getInstance().getRoomData().isCPRoom()) {
            return false;
        }
        boolean isGuideCpRoom = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.isGuideCpRoom, false);
        LogUtil.loge("OkHttpResult", "接收到信息= isGuideCpRoom" + isGuideCpRoom);
        if (isGuideCpRoom) {
            return false;
        }

        boolean ownerOnMic = RoomManager.getInstance().getRoomData().OwnerSeatInMic();
        UserInfoBean bossSeatUserInfoBean = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
        LogUtil.loge("OkHttpResult", "接收到信息=房主在麦=" + ownerOnMic + ",boss麦无人=" + (bossSeatUserInfoBean == null));

        if (ownerOnMic && bossSeatUserInfoBean == null) {
            LogUtil.loge("OkHttpResult", "接收到信息= boss礼物 =" + DataHandler.bossGiftbagNum);

            if (DataHandler.bossGiftbagNum <= 0) {
                return false;
            }
            EventBus.getDefault().post("getMicFirstEnterInfo");
            return true;
        }

        return false;
    }



}
