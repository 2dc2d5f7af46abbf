/*
 * Process-wide singleton that builds the room's activity entry lists, routes picks from the
 * activity picker, and holds shared state for the lucky wheel, music playback, the duration
 * counter and WeltaLix dialogs. Server entries load asynchronously into serverActivities and are
 * merged by refreshActivityLists with locally built default entries; the stored room's count (2 or
 * 3) decides which room-only entries appear. showActivityPop rebuilds the lists, then dispatches
 * each selection by category to the caller's listener, the music player, the calculator request or
 * the gift chooser. Lucky wheel calls go through a LuckyViewHelper that exists only after init and
 * is dropped by destroy. Music state is the songs list, whose isPlay and isCurrentSong flags are
 * reset and persisted on every song change.
 */
package com.app.activitylib;

import com.app.activitylib.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.activity.AppPreferences;
import app.activity.model.CalculatorConfig;
import app.activity.model.CalcTimeBean;
import app.activity.dialog.CalcSelectListener;
import app.weltalix.ui.WeltaLixTipsDialog;
import app.elrerex.api.ElreRexRequests;
import app.zalrivel.ZalriVelUtils;
import app.room.model.RoomItemStatus;
import app.room.popup.ActivityListPop;
import app.room.popup.GiftChoosePop;
import app.activity.callback.ActivitySelectListener;
import app.activity.callback.ElreRexListener;
import app.music.MusicPopupWindow;
import app.music.callback.FloatMusicController;
import app.music.callback.SongListListener;
import app.popup.ActivityPopDialog;
import app.popup.PopClickListener;
import app.popup.PopDialogQueue;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.app.activitylib.calculate.CalculateTimePop;
import com.app.activitylib.calculate.SwitchAo;
import com.app.activitylib.coins.WeltaLixActivity;
import com.app.activitylib.coins.WeltaLixDialog;
import com.app.activitylib.elrerex.bean.ActivityBean;
import com.app.activitylib.elrerex.bean.UpdateGameAo;
import com.app.activitylib.elrerex.helper.LuckyViewHelper;
import com.app.activitylib.music.bean.NativeSong;
import com.app.activitylib.music.ui.MusicListActivity;
import com.app.activitylib.priority.bean.ActivityAo;
import com.app.activitylib.priority.bean.ActivityPopBean;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.freecall.common.widget.BottomPop;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * All state lives in instance fields of the single instance, so values such as roomInfo, songs and
 * counterState stay until a setter, release, destroy or stopMusic changes them.
 */
public class AppActivityManager {
    public static final String TAG = "AppActivityManager";
    /**
     * Stored by isShowActivityEntry. count selects the room-only entries (2 or 3), label is sent
     * as the room id and subtitle as the user id. showActivityPop and toggleCalculator dereference
     * it, so they rely on a non-null value having been stored first.
     */
    private RoomItemStatus roomInfo;
    /**
     * Copy-on-write lists let the picker iterate while the network callback clears and refills
     * them without a ConcurrentModificationException, though a reader can see a half-filled list.
     */
    private CopyOnWriteArrayList<ActivityBean> serverActivities = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ActivityBean> defaultActivities = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ActivityBean> visibleActivities = new CopyOnWriteArrayList<>();
    /**
     * A value of 1, together with AppInfo.isIndia, adds the apply entry (category 11) in rooms of
     * count 2 or 3.
     */
    public Integer takeMicMode = 0;
    /**
     * Set from the userId of the game request built in GiftPopHandler.
     */
    public String cacheKey;
    /**
     * 0 means the counter is off. It picks the closed or open calculator icon, and
     * toggleCalculator sends state 1 when it is 0 and state 0 otherwise. Only the setters change
     * it, not the request callbacks.
     */
    public int counterState = 0;
    public int extraState;


    /**
     * The holder's static field is created when the holder class is first loaded, and JVM class
     * initialization makes that lazy creation happen once even with concurrent callers.
     */
    public static AppActivityManager getInstance() {
        return AppActivityManager.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        private static final AppActivityManager instance = new AppActivityManager();

        private SingletonHolder() {
        }

        public static AppActivityManager getInstance() {
            return instance;
        }
    }

    /**
     * Delegates to AppPreferences, the same store where changeMusic saves the song list under
     * "select_song_list".
     */
    public void clearCache(Context context) {
        AppPreferences.getInstance().clear(context);
    }

    /**
     * Returns the live field rather than a copy, so callers see later reloads and refreshes.
     */
    public List<ActivityBean> getServerActivityList() {
        return serverActivities;
    }

    public List<ActivityBean> getActivityBeans() {
        return visibleActivities;
    }

    public List<ActivityBean> getDefaultActivities() {
        return defaultActivities;
    }

