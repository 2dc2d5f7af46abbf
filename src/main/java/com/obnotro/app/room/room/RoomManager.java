/*
 * Central singleton for voice-room sessions. It checks login, asks the server whether the user
 * already owns a room, and runs room entry through a chain of enterRoom overloads. Each chain ends
 * in one of two synchronized methods guarded by the isEnter flag. Entry first tears down the
 * previous room with leaveRoom, then calls RoomModel.enterRoom, stores the returned RoomBean in
 * the shared RoomData, launches LiveRoomActivity and refreshes the user's role; exitRoom releases
 * the voice stream, stops RoomVoiceService and notifies the server. It also reads cached gift
 * lists from KeyValueStore, filters them by room type, and answers member, theme and channel
 * queries from RoomData.
 */
package com.obnotro.app.room.room;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.app.activitylib.AppActivityManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.applyer.ApplyerBean;
import com.obnotro.app.room.room.applyer.ApplyerProxy;
import com.obnotro.app.room.room.create.CreateNewRoomActivity;
import com.obnotro.app.room.room.create.RoomCreateProxy;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.app.room.utils.GiftUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomManager {

    /**
     * Public and boxed, defaulting to 0; only setTakeMicMode writes it in this class, and the
     * entry analytics read the seat mode from RoomData.INT_TAKE_MICRO_MODE, not from this field.
     */
    public Integer takeMicMode = 0;
    /**
     * The one RoomData for the manager's lifetime: it is created in the constructor and never
     * reassigned here, so switching rooms clears it through destroy() rather than replacing it.
     */
    private RoomData roomData;
    /**
     * Re-entrancy guard for the two synchronized enterRoom methods that take a RoomAo. It is set
     * before the request and cleared in onSuccess, onError, onFinish and the catch block, so a
     * second attempt while a request is pending returns without doing anything. It is volatile
     * because the callbacks clear it outside the monitor.
     */
    private volatile boolean isEnter = false;
    /**
     * Wall-clock time of the last successful entry. The success callbacks set it, and exitRoom and
     * leaveRoom subtract it for the Total_time analytics value; it stays 0 until an entry
     * succeeds.
     */
    private long enterRoomTime;
    /**
     * Entry source, written by setEnterRoomFromPos and 0 by default.
     */
    private int enterRoomFromPos;
    /**
     * Private, so the holder below is the only place an instance is made.
     */
    private RoomManager () {
        roomData = new RoomData();
    }

    /**
     * Initialization-on-demand holder: INSTANCE is built when getInstance first touches this
     * class, and JVM class initialization makes that happen once even across threads.
     */
    public static class RoomManagerHolder {
        private static final RoomManager INSTANCE = new RoomManager();

        private RoomManagerHolder () {
        }
    }

    public static RoomManager getInstance () {
        return RoomManagerHolder.INSTANCE;
    }

    public RoomData getRoomData () {
        return roomData;
    }

    /**
     * Returns true only for grades of zero or below. For example, 0 or -3 gives true and 1 gives
     * false.
     */
    public boolean isUserGradeArrive (int userGrade) {
        if (userGrade <= 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the user is not logged in, so callers write "if (checkLogin(context))
     * return;" to stop early for logged-out users.
     */
    private static boolean checkLogin (Context context) {
        boolean isLogIn = PelvobexUserModel.isLogin(context);
        if (!isLogIn) {
            return true;
        }

        return false;
    }

    /**
     * Sends the current user's id to the same checkCreateRoom call that createRoom uses, but only
     * logs the reply; an error shows the server message and a missing network shows the
     * network-error string.
     */
    public void checkMineRoomInfo (final Context context) {
        if (checkLogin(context)) {
            return;
        }

        MemberAo aoMine = new MemberAo();
        RegisterBean userModel = PelvobexUserModel.getUser(context);
        UserInfoBean mUserBean = userModel.userInfo;
        aoMine.userId = mUserBean.userId;
        RoomCreateProxy.checkCreateRoom(aoMine, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess (Map map) {
                Logger.i("checkMineRoomInfo", "onSuccess: map = " + map.toString());
            }

            @Override
            public void onError (int code, String msg) {
                super.onError(code, msg);

                ToastUtils.show(context,msg,Toast.LENGTH_SHORT);
            }

            @Override
            public void onNoNetWork () {
                super.onNoNetWork();
                ToastUtils.show(R.string.str_network_error);
            }
        });
    }

    /**
     * Static lookup of the logged-in user's id through the application context. It returns an
     * empty string when the stored user has no userInfo, and queryRole then sends that empty id.
     */
    public static String getMyUserId () {
        RegisterBean userModel = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean mUserBean = userModel.userInfo;
        if (mUserBean == null) {
            return "";
        }
        return mUserBean.userId;
    }

    /**
     * 创建房间
     */
    public void createRoom (final Activity context) {
        // Logged-out users stop here. Otherwise the server is asked whether this user already has
        // a room: a non-empty cname in the reply re-enters that room, and any other reply opens
        // CreateNewRoomActivity.
        if (checkLogin(context)) {
            return;
        }
        if (context instanceof BaseActivity) {
            if (!context.isDestroyed() && !context.isFinishing()) {
            }
        }

        MemberAo ao = new MemberAo();
        RegisterBean userModel = PelvobexUserModel.getUser(context);
        ao.userId = userModel.userInfo.userId;
        RoomCreateProxy.checkCreateRoom(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess (Map map) {
                if (map != null) {
                    // cname has the form roomId_type, the same shape enterRoom builds. For
                    // example, "8812_2" splits into roomId "8812" and type 2.
                    String cname = (String) map.get("cname");
                    if (!TextUtils.isEmpty(cname)) {
                        String[] split = cname.split("_");
                        String roomId = split[0];
                        int roomType = Integer.parseInt(split[1]);
                        // Sets the seat list size to 10 before entering, because only cname is
                        // read from this reply; the RoomBean overload of enterRoom takes the size
                        // from roomMode instead.
                        RoomManager.getInstance().getRoomData().setIntMicroListSize(10);
                        enterRoom(context, roomId, roomType);
                    } else {
                        context.startActivity(new Intent(context, CreateNewRoomActivity.class));
                    }
                } else {
                    context.startActivity(new Intent(context, CreateNewRoomActivity.class));
                }
            }

            @Override
            public void onError (int code, String msg) {
                super.onError(code, msg);

                ToastUtils.show(context,msg,Toast.LENGTH_SHORT);
            }

            @Override
            public void onNoNetWork () {
                super.onNoNetWork();
                ToastUtils.show(R.string.str_network_error);
            }

            @Override
            public void onFinish () {
                super.onFinish();
                // Hides the wait-loading dialog, but only on a BaseActivity that is neither
                // finishing nor destroyed.
                if (context instanceof BaseActivity ) {
                    if (!context.isDestroyed() && !context.isFinishing()) {
                        ((BaseActivity) context).disMissWaitLoading();
                    }
                }
            }
        });
    }

    /**
     * Starts LiveRoomActivity with the RoomAo under "roomAo" and the RoomBean's type, as a string,
     * under "type".
     */
    public void openRoomView (Context context, RoomAo roomAo, RoomBean bean) {
        getGiftMaps(); // the room's gifts: fetched into the cache (which the fans sheets read) when none is kept
        final Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomAo", roomAo);
        intent.putExtra("type", String.valueOf(bean.type));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; from
        // an Activity, the room screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Variant that always passes type "1", always adds FLAG_ACTIVITY_NEW_TASK whatever the
     * context, and skips the gift prefetch that openRoomView does.
     */
    public void wafaOpenRoomView (Context context, RoomAo roomAo) {
        final Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomAo", roomAo);
        intent.putExtra("type", "1");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shortest entry path. It passes an empty owner id and no password requirement, so it never
     * prompts, and it flows through the five- and six-argument overloads with a null runnable.
     */
    public void enterRoom (final Activity context, final String roomId, final int type) {
        enterRoom(context, "", roomId, type, false);
    }

    public void enterRoom (final Activity context, RoomBean roomBean) {
        // The seat list size comes from the room's roomMode before entry. The owner id and
        // isNeedPwd() then decide whether a password prompt is shown.
        RoomManager.getInstance().getRoomData().setIntMicroListSize(roomBean.roomMode);
        enterRoom(context, roomBean.userId, roomBean.roomId, roomBean.streamType, roomBean.isNeedPwd());
    }
    /**
     * 进入房间
     */
    public void enterRoom (final Activity context, String userId, final String roomId, final int type, boolean isNeedPwd) {
       // Same as the six-argument form, without a completion callback.
       enterRoom(context, userId, roomId, type, isNeedPwd,null);
    }
    /**
     * Builds the RoomAo from the logged-in user and the target room, with cname as roomId_type, so
     * roomId "77" and type 1 give "77_1". A password dialog is shown only when the room needs one
     * and its owner is not the current user; otherwise the request goes straight to
     * enterRoom(context, ao, runnable).
     */
    public void enterRoom (final Activity context, String userId, final String roomId, final int type, boolean isNeedPwd,Runnable runnable) {
        // A null, finishing or destroyed activity ends the call here, because the dialog and the
        // entry overlay both need a live window.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        if (checkLogin(context)) {
            return;
        }
        final RoomAo ao = new RoomAo();
        RegisterBean userModel = PelvobexUserModel.getUser(context);
        ao.userId = userModel.userInfo.userId;
        ao.streamType = type;
        ao.roomId = roomId;
        ao.cname = roomId + "_" + type;
        ao.uid = userModel.userInfo.id;
        RegisterBean pelvobexUserModel = PelvobexUserModel.getUser(AppContextHolder.getContext());
        // Compares the room owner's id with the logged-in user's id, so owners skip the password
        // prompt for their own room.
        boolean isMyRoom = TextUtils.equals(userId, pelvobexUserModel.userInfo.userId);
        if (!isMyRoom && isNeedPwd) {
            RoomEnterPwdDialog enterPwdDialog = new RoomEnterPwdDialog(context);
            // The confirm button submits the typed password, and any other clicked view just
            // closes the dialog; on confirm, the dialog is dismissed after enterRoom is called.
            enterPwdDialog.setOnViewClickListener(new RoomEnterPwdDialog.OnViewClickListener() {
                @Override
                public void onViewClick (View view, String password) {
                    int id = view.getId();
                    if (id == R.id.tv_confirm) {
                        ao.password = password;
                        enterRoom(context, ao,runnable);
                        enterPwdDialog.dismiss();
                    } else {
                        enterPwdDialog.dismiss();
                    }
                }
            });
            // Finishing the input submits the password the same way the confirm button does.
            enterPwdDialog.setOnInputOk(new RoomEnterPwdDialog.OnInputListener() {
                @Override
                public void onInputOk (String password) {
                    ao.password = password;
                    enterRoom(context, ao,runnable);
                    enterPwdDialog.dismiss();
                }
            });
            enterPwdDialog.show();
        } else {
            enterRoom(context, ao,runnable);
        }
    }

    /**
     * Entry with a known password: it builds the same RoomAo as the six-argument overload, sets
     * the password directly and never prompts.
     */
    public void enterRoom (final Activity context, final String roomId, final int type, String password,Runnable runnable) {
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        boolean isLogin = PelvobexUserModel.isLogin(context);
        if (!isLogin) {
            return;
        }

        RoomAo ao = new RoomAo();
        RegisterBean pelvobexUserModel = PelvobexUserModel.getUser(context);
        ao.userId = pelvobexUserModel.userInfo.userId;
        ao.streamType = type;
        ao.roomId = roomId;
        ao.cname = roomId + "_" + type;
        ao.uid = pelvobexUserModel.userInfo.id;
        ao.password = password;
        enterRoom(context, ao,runnable);

    }

    /**
     * Performs the entry request for a prepared RoomAo. It tears down the previous room, covers
     * the window with the waiting overlay, then calls RoomModel.enterRoom. The runnable runs only
     * after a successful, non-null reply.
     */
    public synchronized void enterRoom (final Activity context, final RoomAo ao,Runnable runnable) {
        if (isEnter)
            return;
        if (context == null)
            return;
        isEnter = true;
        try {
            // Must come before the request, so the old room's stream and data are released before
            // the new RoomBean is stored.
            leaveRoom(context, ao);
            addWaitingView(context);
            // Entries from source 1 ask the server for expectType 3.
            if (RoomManager.getInstance().getEnterRoomFromPos() == 1) {
                ao.expectType = 3;
            }
            RoomModel.getInstance().enterRoom(ao, new RetrofitCallback<RoomBean>() {
                @Override
                public void onSuccess (RoomBean roomBean) {
                    LogUtil.logMethodLastLvel("OkHttpResult", "enterRoom 接口成功");
                    // Cleared on success as well as in onFinish, so anything started from this
                    // callback, including the runnable, can begin a new entry.
                    isEnter = false;
                    // A null body opens nothing and skips the runnable.
                    if (roomBean == null) {
                        LogUtil.logMethodLastLvel("OkHttpResult", "enterRoom 接口成功 return");
                        return;
                    }
                    ao.cover = roomBean.cover;
                    ao.identification = roomBean.getIdentification();
                    // An empty token in the reply keeps whatever token the RoomAo already had.
                    if (!TextUtils.isEmpty(roomBean.token)) {
                        ao.token = roomBean.token;
                    }
                    ao.announcement = roomBean.announcement;
                    // The reply's roomId is overwritten with the requested id, so RoomData and the
                    // activity see the same id that cname was built from.
                    roomBean.roomId = ao.roomId;
                    // RoomData is filled before openRoomView, so the new activity can read the
                    // room from the shared singleton.
                    RoomManager.getInstance().getRoomData().setRoomBean(roomBean);
                    RoomManager.getInstance().getRoomData().setIdentification(roomBean.getIdentification());
                    openRoomView(context, ao, roomBean);

                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("Room_owner_id", roomBean.userId);
                        properties.put("Room_id", roomBean.roomId);
                        properties.put("Gender", getUserInfo().gender == 0 ? "female" : "male");
                        // Records the entry time that exitRoom and leaveRoom subtract for
                        // Total_time.
                        enterRoomTime = System.currentTimeMillis();
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "Page_waka_room_enter_success", properties);

                    // Refreshes the stored user role from the server after each successful entry.
                    queryRole(AppContextHolder.getContext());
                    if(runnable!=null){
                        runnable.run();
                    }
                }

                @Override
                public void onError (int code, String msg) {
                    super.onError(code, msg);
                    isEnter = false;
                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                        return;
                    }

                    // For entries from source 1, either listed code skips to RoomService's next
                    // room id. The failing id is set as current, the next room is entered, and
                    // then the failing id is removed.
                    if ((code == 103041175 || code == 103041016) && RoomManager.getInstance().getEnterRoomFromPos() == 1) {
                        ServiceLocator.locate(RoomService.class).setNowRoomId(ao.roomId);
                        ServiceLocator.locate(RoomService.class).enterRoom(context,
                                ServiceLocator.locate(RoomService.class).getNextRoomId(), 1, false);
                        ServiceLocator.locate(RoomService.class).removeRoomId(ao.roomId);
                        return;
                    } else if (code == 30090003) {
                        ToastUtils.show(R.string.str_bad_network_reconnect);
                    } else if (code == 103041016) {
                        ToastUtils.show(context,msg,Toast.LENGTH_SHORT);
                        RoomEnterPwdDialog enterPwdDialog = new RoomEnterPwdDialog(context);
                        enterPwdDialog.setOnViewClickListener(new RoomEnterPwdDialog.OnViewClickListener() {
                            @Override
                            public void onViewClick (View view, String password) {
                                int id = view.getId();
                                if (id == R.id.tv_confirm) {
                                    ao.password = password;
                                    enterRoom(context, ao,runnable);
                                    enterPwdDialog.dismiss();
                                } else {
                                    enterPwdDialog.dismiss();
                                }
                            }
                        });

                        enterPwdDialog.show();

                    } else {
                        ToastUtils.show(context,msg,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onException (Throwable t) {
                    super.onException(t);
                    EventBusBaseData data = new EventBusBaseData();
                    data.KEY = EventBusBaseData.requestErrorFinishLive;
                    EventBus.getDefault().post(data);
                }

                @Override
                public void onFinish () {
                    super.onFinish();
                    isEnter = false;
                    // The overlay is removed through ThreadUtils.runOnUiThread, with 1000 passed
                    // beside the runnable; removeWaitingView checks again that the activity is
                    // alive.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run () {
                            removeWaitingView(context);
                        }
                    }, 1000);

                }
            });
        } catch (Exception e) {
            isEnter = false;
        }
    }

    /**
     * Second entry path, taking an analytics source instead of a runnable. It shows BaseActivity's
     * wait-loading dialog instead of the overlay and marks the RoomAo as roomType 1. It logs the
     * tag, seat mode and source, and on errors that do not skip to the next room it calls exitRoom
     * before reporting. It has no null check on the context.
     */
    public synchronized void enterRoom (final Activity context, final RoomAo ao, final String from) {
        if (isEnter)
            return;
        isEnter = true;
        try {
            leaveRoom(context, ao);
            if (context instanceof BaseActivity) {
                if (!context.isDestroyed() && !context.isFinishing()) {
                    ((BaseActivity) context).showWaitLoading();
                }
            }

            if (RoomManager.getInstance().getEnterRoomFromPos() == 1) {
                ao.expectType = 3;
            }
            RoomModel.getInstance().enterRoom(ao, new RetrofitCallback<RoomBean>() {
                @Override
                public void onSuccess (RoomBean roomBean) {
                    isEnter = false;
                    LogUtil.logMethodLastLvel("OkHttpResult", "enterRoom 接口成功 2");
                    if (roomBean == null) {
                        LogUtil.logMethodLastLvel("OkHttpResult", "enterRoom 接口成功 2 return ");
                        return;
                    }
                    ao.roomType = 1;
                    ao.cover = roomBean.cover;
                    ao.identification = roomBean.getIdentification();
                    if (!TextUtils.isEmpty(roomBean.token)) {
                        ao.token = roomBean.token;
                    }
                    ao.announcement = roomBean.announcement;
                    roomBean.roomId = ao.roomId;
                    RoomManager.getInstance().getRoomData().setRoomBean(roomBean);
                    String userNameText = "roomBean.username:  " + RoomManager.getInstance().getRoomData().getRoomBean().userName;
                    RoomManager.getInstance().getRoomData().setIdentification(roomBean.getIdentification());
                    openRoomView(context, ao, roomBean);
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Room_owner_id", roomBean.userId);
                    properties.put("Room_id", roomBean.roomId);
                    if (!TextUtils.isEmpty(roomBean.tag)) {
                        properties.put("Tag", roomBean.tag);
                    }
                    properties.put("Gender", getUserInfo().gender == 0 ? "female" : "male");
                    // Seat mode 0 is logged as free, and any other value as apply.
                    if (RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE == 0) {
                        properties.put("mode", "free");
                    } else {
                        properties.put("mode", "apply");
                    }
                    // A null source is logged as backGround.
                    properties.put("from", from != null ? from : "backGround");
                        enterRoomTime = System.currentTimeMillis();
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "Page_waka_room_enter_success", properties);

                    queryRole(AppContextHolder.getContext());
                }

                @Override
                public void onError (int code, String msg) {
                    super.onError(code, msg);
                    isEnter = false;
                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                        return;
                    }

                    if ((code == 103041175 || code == 103041016) && RoomManager.getInstance().getEnterRoomFromPos() == 1) {
                        ServiceLocator.locate(RoomService.class).setNowRoomId(ao.roomId);
                        ServiceLocator.locate(RoomService.class).enterRoom(context, ServiceLocator.locate(RoomService.class).getNextRoomId(), 1, false);
                        ServiceLocator.locate(RoomService.class).removeRoomId(ao.roomId);
                        return;
                    } else {
                        // A failed entry here first ends the current room session through
                        // exitRoom, then shows the toast or the password dialog.
                        RoomManager.getInstance().exitRoom(context, RoomManager.getInstance().getRoomData().getRoomAo());
                        if (code == 30090003) {
                            ToastUtils.show(R.string.str_bad_network_reconnect);
                        } else if (code == 103041016) {
                            RoomEnterPwdDialog enterPwdDialog = new RoomEnterPwdDialog(context);
                            enterPwdDialog.setOnViewClickListener(new RoomEnterPwdDialog.OnViewClickListener() {
                                @Override
                                public void onViewClick (View view, String password) {
                                    int id = view.getId();
                                    if (id == R.id.tv_confirm) {
                                        ao.password = password;
                                        // A confirmed password retries this method with the same
                                        // source string.
                                        enterRoom(context, ao, from);
                                        enterPwdDialog.dismiss();
                                    } else {
                                        enterPwdDialog.dismiss();
                                    }
                                }
                            });

                            enterPwdDialog.show();
                        } else {
                            ToastUtils.show(context,msg,Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFinish () {
                    super.onFinish();
                    isEnter = false;
                    // Hides the wait-loading dialog shown at the start; disMissWaitLoading skips
                    // dead activities.
                    disMissWaitLoading(context);
                }

                @Override
                public void onException (Throwable t) {
                    super.onException(t);
                    EventBusBaseData data = new EventBusBaseData();
                    data.KEY = EventBusBaseData.requestErrorFinishLive;
                    EventBus.getDefault().post(data);
                }
            });
        } catch (Exception e) {
            isEnter = false;
        }

    }

    /**
     * Ends the current room session. It logs the exit event, switches the voice stream to role 1,
     * mutes it and leaves it, stops RoomVoiceService, broadcasts ACTION_HAYA_ROOM_CLOSE locally,
     * tells the server and stops music. The roomAo parameter goes only to the server call; the
     * analytics use RoomData's stored RoomBean.
     */
    public void exitRoom (final Context context, RoomAo roomAo) {
        HashMap<String, String> properties = new HashMap<>(4);
        properties.put("Room_owner_id", roomData.getRoomBean().userId);
        properties.put("Room_id", roomData.getRoomBean().roomId);
        properties.put("Gender", getUserInfo().gender == 0 ? "female" : "male");

        long pageUseTime = System.currentTimeMillis() - enterRoomTime;
        double timeDay = (pageUseTime / 1000.0) / 60 / 24;
        String strTime = String.format("%.8f", timeDay);
        properties.put("Total_time", strTime);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Page_waka_room_out_success", properties);

        IVoiceStreamService.getInstance().changeRole(1);
        IVoiceStreamService.getInstance().mute(true);
        IVoiceStreamService.getInstance().leave();
        // The null check only gates the service stop, and the stop itself goes through the
        // application context, not the passed one.
        if (context != null) {
            AppContextHolder.getContext().stopService(new Intent(AppContextHolder.getContext(), RoomVoiceService.class));
        }
        // notify local listeners that the room was closed
        Intent intent = new Intent("ACTION_HAYA_ROOM_CLOSE");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
        RoomModel.getInstance().leaveRoom(roomAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess (Object result) {
                // Only a successful leave response clears DataHandler.isKeepRoom.
                DataHandler.isKeepRoom = false;
            }
        });
        AppActivityManager.getInstance().stopMusic(true);
    }

    /**
     * Closes BaseActivity's wait-loading dialog only while the activity is alive; other Activity
     * types are ignored.
     */
    private void disMissWaitLoading (Activity context) {
        if (context instanceof BaseActivity) {
            if (!context.isDestroyed() && !context.isFinishing()) {
                ((BaseActivity) context).disMissWaitLoading();
            }
        }
    }

    /**
     * Fetches the seat-apply queue for the current room with the arguments 1 and 10. A reply with
     * status 2 removes the user from the queue through exitQueue, and a null reply does nothing.
     */
    public void queryApplyer () {
        ApplyerProxy.queryApplySeatQueue(getInstance().getRoomData().getRoomBean().roomId, 1, 10, new RetrofitCallback<ApplyerBean>() {
            @Override
            public void onSuccess (ApplyerBean applyerBean) {
                if (applyerBean == null){
                    return;
                }
                if (applyerBean.status == 2) exitQueue();
            }
        });
    }

    /**
     * Sends a seat update with eventType 2012 and orderNo 0 for the current user in the current
     * room, and ignores the reply.
     */
    private void exitQueue () {
        MicroAo micAo = new MicroAo();
        micAo.eventType = 2012;
        micAo.userId = PelvobexUserModel.getUserId();
        micAo.roomId = getInstance().getRoomData().getRoomBean().roomId;
        micAo.orderNo = 0;
        RoomModel.getInstance().updateSeatInfo(micAo, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess (Map map) {
            }
        });
    }

    /**
     * Runs at the start of each synchronized entry. The exit event is always logged, but the voice
     * stream, RoomData and music are torn down only when the target room id differs from the
     * current RoomAo's, so re-entering the same room keeps its stream and data.
     */
    private void leaveRoom (final Context context, RoomAo ao) {
        HashMap<String, String> properties = new HashMap<>(4);
        properties.put("Room_owner_id", RoomManager.getInstance().getRoomData().getRoomBean().userId);
        properties.put("Room_id", RoomManager.getInstance().getRoomData().getRoomBean().roomId);
        properties.put("Gender", getUserInfo().gender == 0 ? "female" : "male");

        long pageUseTime = System.currentTimeMillis() - enterRoomTime;
        double timeDay = (pageUseTime / 1000.0) / 60 / 24;
        String strTime = String.format("%.8f", timeDay);
        properties.put("Total_time", strTime);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "Page_waka_room_out_success", properties);

        // For example, with current roomId "10", target "10" skips the teardown, while target "11"
        // leaves the channel and calls roomData.destroy().
        if (!TextUtils.equals(RoomManager.getInstance().getRoomData().getRoomAo().roomId, ao.roomId)) {
            IVoiceStreamService.getInstance().changeRole(1);
            IVoiceStreamService.getInstance().mute(true);
            IVoiceStreamService.getInstance().leave();
            getInstance().roomData.destroy();
            AppActivityManager.getInstance().stopMusic(true);
        }
    }

    /**
     * Adds a full-screen view inflated from view_waiting_enter_room to the window's decor view. It
     * is tagged RoomWaitingView so removeWaitingView can find it, and it plays the
     * enter_room_loading SVGA animation from assets.
     */
    private void addWaitingView (Activity context) {
        LogUtil.logMethodLastLvel("OkHttpResult", "show 进入房间dialog");
        try {
            // Removing first keeps at most one overlay, even when entries overlap.
            removeWaitingView(context);
            if (context == null || context.isDestroyed() || context.isFinishing()) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.view_waiting_enter_room, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
            view.setTag("RoomWaitingView");
            rootView.addView(view);
            SVGAImageView waiting_anim = view.findViewById(R.id.waiting_anim);
            SVGUtils.loadAssetsImage(context, "enter_room_loading.svga", waiting_anim);
            // 拦截触摸事件，触摸无效
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch (View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the decor view's children from the last added down to index 1, never checking index 0,
     * and removes only the first view tagged RoomWaitingView.
     */
    private void removeWaitingView (Activity context) {
        LogUtil.logMethodLastLvel("OkHttpResult", "移除 进入房间dialog");
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            LogUtil.logMethodLastLvel("OkHttpResult", "移除 有问题额 ");
            return;
        }
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        int count = rootView.getChildCount();
        for (int i = count - 1; i > 0; i--) {
            View v = rootView.getChildAt(i);
            if (v.getTag() instanceof String) {
                if (TextUtils.equals("RoomWaitingView", (String) v.getTag())) {
                    rootView.removeView(v);
                    break;
                }
            }
        }
    }

    /**
     * Click throttle shared by all callers. It returns true when fewer than interval ms have
     * passed since the last accepted click, and it does not update the timestamp then, so a burst
     * is measured from its first accepted click. Example with interval 500: after a click accepted
     * at t=1000, a click at 1300 returns true, and one at 1600 returns false and becomes the new
     * reference. Math.abs also treats a clock set back by less than interval as a fast click.
     */
    public static boolean isFastDoubleClick (int interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (Math.abs(timeD) < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    /**
     * Returns a new MemberBean copied from the logged-in user. Its fields are filled only when
     * userInfo is present, and sex goes into gender, which the analytics map as 0 to female and
     * anything else to male.
     */
    public static MemberBean getUserInfo () {
        RegisterBean userModel = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean mUserBean = userModel.userInfo;
        MemberBean bean = new MemberBean();
        if (mUserBean != null) {
            bean.userId = mUserBean.userId;
            bean.userName = mUserBean.nickname;
            bean.avatarUrl = mUserBean.headImg;
            bean.gender = mUserBean.sex;
            bean.age = mUserBean.getAge();
            bean.uid = mUserBean.id;
        }
        return bean;
    }



    /**
     * Looks up the current user on the server and stores the returned role locally; a null reply
     * leaves the stored role unchanged.
     */
    public void queryRole (final Context context) {
        Room_UserEditAo editAo = new Room_UserEditAo();
        editAo.userId = RoomManager.getMyUserId();
        Room_UserProxy.queryUser(editAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess (UserInfoBean userInfoBean) {
                if (userInfoBean != null) {
                    PelvobexUserModel.updateUserRole(context, userInfoBean.role);
                }
            }

        });
    }

    /**
     * True while the app's RoomVoiceService, matched by its full class name, is listed among
     * running services.
     */
    public static boolean isWafaSecretRoomRuning (Context context) {
        return RoomManager.isServiceRunning(context, "com.obnotro.app.room.room.RoomVoiceService");
    }

    /**
     * Scans at most 30 entries from ActivityManager.getRunningServices and compares each full
     * class name. A null or empty name returns false without querying, and on recent Android
     * versions that call reports only the caller's own services.
     */
    public static boolean isServiceRunning (Context context, String serviceClassName) {
        if (!"".equals(serviceClassName) && serviceClassName != null) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(30);
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().toString().equals(serviceClassName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A uid of 0 counts as in the room. Otherwise the uid needs a seat order number in RoomData,
     * where -1 means none: a seated uid 5 gives true, and an unseated one gets -1 and false.
     */
    public boolean isInSelfRoom (int agoraUid) {
        if (agoraUid == 0) {
            return true;
        }
        if (roomData != null) {
            return roomData.getMicroOrderNoByUid(agoraUid) == -1 ? false : true;
        }
        return false;
    }

    /**
     * Reads the gift-box list cached as JSON under giftMapsBox0. A non-empty list comes back
     * filtered for the current room type; otherwise the raw parse result is returned and a refetch
     * may be triggered.
     */
    public List<Room_GiftMap> getGiftBoxMaps () {
        String giftMapz = KeyValueStore.getString(AppContextHolder.getContext(),
                "giftMapsBox0", "");
        List<Room_GiftMap> mapList = JsonUtil.json2List(giftMapz, Room_GiftMap.class);
        if (mapList != null && mapList.size() > 0) {
            return checkGiftState(mapList);
        }
        reQueryGift(giftMapz);
        return mapList;
    }
    /**
     * Same as getGiftBoxMaps, for the list under giftMapsEvents0.
     */
    public List<Room_GiftMap> getGiftEventMaps () {
        String giftMapz = KeyValueStore.getString(AppContextHolder.getContext(),
                "giftMapsEvents0", "");
        List<Room_GiftMap> mapList = JsonUtil.json2List(giftMapz, Room_GiftMap.class);
        if (mapList != null && mapList.size() > 0) {
            return checkGiftState(mapList);
        }
        reQueryGift(giftMapz);
        return mapList;
    }

    /**
     * Same lookup under giftMaps0, but it returns null rather than the parse result when the cache
     * holds no entries.
     */
    public List<Room_GiftMap> getGiftMaps () {
        String giftMapz = KeyValueStore.getString(AppContextHolder.getContext(),
                "giftMaps0", "");
        List<Room_GiftMap> mapList = JsonUtil.json2List(giftMapz, Room_GiftMap.class);
        if (mapList != null && mapList.size() > 0) {
            return checkGiftState(mapList);
        }
        reQueryGift(giftMapz);
        return null;
    }

    /**
     * Calls GiftUtils.queryTabGoods only when the stored text is empty or the literal "null"; a
     * stored value that parses to an empty list does not refetch.
     */
    private void reQueryGift (String giftMapz) {
        if (TextUtils.isEmpty(giftMapz) || TextUtils.equals("null", giftMapz)) {
            GiftUtils.queryTabGoods();
        }
    }

    /**
     * Builds a new list of the gifts shown in the current room, in input order. showPosition is
     * matched by substring: "0" means every room, "1" is needed in a CP room and "2" in a chat
     * room, and a room of neither kind keeps only the "0" gifts. Example in a chat room: "1,2" is
     * kept, "1" is dropped, and "10" is kept everywhere because it contains "0". Entries without
     * goodsDto are always kept.
     */
    private List<Room_GiftMap> checkGiftState (List<Room_GiftMap> giftMaps) {
        List<Room_GiftMap> mapList = new ArrayList<>();
        for (Room_GiftMap map : giftMaps) {
            Room_GiftBean giftBean = map.goodsDto;
            if (roomData == null || giftBean == null) {
                mapList.add(map);
                continue;
            }
            if (giftBean.showPosition.contains("0")) {
                mapList.add(map);
                continue;
            }
            if (roomData.isCPRoom()) {
                if (giftBean.showPosition.contains("1")) {
                    mapList.add(map);
                }
                continue;
            }
            if (roomData.isChatRoom()) {
                if (giftBean.showPosition.contains("2")) {
                    mapList.add(map);
                }
                continue;
            }
        }

        return mapList;
    }

    /**
     * Returns the first gift in the giftMaps0 cache whose goodsDto reports isFansGift. The scan
     * stops with null at the first entry that has no goodsDto.
     */
    public Room_GiftBean getFansGift () {
        String giftMapz = KeyValueStore.getString(AppContextHolder.getContext(),
                "giftMaps0", "");
        List<Room_GiftMap> mapList = JsonUtil.json2List(giftMapz, Room_GiftMap.class);
        if (mapList != null && mapList.size() > 0) {
            Room_GiftBean goodsDto;
            for (int i = 0; i < mapList.size(); i++) {
                if (mapList.get(i).goodsDto == null) {
                    return null;
                }
                if (mapList.get(i).goodsDto.isFansGift()) {
                    goodsDto = mapList.get(i).goodsDto;
                    return goodsDto;
                }
            }
        }
        // Reached when the cache is empty or holds no fans gift; reQueryGift refetches only when
        // nothing was stored.
        reQueryGift(giftMapz);
        return null;

    }

    /**
     * Returns the stored RoomBean's roomId; the empty-string fallback applies only when RoomData
     * is null.
     */
    public String getMyRoomId () {
        RoomData data = getInstance().getRoomData();
        if (data != null) {
            return data.getRoomBean().roomId;
        }
        return "";
    }

    /**
     * The topic counts as open only when RoomData's identification is 2 or 3.
     */
    public boolean isTopicOpen () {
        boolean open = false;
        if (roomData != null) {
            int identification = roomData.getIdentification();
            if (identification == 2 || identification == 3) {
                open = true;
            }
        }
        return open;
    }

    /**
     * Searches RoomData's members by userId and returns the first match's noble level, or 0 when
     * none matches.
     */
    public int getUserNobleLevelById (String userId) {
        if (roomData != null) {
            List<MemberBean> members = getInstance().getRoomData().getMemberBeans();
            for (MemberBean bean : members) {
                if (TextUtils.equals(bean.userId, userId)) {
                    return bean.nobleLevel;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first matching member's title details, or null when none matches.
     */
    public List<PropDetailBean> getMemberTitleDetailsById (String userId) {
        if (roomData != null) {
            List<MemberBean> members = getInstance().getRoomData().getMemberBeans();
            for (MemberBean bean : members) {
                if (TextUtils.equals(bean.userId, userId)) {
                    return bean.titleDetails;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the getters, this keeps scanning after a match, so every member entry with this
     * userId is updated.
     */
    public void setMemberTitleDetails(List<PropDetailBean> titleDetails, String userId) {
        if (roomData != null) {
            List<MemberBean> members = getInstance().getRoomData().getMemberBeans();
            for (MemberBean bean : members) {
                if (TextUtils.equals(bean.userId, userId)) {
                    bean.titleDetails = titleDetails;
                }
            }
        }
    }

    /**
     * Returns -1 when no member matches, which lets callers tell a missing member from grade 0.
     */
    public int getAnchorGradeById (String userId) {
        if (roomData != null) {
            List<MemberBean> members = getInstance().getRoomData().getMemberBeans();
            for (MemberBean bean : members) {
                if (TextUtils.equals(bean.userId, userId)) {
                    return bean.anchorGrade;
                }
            }
        }
        return -1;
    }

    /**
     * Updates every member entry that has this userId.
     */
    public void setAnchorGradeById (String userId, int anchorGrade) {
        if (roomData != null) {
            List<MemberBean> members = getInstance().getRoomData().getMemberBeans();
            for (MemberBean bean : members) {
                if (TextUtils.equals(bean.userId, userId)) {
                    bean.anchorGrade = anchorGrade;
                }
            }
        }
    }

    /**
     * Returns -1 when not found, as getAnchorGradeById does.
     */
    public int getUserGradeById (String userId) {
        if (roomData != null) {
            List<MemberBean> members = getInstance().getRoomData().getMemberBeans();
            for (MemberBean bean : members) {
                if (TextUtils.equals(bean.userId, userId)) {
                    return bean.userGrade;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first prop detail's propEffect when it is set, otherwise its propUrl. It returns
     * null when there is no RoomBean or no prop details.
     */
    public String getThemeUrl () {
        if (roomData != null) {
            RoomBean roomBean = roomData.getRoomBean();
            if (roomBean != null) {
                List<RoomBean.PropDetailsBean> propDetails = roomBean.propDetails;
                if (propDetails != null && propDetails.size() > 0) {
                    if (roomBean.propDetails.get(0).propEffect != null)
                        return roomBean.propDetails.get(0).propEffect;
                    else return roomBean.propDetails.get(0).propUrl;
                }
            }
        }
        return null;
    }

    /**
     * True when RoomVoiceService's current channel is set and differs from this room's cname. A
     * null channel gives false, and a missing RoomAo makes getCurrentCName return "", so any
     * channel then counts as different.
     */
    public boolean isInRoomPkConn () {
        String currentChannel = RoomVoiceService.currentChannel;
        if (currentChannel == null)
            return false;
        return !TextUtils.equals(currentChannel, getCurrentCName());
    }

    /**
     * Returns the cname of the stored RoomAo, or "" when RoomData or its RoomAo is null.
     */
    public String getCurrentCName () {
        if (roomData != null) {
            RoomAo currAo = roomData.getRoomAo();
            if (currAo != null) {
                return currAo.cname;
            }
        }
        return "";
    }

    /**
     * cp房间 是否pk
     */
    public boolean cpRoomIsPk(){
        // Same comparison as isInRoomPkConn, except that an empty room cname also gives false.
        return RoomVoiceService.getCurrentChannel() !=null
                && !TextUtils.isEmpty(getInstance().getRoomData().getRoomAo().cname)
                &&!TextUtils.equals(RoomVoiceService.getCurrentChannel(),
                getInstance().getRoomData().getRoomAo().cname);
    }
    public int getEnterRoomFromPos() {
        return enterRoomFromPos;
    }

    /**
     * Only the value 1 changes behaviour in this class: both synchronized enterRoom methods then
     * request expectType 3 and skip to the next room on the two listed error codes.
     */
    public void setEnterRoomFromPos(int pos) {
        enterRoomFromPos = pos;
        LogUtil.logMethodLastLvel("setEnterRoomFromPos  " + pos);
    }

    public void setTakeMicMode(Integer takeMicMode) {
        this.takeMicMode = takeMicMode;
    }
}