    /**
     * Asynchronous. Only onSuccess is handled, so a failed or null response leaves the previous
     * list in place. Category 1 entries are renamed to lucky_title and category 4 to
     * lucky_coins_title; every other category keeps its server name.
     */
    public void loadServerActivities() {
        ElreRexRequests.loadActivities(new RetrofitCallback<List<ActivityBean>>() {
            @Override
            public void onSuccess(List<ActivityBean> activities) {
                if (activities != null) {
                    // The list is cleared before refilling, so a refresh running during this
                    // callback can merge a partial list.
                    serverActivities.clear();
                    for (ActivityBean bean : activities) {
                        if (bean.getCategory() == 1) {
                            bean.setName(AppContextHolder.getContext().getString(R.string.lucky_title));
                            // Category 1 entries are kept only in rooms of type 2 or 3, or while no
                            // room is stored yet (refreshActivityLists filters them again). This reads
                            // roomInfo, which is assigned only in setRoomInfoAndRefresh, after the
                            // load has started.
                            if (roomInfo == null || roomInfo.count == 2 || roomInfo.count == 3) {
                                serverActivities.add(bean);
                            }
                        } else {
                            if (bean.getCategory() == 4) {
                                bean.setName(AppContextHolder.getContext().getString(R.string.lucky_coins_title));
                            }
                            serverActivities.add(bean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the helper on the first call only, but re-runs its init with each new context. Lucky
     * wheel methods called before this return null or false, or do nothing.
     */
    public void init(Context context) {
        if (luckyViewHelper == null) {
            luckyViewHelper = new LuckyViewHelper(context);
        }
        // 初始化helper，传入context
        luckyViewHelper.init(context);
    }

    private LuckyViewHelper luckyViewHelper;

    /**
     * Starts a server reload, stores the room and rebuilds the lists from whatever
     * serverActivities already holds. The reload's result only shows up on a later refresh. For
     * any non-null room the result is true, because refreshActivityLists always adds the photo,
     * room call and message entries.
     */
    public boolean isShowActivityEntry(RoomItemStatus userInfo) {
        // The reload is started before the null check, so it runs even when no room is passed.
        loadServerActivities();
        if (userInfo == null)
            return false;
        this.roomInfo = userInfo;
        // 刷新
        refreshActivityLists(roomInfo);
        return visibleActivities != null && visibleActivities.size() > 0;
    }

    public RoomItemStatus getUserInfo() {
        return roomInfo;
    }

    // 更新幸运抽奖状态
    private UpdateGameAo updateGameAo;

    /**
     * The insertion order is the display order. Example: count 2, India, takeMicMode 1 and user
     * level 3 gives apply, clean, public chat, music, photo, invite, room call, message, then the
     * server entries. userInfo must be non-null.
     */
    private void refreshActivityLists(RoomItemStatus userInfo) {
        visibleActivities.clear();
        defaultActivities.clear();
        if (userInfo.count == 2 || userInfo.count == 3) {
            if (AppInfo.isIndia() && takeMicMode == 1)
                defaultActivities.add(createApplyerActivity());
            defaultActivities.add(createCleanActivity());
            defaultActivities.add(createPublicMsgActivity());//公聊
            defaultActivities.add(createMusicActivity());
        }
        defaultActivities.add(createPhotoActivity());
        // The invite entry needs a user level of at least 3.
        if (PelvobexUserModel.getUserInfo().level >= 3) {
            defaultActivities.add(createInviteActivity());
        }
        defaultActivities.add(createRoomCallActivity());
        defaultActivities.add(createMessageActivity());

        // Defaults are copied first so they always come before server entries. Category 1 server
        // entries are kept only for room counts 2 and 3.
        visibleActivities.addAll(defaultActivities);
        for (ActivityBean bean : serverActivities) {
            if (bean.getCategory() == 1) {
                if (userInfo.count == 2 || userInfo.count == 3) {
                    visibleActivities.add(bean);
                }
            } else {
                visibleActivities.add(bean);
            }
        }
    }

    /**
     * 房间类型为 2 或 3 时返回房间PK、对战和计算器入口，否则返回空列表。
     */
    public List<ActivityBean> getBottomActivities() {
        // A fresh list is built on each call. Count 2 gets room PK, then battle unless the room
        // isFinished, then the calculator. Example: count 3, not finished → battle, calculator.
        // Any other count returns an empty list.
        List<ActivityBean> roomList = new ArrayList<>();
        if (null == roomInfo) {
            return roomList;
        }
        if (roomInfo.count == 2 || roomInfo.count == 3) {

            if (roomInfo.count == 2) {
                ActivityBean bean_room_pk = createRoomPkActivity();
                roomList.add(bean_room_pk);
            }

            if (!roomInfo.isFinished()) {
                ActivityBean pk = createBattleActivity();
                roomList.add(pk);
            }

            ActivityBean calculator = createCalculatorActivity();
            roomList.add(calculator);
            return roomList;
        }
        return roomList;
    }

    /**
     * The icon reflects counterState at build time, so callers must fetch the list again after the
     * state changes.
     */
    private ActivityBean createCalculatorActivity() {
        ActivityBean calculator = new ActivityBean();
        calculator.setCategory(9);
        calculator.setName(AppContextHolder.getContext().getString(R.string.str_calculator));
        calculator.setImageResource(counterState == 0
                ? R.drawable.room_calculate_close
                : R.drawable.room_calculate_open);
        return calculator;
    }

    public UpdateGameAo getUpdateGameAo() {
        return updateGameAo;
    }

    public UpdateGameInfoBean getLuckyWheelInfo() {
        if (luckyViewHelper != null) {
            return luckyViewHelper.getGameInfo();
        }
        return null;
    }

    public boolean isLuckyWheelRunning() {
        if (luckyViewHelper != null) {
            return luckyViewHelper.hasWheelView();
        }
        return false;
    }

    /**
     * Number of new mic applications, read by getNewApplyCount when the apply entry is built.
     */
    public int pendingCount = 0;

    private ActivityBean createApplyerActivity() {
        ActivityBean cactive = new ActivityBean();
        cactive.setCategory(11);
        cactive.setName(AppContextHolder.getContext().getString(R.string.str_applyer));
        // Any non-zero count switches to the icon that marks pending applications.
        cactive.setImageResource(getNewApplyCount() != 0 ?
                R.drawable.ic_active_has_apply : R.drawable.ic_active_apply);

        return cactive;
    }

    private ActivityBean createCleanActivity() {
        ActivityBean cactive = new ActivityBean();
        cactive.setCategory(12);
        cactive.setName(AppContextHolder.getContext().getString(R.string.str_clean));
        cactive.setImageResource(R.drawable.ic_active_clean);

        return cactive;
    }

    private ActivityBean createPhotoActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(3);
        pactive.setName(AppContextHolder.getContext().getString(R.string.photo_title));
        pactive.setImageResource(R.drawable.activity_photo);

        return pactive;
    }

    private ActivityBean createRoomCallActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(1000);
        pactive.setName(AppContextHolder.getContext().getString(R.string.str_room_call));
        // Silence state 0 selects the open-call icon; any other value selects the closed one.
        if (DataHandler.getSilenceState() == 0) {
            pactive.setImageResource(R.drawable.iv_room_call_open);
        } else {
            pactive.setImageResource(R.drawable.iv_room_call_close);
        }
        return pactive;
    }

    private ActivityBean createMessageActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(996);
        pactive.setName(AppContextHolder.getContext().getString(R.string.str_message));
        // A message count of zero or below uses the plain icon; a positive count uses the red-dot
        // icon.
        if (DataHandler.messageNum <= 0) {
            pactive.setImageResource(R.drawable.iv_message_white_1);
        } else {
            pactive.setImageResource(R.drawable.iv_message_white_red);
        }
        return pactive;
    }

    private ActivityBean createMusicActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(2);
        pactive.setName(AppContextHolder.getContext().getString(R.string.music_title));
        pactive.setImageResource(R.drawable.activity_music);

        return pactive;
    }

    private ActivityBean createPublicMsgActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(13);
        pactive.setName(AppContextHolder.getContext().getString(R.string.str_public_msg));
        // Public chat state 0 selects the on icon; any other value selects the off icon.
        pactive.setImageResource(ServiceLocator.getService(RoomService.class).getRoomPublicMsgState() == 0 ? R.drawable.ic_active_public_msg_on : R.drawable.ic_active_public_msg_off);
        return pactive;
    }

    private ActivityBean createInviteActivity() {
        ActivityBean activityBean = new ActivityBean();
        activityBean.setCategory(10);
        activityBean.setName(AppContextHolder.getContext().getString(R.string.str_invite));
        activityBean.setImageResource(R.drawable.ic_active_invite);

        return activityBean;
    }

    private ActivityBean createRoomPkActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(14);
        pactive.setName(AppContextHolder.getContext().getResources().getString(R.string.str_room_pk));
        pactive.setImageResource(R.drawable.room_pk_icon_new);

        return pactive;
    }

    private ActivityBean createBattleActivity() {
        ActivityBean pactive = new ActivityBean();
        pactive.setCategory(7);
        pactive.setName(AppContextHolder.getContext().getString(R.string.str_battle));
        pactive.setImageResource(R.drawable.activity_pk);

        return pactive;
    }

    private ActivityBean createKhazanaActivity() {
        ActivityBean kactive = new ActivityBean();
        kactive.setCategory(8);
        kactive.setName(AppContextHolder.getContext().getString(R.string.str_krazy_khazana));
        kactive.setImageResource(R.drawable.activity_game);

        return kactive;
    }

    private ActivityBean createEmoticonsActivity() {
        ActivityBean eactive = new ActivityBean();
        eactive.setCategory(5);
        eactive.setName(AppContextHolder.getContext().getString(R.string.str_emoticons));
        eactive.setImageResource(R.drawable.activity_emoticons);

        return eactive;
    }

    private ActivityBean createTopicActivity() {
        ActivityBean topic = new ActivityBean();
        topic.setCategory(6);
        topic.setName(AppContextHolder.getContext().getString(R.string.str_topic));
        topic.setImageResource(R.drawable.activity_topic);

        return topic;
    }

    private ActivityBean createWeltaLixActivity() {
        ActivityBean lc = new ActivityBean();
        lc.setCategory(4);
        lc.setName(AppContextHolder.getContext().getString(R.string.lucky_coins_title));
        lc.setImageResource(R.drawable.activity_lucky_coins);

        return lc;
    }

    /**
     * Null before init or after destroy.
     */
    public ElreRexListener getElreRexListener() {
        return luckyViewHelper != null ? luckyViewHelper.getListener() : null;
    }

    /**
     * The lists are rebuilt first so icon states (silence, messages, counter, public chat) are
     * current when the picker opens.
     */
    public void showActivityPop(final Context context, final ActivitySelectListener listener) {
        refreshActivityLists(roomInfo);
        BottomPop picker = new ActivityListPop(context, new ActivitySelectListener() {

            @Override
            public void onActivitySelect(ActivityBean activityBean) {

                if (null == activityBean)
                    return;
                int category = activityBean.getCategory();
                // Categories in the first group are forwarded to the caller's listener. 1000 is
                // ignored, and categories 4, 2, 1 and 9 are handled here. Any other value shows
                // the lucky_wheel_update toast.
                switch (category) {
                    case 100:
                    case 101:
                    case 996: // 消息
                    case 3: // 相册
                    case 5: //表情
                    case 6: // 话题
                    case 7: // PK
                    case 8: //kk
                    case 10: // 邀请
                    case 11: // 上麦申请
                    case 12: // 清屏
                    case 13: //公聊
                    case 14: //房间pk
                        if (listener != null) {
                            listener.onActivitySelect(activityBean);
                        }
                        break;
                    case 1000: // 房间呼叫
                        break;
                    // The default label sits mid-switch, but Java matches case values before
                    // falling back to default, so 4, 2, 1 and 9 still reach their own cases.
                    default:
                        Toast.makeText(context, context.getString(R.string.lucky_wheel_update),
                                Toast.LENGTH_SHORT).show();
                        break;

                    case 4: // weltalix
                        WeltaLixActivity.start(context, activityBean);
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_room_weltalix_click", null);
                        break;
                    case 2: //音乐
                        // Music cannot be opened while the room is in PK; the user gets the
                        // wait_end_pk toast instead.
                        if (ServiceLocator.getService(RoomService.class).isPK()) {
                            ToastUtils.show(R.string.wait_end_pk);
                            return;
                        }
                        openMusicPlayer(context);
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_room_music_click", null);
                        break;
                    case 1:
                        if (AppActivityManager.getInstance().isLuckyWheelRunning()) {
                            Toast.makeText(context, context.getString(R.string.lucky_wheel_running),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Calls the private overload that opens the gift chooser for this
                            // entry. It is not a recursive call to this method.
                            showActivityPop(context, activityBean);
                        }
                        break;
                    case 9: //计算时长
                        toggleCalculator(context);
                        break;
                }
            }
        });
        // The context is cast to Activity. Any exception here, such as a non-Activity context, is
        // caught and the picker is simply not shown.
        try {
            picker.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * In India with the counter off, a duration picker asks for a time before sending state 1.
     * Otherwise the state is flipped directly, e.g. counterState 1 sends state 0. counterState is
     * not changed here; it changes through setCounterState or setCounterStateWithTime.
     */
    private void toggleCalculator(final Context context) {
        if (AppInfo.isIndia() && counterState == 0) {
            CalculateTimePop calculateTimePop = new CalculateTimePop(context);
            calculateTimePop.setOnCalculateTimeListener(new CalcSelectListener() {
                @Override
                public void onSelected(CalculatorConfig calTimeBean) {
                    SwitchAo switchAo = new SwitchAo();
                    switchAo.roomId = roomInfo.label;
                    switchAo.userId = roomInfo.subtitle;
                    switchAo.state = 1;
                    // counterTime is set only for mode 1. A null selection or any other mode
                    // leaves it at SwitchAo's default.
                    if (null != calTimeBean && calTimeBean.getMode() == 1) {
                        switchAo.counterTime = calTimeBean.getSeconds();
                    }
                    sendCalculatorSwitch(switchAo);
                }
            });
            calculateTimePop.show();
        } else {
            SwitchAo switchAo = new SwitchAo();
            switchAo.roomId = roomInfo.label;
            switchAo.userId = roomInfo.subtitle;
            switchAo.state = counterState == 0 ? 1 : 0;
            sendCalculatorSwitch(switchAo);
        }

    }

    /**
     * On error the server's message is shown as a toast. On success only the analytics event with
     * the room id is recorded.
     */
    private void sendCalculatorSwitch(SwitchAo switchAo) {
        ElreRexRequests.switchCounter(switchAo, new RetrofitCallback<Object>() {

            @Override
            public void onError(int httpCode, String errorMsg) {
                super.onError(httpCode, errorMsg);
                Toast.makeText(AppContextHolder.getContext(), errorMsg,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object bean) {

                HashMap<String, String> params = new HashMap<>();
                params.put("roomid", roomInfo.label);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("waka_calculator_start", params);
            }
        });
    }


    /**
     * Created lazily by openMusicPlayer. stopMusic dismisses it and clears the reference, while
     * release clears the reference without dismissing it.
     */
    private MusicPopupWindow musicPopup;

    /**
     * In-memory playlist whose isPlay and isCurrentSong flags mark the playing and selected song.
     * setSongs can replace the whole list.
     */
    private List<NativeSong> songs = new ArrayList<>();
    private SongListListener musicListener;

    public SongListListener getMusicListener() {
        return musicListener;
    }

    public List<NativeSong> getSongs() {
        return songs;
    }

    /**
     * While true, resumeOrPlay restarts the song through changeMusic instead of resuming the
     * engine. stopMusic sets it back to true.
     */
    public boolean autoPlay = true;
    public boolean isStopped;
    public boolean isPlaying;

    /**
     * 控制播放音乐
     */
    private void openMusicPlayer(final Context context) {
        // The persisted list is read only when the in-memory list is empty. Duplicates are dropped
        // using NativeSong equality, and every restored song's isPlay is cleared so none shows as
        // playing.
        if (songs.size() == 0) {
            String songsStr = null;
            try {
                // If the read throws, songsStr stays null and is still passed to the JSON parser.
                songsStr = (String) AppPreferences.getInstance().get("select_song_list", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<NativeSong> songsList = JsonUtil.json2List(songsStr, NativeSong.class);
            if (songsList != null && songsList.size() > 0) {
                for (NativeSong song : songsList) {
                    if (!(songs.contains(song))) {
                        songs.add(song);
                    }
                }
                for (NativeSong song : songs) {
                    if (null != song) {
                        song.isPlay = false;
                    }
                }
            }
        }
        // Created once. It pushes list changes into the popup only while a popup exists.
        if (musicListener == null) {
            musicListener = new SongListListener() {
                @Override
                public void onSongListChanged(List<NativeSong> songs, NativeSong delSong) {
                    if (musicPopup != null) {
                        musicPopup.setSongs(songs, delSong);
                    }
                }

                @Override
                public void onCleared() {
                }
            };
        }

        if (musicPopup == null) {
            musicPopup = new MusicPopupWindow(context);
        }

        // The floating-player controller is attached again on each open, so the popup uses
        // whichever controller was set last.
        musicPopup.setMusicListener(musicPlayListener);

        if (songs.size() > 0) {
            musicPopup.setSongs(songs, null);
            // songs is non-empty here, so getCurrentSong returns a song. The loop moves the popup
            // to its index, e.g. the current song at index 2 sets position 2.
            NativeSong currentSong = getCurrentSong();
            for (int i = 0; i < songs.size(); i++) {
                if (currentSong.equals(songs.get(i))) {
                    musicPopup.setPosition(i);
                    break;
                }
            }
            showMusicPop((Activity) context);
        } else {
            // With no songs to play, the song list screen opens instead of the popup.
            MusicListActivity.createActivity(context);
        }
    }

    /**
     * Returns the first song flagged isCurrentSong, otherwise the first song, and null only for an
     * empty list.
     */
    public NativeSong getCurrentSong() {
        if (songs.size() > 0) {
            for (NativeSong song : songs) {
                if (song.isCurrentSong)
                    return song;
            }
            return songs.get(0);
        }
        return null;

    }


    /**
     * Only isPlay is cleared. isCurrentSong stays set, so getCurrentSong still finds the paused
     * song.
     */
    public void pauseMusic() {
        IVoiceStreamService.getInstance().pausePlay();
        for (NativeSong song : songs) {
            song.isPlay = false;
        }
    }

    public void resumeOrPlay(NativeSong thisSong) {
        if (autoPlay) {
            changeMusic(thisSong);
            return;
        }
        // Resuming marks only thisSong as playing, after clearing every other song's flag.
        IVoiceStreamService.getInstance().resumePlay();
        for (NativeSong song : songs) {
            song.isPlay = false;
        }
        thisSong.isPlay = true;
    }

    public void stopMusic(boolean stopFloating) {
        // Stops the engine and resets the flags. Clearing musicPopup makes the next open build a
        // new popup, and the controller then receives code 5.
        IVoiceStreamService.getInstance().stopPlay();
        isStopped = true;
        autoPlay = true;
        isMusicFloating = false;
        if (musicPopup != null) {
            musicPopup.dismiss();
            musicPopup = null;
        }
        if (musicPlayListener != null) {
            musicPlayListener.controlFloatMusic(5);
        }
    }

    public boolean isMusicFloating() {
        return isMusicFloating;
    }

    public boolean musicPaused;
    public boolean isMusicFloating;

    private FloatMusicController musicPlayListener;

    /**
     * If the music is already floating, the new controller immediately receives code 3. The
     * listener must be non-null whenever isMusicFloating is true.
     */
    public void setFloatMusicController(FloatMusicController listener) {
        musicPlayListener = listener;
        if (isMusicFloating) {
            musicPlayListener.controlFloatMusic(3);
        }
    }

    public void showMusicPop(Activity context) {
        // openMusicPlayer always creates musicPopup, so the showAtLocation below has a popup to
        // work on.
        if (musicPopup == null) {
            openMusicPlayer(context);
        }
        musicPopup.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Plays selectSong's path, clears both flags on every song, moves the popup to the matching
     * index, then flags the selection. It saves the whole list and posts a "MusicChange" event.
     * Example: songs [A, B, C] with B selected → popup position 1, and only B is flagged. A song
     * not in the list is still played and flagged, but the popup position does not change.
     */
    public void changeMusic(NativeSong selectSong) {
        if (null == selectSong) {
            return;
        }

        IVoiceStreamService.getInstance().startPlay(selectSong.path);
        for (int i = 0; i < songs.size(); i++) {
            NativeSong song = songs.get(i);
            song.isPlay = false;
            song.isCurrentSong = false;
            if (song.equals(selectSong) && null != musicPopup) {
                musicPopup.setPosition(i);
            }
        }
        //切歌
        selectSong.isPlay = true;
        selectSong.isCurrentSong = true;
        AppPreferences.getInstance().put("select_song_list", JsonUtil.parseObj2Json(songs));
        LogUtil.logMethodLastLvel("changeMusic", "changeMusic   cutPlayMusic " + new Gson().toJson(selectSong));
        EventBusBaseData baseData = new EventBusBaseData();
        baseData.KEY = "MusicChange";
        org.greenrobot.eventbus.EventBus.getDefault().post(baseData);
    }

    /**
     * Unlike destroy, the helper reference is kept after its release, so a later init reuses the
     * same helper.
     */
    public void release() {
        if (luckyViewHelper != null) {
            luckyViewHelper.release();
        }
        musicPopup = null;
        if (weltaLixDialog != null) {
            weltaLixDialog.dismiss();
            weltaLixDialog = null;
        }
    }

    /**
     * 幸运抽奖状态发现改变进行处理
     */
    public synchronized void updateGameInfo(Context context, UpdateGameInfoBean updateGameInfoBean) {
        if (updateGameInfoBean == null) {
            return;
        }
        if (luckyViewHelper != null) {
            ZalriVelUtils.syncGameInfo(luckyViewHelper, updateGameInfoBean);

            int status = updateGameInfoBean.getStatus();
            switch (status) {
                case 0:
                    luckyViewHelper.show2(context);
                    break;
                case 1://开奖

                    // A position of -1 means there is no result yet, so nothing is shown.
                    int currentOutPosition = updateGameInfoBean.getCurrentOutPosition();
                    if (currentOutPosition == -1) {
                        return;
                    }
                    // Example of the bound below: with 5 players, size − 2 = 3, so positions 0–3
                    // are shown and position 4 returns early. A null player list skips the check.
                    List<UpdateGameInfoBean.PlayerInfoBean> currentPlayList = updateGameInfoBean.getPlayerInfo();
                    // 转盘位置超出玩家列表范围时不显示转盘
                    if (currentPlayList != null && currentPlayList.size() - 2 < currentOutPosition) {
                        return;
                    }
                    luckyViewHelper.show2(context);

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // destroy can null the helper before the delay ends, so it is checked
                            // again on the UI thread.
                            if (luckyViewHelper == null) {
                                return;
                            }
                            luckyViewHelper.finishWheel();
                        }
                    }, Math.max(updateGameInfoBean.getDelayTime(), 500L));
                    break;
                case 2:
                    // Status 2 closes the wheel, then tells the listener the game ended, if a
                    // listener is set.
                    resetLuckyWheel();
                    if (luckyViewHelper != null && luckyViewHelper.getListener() != null) {
                        luckyViewHelper.getListener().endGame();
                    }
                    break;
                case 3:
                    // Status 3 shows the closing notice before dismissing the wheel.
                    showLuckyWheelCloseTips(context, updateGameInfoBean);
                    resetLuckyWheel();
                    break;
            }
        }
    }

    private void showLuckyWheelCloseTips(final Context context, final UpdateGameInfoBean updateGameInfo) {
        // Users of type 3 get no closing notice.
        if (updateGameInfo.getUserType() == 3) {
            return;
        }
        String content = "";
        // chipType 为 0 时免费
        if (updateGameInfo.getChipType() == 0) {
            content = context.getString(R.string.lucky_wheel_close_free);
        } else {
            // The chip price is formatted into the lucky_wheel_close string for paid games.
            int price = updateGameInfo.getChipPrice();
            content = context.getString(R.string.lucky_wheel_close, price);
        }
        AppCustomTipsDialog tipsDialog = new AppCustomTipsDialog.Builder(context).setTitle(context.getString(R.string.lucky_wheel_tips_title))
                .setContent(content).setCancel(false)
                .setConfirm(context.getString(R.string.lucky_wheel_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build();
        tipsDialog.show();

    }

    public void resetLuckyWheel() {
        if (luckyViewHelper != null) {
            luckyViewHelper.dismissWheel();
        }
    }

    public void setLuckyWheelAnim(boolean isAnim) {
        if (luckyViewHelper != null) {
            luckyViewHelper.setFloatVisible(isAnim);
        }
    }

    /**
     * The wheel is shown only for an Activity context, since it is displayed over an activity
     * window.
     */
    public void showLuckyWheelIfActivity(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (luckyViewHelper != null) {
            luckyViewHelper.show2(context);
        }
    }

    //========================weltalix============================

    private WeltaLixDialog weltaLixDialog;
    /**
     * Created only when the WeltaLix dialog reports a grant.
     */
    private WeltaLixTipsDialog coinsPopup;

    /**
     * Any showing dialogs are dismissed and replaced first, so at most one of each is held. The
     * grant callback opens the tips dialog with the granted info.
     */
    public void showWeltaLix(final Context context, WeltaLixInfo coinsInfo) {
        if (weltaLixDialog != null && weltaLixDialog.isShowing()) {
            weltaLixDialog.dismiss();
            weltaLixDialog = null;
        }
        if (coinsPopup != null && coinsPopup.isShowing()) {
            coinsPopup.dismiss();
            coinsPopup = null;
        }
        weltaLixDialog = new WeltaLixDialog(context, coinsInfo, new WeltaLixDialog.WeltaLixGrantListener() {
            @Override
            public void onWeltaLixGranted(WeltaLixInfo info) {
                coinsPopup = new WeltaLixTipsDialog(context, info, 0);
                coinsPopup.show();
            }
        });
        weltaLixDialog.show();

        PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_room_weltalix_exposure", null);

    }

    /**
     * Gift chooser for a category 1 entry. Confirming a gift starts the lucky wheel through
     * GiftPopHandler.
     */
    private void showActivityPop(final Context context, ActivityBean activityBean) {
        GiftChoosePop giftpop = new GiftChoosePop(context, activityBean);
        giftpop.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        giftpop.setOnGiftPopListener(new GiftPopHandler(this, context));
    }

    /**
     * 查询活动弹窗，需要弹出的按 sort 加入弹窗队列后依次显示
     */
    public void loadActivityPops(final Context context, ActivityAo requestBean, final PopClickListener popClickListener) {
        // Only popups with popup == 1 are queued, using sort as their priority. scheduleShowNext
        // is called once after the whole response is queued, even when nothing was added. A null
        // response does nothing.
        ElreRexRequests.queryActivityPopups(requestBean, new RetrofitCallback<List<ActivityPopBean>>() {
            @Override
            public void onSuccess(List<ActivityPopBean> bean) {
                if (bean != null) {
                    for (ActivityPopBean popBean : bean) {
                        // 筛选需要显示的弹窗
                        if (popBean.popup == 1) {
                            ActivityPopDialog popDialog = new ActivityPopDialog(context, popBean, popClickListener);
                            PopDialogQueue.DialogParam popDialogParam = new PopDialogQueue.DialogParam
                                    .DialogParamBuilder()
                                    .setDialog(popDialog)
                                    .setPriority(popBean.sort)
                                    .build();
                            PopDialogQueue.getInstance().addDialog(popDialogParam);
                        }
                    }
                    PopDialogQueue.getInstance().scheduleShowNext();
                }
            }
        });
    }

    /**
     * Takes effect on the next list refresh.
     */
    public void setTakeMicMode(Integer takeMicMode) {
        this.takeMicMode = takeMicMode;
    }

    public int getNewApplyCount() {
        return pendingCount;
    }

    /**
     * Read when the apply entry is built, so its icon changes on the next refresh.
     */
    public void setNewApplyCount(int hasNewApply) {
        this.pendingCount = hasNewApply;
    }

    /**
     * Does nothing before init or after destroy, so the listener must be set again after a new
     * init.
     */
    public void setElreRexListener(ElreRexListener listener) {
        if (luckyViewHelper != null) {
            luckyViewHelper.setListener(listener);
        }
    }

    /**
     * Unlike release, this drops the helper reference, so lucky wheel calls do nothing until init
     * creates a new helper.
     */
    public void destroy() {
        if (luckyViewHelper != null) {
            luckyViewHelper.setListener(null);
            luckyViewHelper = null;
        }
        musicPlayListener = null;
    }

    /**
     * Stores the caller's list reference, so later changes to either side are shared. A null list
     * would fail in the size checks of the music methods.
     */
    public void setSongs(List<NativeSong> songs) {
        this.songs = songs;
    }

    public void setCounterState(int state) {
        this.counterState = state;
    }

    /**
     * Besides setting the state, posts a CalcTimeBean with the time and the new state on the
     * EventBus.
     */
    public void setCounterStateWithTime(long time, int state) {
        this.counterState = state;
        org.greenrobot.eventbus.EventBus.getDefault().post(new CalcTimeBean(time, this.counterState));
    }

    /**
     * Searches visible entries, then server entries, for category 100 or 8 whose paramConfig JSON
     * has a subCategory equal to type. Example: type 2 matches {"subCategory":2}. optInt yields 0
     * when the key is missing, so type 0 also matches configs without it. Returns null if nothing
     * matches or if parsing throws before a match.
     */
    public String getGameConfig(int type) {
        String paramConfig = null;
        try {
            for (ActivityBean bean : visibleActivities) {
                if (bean == null)
                    continue;
                if (bean.getCategory() == 100 || bean.getCategory() == 8) {
                    String config = bean.getParamConfig();
                    if (!TextUtils.isEmpty(config)) {
                        JSONObject object = new JSONObject(config);
                        int subCategory = object.optInt("subCategory");
                        if (type == subCategory) {
                            paramConfig = config;
                            break;
                        }
                    }
                }
            }
            if (paramConfig == null) {
                for (ActivityBean bean : serverActivities) {
                    if (bean == null)
                        continue;
                    if (bean.getCategory() == 100 || bean.getCategory() == 8) {
                        String config = bean.getParamConfig();
                        if (!TextUtils.isEmpty(config)) {
                            JSONObject object = new JSONObject(config);
                            int subCategory = object.optInt("subCategory");
                            if (type == subCategory) {
                                return config;
                            }
                        }
                    }
                }
            } else {
                return paramConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramConfig;
    }

    /**
     * Only stores the info on the helper, with none of the status handling done by updateGameInfo.
     */
    public void updateLuckyWheel(UpdateGameInfoBean updateGameInfoBean) {
        if (luckyViewHelper != null) {
            luckyViewHelper.setGameInfo(updateGameInfoBean);
        }
    }

    /**
     * Returns categories 8, 100 and 101. The beans are the same objects held in serverActivities,
     * so clearing their selection is visible there too.
     */
    public List<ActivityBean> getSelectableActivities() {
        List<ActivityBean> beanList = new ArrayList<>();
        if (this.serverActivities != null) {
            for (ActivityBean bean : this.serverActivities) {
                int category = bean.getCategory();
                if (category == 8 || category == 100 || category == 101) {
                    bean.setSelect(false);
                    beanList.add(bean);
                }
            }
        }
        return beanList;
    }

    /** Starts the lucky wheel with the gift the owner chose (event 3001). */
    static class GiftPopHandler implements GiftChoosePop.GiftPopListener {
        /**
         * A static nested class, yet it can read the manager's private fields because Java allows
         * nested classes to access their outer class's private members.
         */
        private final AppActivityManager manager;
        private final Context context;

        GiftPopHandler(AppActivityManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void onGiftConfirmed(boolean selfJoin, com.app.activitylib.elrerex.bean.GiftChooseBean selectedGift) {
            // selfJoin becomes 1 or 0 in the request. Storing it on the manager makes it available
            // from getUpdateGameAo. Once the helper accepts the update, the callback shows the
            // wheel if the context is an Activity.
            UpdateGameAo ao = ZalriVelUtils.createGameAo(3001, selfJoin ? 1 : 0, selectedGift);
            manager.updateGameAo = ao;
            manager.cacheKey = ao.userId;
            if (manager.luckyViewHelper != null) {
                manager.luckyViewHelper.updateGame(ao, () -> manager.showLuckyWheelIfActivity(context));
            }
        }

        @Override
        public void showIntroduce(String url) {
            // The URL is dropped when no listener is set, such as before init or after destroy.
            ElreRexListener l = manager.getElreRexListener();
            if (l != null) l.showIntroduce(url);
        }
    }
}
