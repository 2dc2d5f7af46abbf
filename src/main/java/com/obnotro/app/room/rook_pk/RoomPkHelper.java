/*
 * Runs the room PK flow on top of a LiveRoomActivity's decor view: the invite and match pops, a
 * small waiting badge with a timeout, the PK panel and its collapsed badge, the VS animation, the
 * punishment banner and the muting of PK participants' audio. A PK info message enters through
 * setRoomPkInfo. That call builds the panel views if needed, passes the message to them, restarts
 * the match clock and closes any waiting state. Two Rx countdowns are kept apart: pkDisposable
 * drives the match clock, and disposable drives the waiting timeout, which ends in
 * clearPkWaitInfo(1). isRunning and roomPkInfoMsg are static, so every instance shares them.
 * destroy() should be called on teardown to stop both timers and remove the views.
 */
package com.obnotro.app.room.rook_pk;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGACallback;
import app.fileutil.KeyValueStore;

import com.opensource.svgaplayer.SVGAImageView;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgMicroSpeak;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkViewTag;
import com.obnotro.app.room.rook_pk.ui.ChooseRoomPop;
import com.obnotro.app.room.rook_pk.ui.InvitationRoomPop;
import com.obnotro.app.room.rook_pk.ui.PkPunishView;
import com.obnotro.app.room.rook_pk.ui.RoomDragView;
import com.obnotro.app.room.rook_pk.ui.RoomPkInvitePop;
import com.obnotro.app.room.rook_pk.ui.RoomPkWaitingPop;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;
import com.obnotro.freecall.message.pojo.RoomPkSwitchMsg;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import app.context.AppContextHolder;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RoomPkHelper {
    public static final String TAG = "RoomPkHelper";
    private Context mContext;
    /**
     * Holds the match-clock subscription; each startCountDown(RoomPkInfoMsg) disposes the old one
     * before it subscribes again.
     */
    private Disposable pkDisposable;
    /**
     * Set to true once addRoomPkView has attached the panel views, and reset in destroyRoomPkView.
     */
    public static boolean isRunning;
    private RoomDragView roomDragView;
    private RoomPkTempView roomPkTempView;
    private RoomPkListener roomPkListener;
    private ViewGroup decorView;
    /**
     * Read by checkPollState and muteRoomPkUserVoice, which both return early while it is null.
     * This class only resets it, in destroyRoomPkView; setRoomPkInfo's parameter of the same name
     * hides it.
     */
    public static RoomPkInfoMsg roomPkInfoMsg;
    private RoomPkWaitingPop roomPkWaitingPop;
    private RoomPkWaitView roomPkWaitView;
    /**
     * Holds the waiting-timeout subscription created by the private startCountDown;
     * clearPkWaitInfo and destroy dispose it.
     */
    private Disposable disposable;
    private RoomPkInvitePop roomPkInvitePop;
    private RoomPkInviteView inviteView;

    /**
     * Uids muted by muteRoomPkUserVoice; checkMicro unmutes them once they appear on a micro seat,
     * and destroyRoomPkView clears the set. Because add returns false for a uid already present,
     * no uid is muted twice.
     */
    private final HashSet<Long> muteHash = new HashSet<>();


    public RoomPkHelper(Context context, RoomPkListener roomPkListener) {
        this.mContext = context;
        this.roomPkListener = roomPkListener;
        // The cast means any context other than a LiveRoomActivity, or null, throws here, so an
        // instance always holds a LiveRoomActivity in mContext.
        decorView = (ViewGroup) ((LiveRoomActivity) context).getWindow().getDecorView();
    }


    /**
     * Returns true when the stored snapshot has a strictly higher poll than the incoming value for
     * either side, which marks the incoming update as stale. For example, stored self 120 and
     * other 80 against incoming self 100 and other 90 gives 120 > 100, so the update is dropped.
     */
    private boolean checkPollState(long selfPoll, long otherPoll) {
        if (roomPkInfoMsg == null) {
            return false;
        }
        RoomPkInfoMsg.RoomPkBean selfRoomBean = roomPkInfoMsg.getSelfRoomBean(RoomManager.getInstance().getMyRoomId());
        RoomPkInfoMsg.RoomPkBean otherRoomBean = roomPkInfoMsg.getOtherRoomBean(RoomManager.getInstance().getMyRoomId());
        if (selfRoomBean == null || otherRoomBean == null) {
            return false;
        }
        return selfRoomBean.poll > selfPoll || otherRoomBean.poll > otherPoll;
    }

    private void destroyRoomInviteView() {
        // Exceptions from clearing or removing the view are only printed, so the caller's teardown
        // keeps going.
        try {
            if (decorView != null && inviteView != null) {
                inviteView.clearInfo();
                decorView.removeView(inviteView);
                inviteView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyRoomWaitView() {
        try {
            if (decorView != null && roomPkWaitView != null) {
                decorView.removeView(roomPkWaitView);
                roomPkWaitView.clearInfo();
                roomPkWaitView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The runnable is the continuation. It runs at once when there is no message, when there is no
     * banner to show, or when an exception is caught; otherwise it runs after the banner has
     * stayed up for 6000 ms and been removed.
     */
    private void roomPkPunish(RoomPkInfoMsg roomPkInfoMsg, Runnable runnable) {
        try {
            if (roomPkInfoMsg == null) {
                runnable.run();
                return;
            }
            List<RoomPkInfoMsg.PunishBean> pkPunishList = roomPkInfoMsg.pkPunishList;
            // A pkPunishOption of -1 skips the banner even when the punish list has entries.
            if (pkPunishList != null && pkPunishList.size() > 0 && roomPkInfoMsg.pkPunishOption != -1) {
                PkPunishView pkPunishView = new PkPunishView(mContext);
                pkPunishView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pkPunishView.setPunishInfo(pkPunishList, roomPkInfoMsg.pkPunishOption);
                decorView.addView(pkPunishView);
                // Puts the banner's top edge at half the screen height, for example 1000 px on a
                // 2000 px screen.
                pkPunishView.setTranslationY(ScreenUtil.getScreenHeight(mContext) >> 1);
                ThreadUtils.runOnUiThread(() -> {
                    if (decorView != null) {
                        decorView.removeView(pkPunishView);
                        runnable.run();
                    }
                }, 6000);
            } else {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runnable.run();
        }

    }

    /**
     * Opens the room chooser at the bottom of the window. Choosing a room closes the invite pop
     * and switches to the waiting state for that invitation; the match callback does nothing here.
     */
    private void showRoomChoose(long pkMatchingTimes, int pkMode) {
        ChooseRoomPop chooseRoomPop = new ChooseRoomPop(mContext, pkMatchingTimes, pkMode);
        chooseRoomPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        chooseRoomPop.setPkChooseListener(new PkChooseListener() {
            @Override
            public void inviteRoom(@NonNull InvitePkBean invitePkBean) {
                // roomPkInvitePop may not exist when the room chooser is opened from the waiting
                // pop.
                if (roomPkInvitePop != null) {
                    roomPkInvitePop.dismiss();
                }
                showPkWaitState(invitePkBean, null);
            }

            @Override
            public void matchRoom(@NonNull RoomPkMatchBean PkMatchBean) {

            }

            @Override
            public void exitPk() {
                if (roomPkInvitePop != null) {
                    roomPkInvitePop.dismiss();
                }
            }
        });
    }

    /**
     * add pkView
     * 添加pk下方窗口
     */
    public void addRoomPkView() {
        // destroyRoomPkView nulls both view fields, so both views are built fresh on every call,
        // and a panel that was already showing first triggers pkEnd.
        destroyRoomPkView();
        if (mContext == null || !(mContext instanceof LiveRoomActivity)) {
            return;
        }
        if (((LiveRoomActivity) mContext).isFinishing()) {
            return;
        }
        if (roomDragView == null) {
            roomDragView = new RoomDragView(mContext);
            roomDragView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            roomDragView.setTag(new RoomPkViewTag());
            roomDragView.setOnPkViewListener(new RoomDragView.OnPkViewListener() {
                @Override
                public void close() {
                    // Before removal, a chat PK also posts a RoomPkSwitchMsg with 0 on the
                    // EventBus.
                    if (roomDragView != null && roomDragView.getRoomPkInfoMsg().isChatPk()) {
                        EventBus.getDefault().post(new RoomPkSwitchMsg(0, null, null, null));
                    }
                    destroyRoomPkView();
                }

                @Override
                public void onMute(boolean mute, int ownerUid) {
                    if (roomPkListener != null) {
                        roomPkListener.pkRoomOwnerMute(mute);
                    }
                    // The listener is told about the mute in every case, but the voice engine call
                    // is skipped when ownerUid is 0.
                    if (ownerUid != 0) {
                        IVoiceStreamService.getInstance().muteRemoteAudio(ownerUid, mute);
                    }
                }

                @Override
                public void sendGift() {
                    EventBus.getDefault().post("showRoomChatFragmentGiftPop");
                }

                @Override
                public void scale() {
                    // Collapses the panel into the small badge; the badge's handUp reverses this.
                    roomPkTempView.setVisibility(View.VISIBLE);
                    roomDragView.setVisibility(View.GONE);
                }
            });
        }
        if (roomPkTempView == null) {
            roomPkTempView = new RoomPkTempView(mContext);
            roomPkTempView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(100), ScreenUtil.dpToPx(50)));
            roomPkTempView.setTag(new RoomPkTempTag());
            roomPkTempView.setOnHandUpListener(new RoomPkTempView.OnHandUpListener() {
                @Override
                public void handUp() {
                    roomPkTempView.setVisibility(View.GONE);
                    roomDragView.setVisibility(View.VISIBLE);
                    roomDragView.setVISIBLE();
                }
            });
            // The badge starts hidden, so only the panel is visible at first.
            roomPkTempView.setVisibility(View.GONE);
        }
        // Both views go onto the decor view at full size, then are moved with translations instead
        // of layout rules.
        decorView.addView(roomDragView);
        decorView.addView(roomPkTempView);
        roomDragView.setTranslationX(0);
        roomDragView.setTranslationY((ScreenUtil.getScreenHeight(mContext) >> 1));
        // The badge sits 120 dp from the far edge, with the sign flipped for RTL. For example,
        // with a 1080 px wide screen where 120 dp is 360 px, x is 720 in LTR and -720 in RTL.
        if (RTLUtil.isRTL(AppContextHolder.getContext())) {
            roomPkTempView.setTranslationX((-ScreenUtil.getScreenWidth(mContext) + ScreenUtil.dpToPx(120)));
        } else {
            roomPkTempView.setTranslationX((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(120)));
        }
        roomPkTempView.setTranslationY((ScreenUtil.getScreenHeight(mContext) >> 1));
        isRunning = true;
    }


    /**
     * Unmutes muted users who now have a seat. The loop stops after the first match, so each call
     * unmutes at most one uid.
     */
    public void checkMicro(List<MicroBean> list) {
        if (muteHash.size() == 0) {
            return;
        }
        if (list == null) {
            return;
        }
        for (MicroBean microBean : list) {
            if(microBean.userInfo==null){
                continue;
            }
            if (muteHash.contains(microBean.userInfo.uid)) {
                muteHash.remove(microBean.userInfo.uid);
                // The long uid is narrowed to int for the voice engine, the same way it was when
                // it was muted.
                IVoiceStreamService.getInstance().muteRemoteAudio((int) microBean.userInfo.uid,false);
                break;
            }
        }
    }


    /**
     * For every event this clears the waiting badge and its timer. Event 0 also dismisses the
     * waiting pop. Events 1 (timeout), 2 (invite cancelled) and 3 (match cancelled) instead ask
     * the server for the current PK info. Any other value only does the shared clearing.
     */
    public void clearPkWaitInfo(int event) {
        destroyRoomWaitView();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (roomPkWaitingPop != null) {
            roomPkWaitingPop.clearInfo();
        }
        if (event == 0) {
            if (roomPkWaitingPop != null) {
                roomPkWaitingPop.dismiss();
                roomPkWaitingPop = null;
            }

        } else if (event == 1 || event == 2 || event == 3) {
            RoomPkAo roomPkAo = new RoomPkAo();
            roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
            roomPkAo.userId = PelvobexUserModel.getUserId();
            // A non-null reply is posted on the EventBus. Only for event 1 does an error or an
            // empty reply reopen the waiting pop in its timed-out state.
            RoomPkProxy.queryPkInfo(roomPkAo, new RetrofitCallback<RoomPkInfoMsg>() {

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    if (event == 1) {
                        if (roomPkWaitingPop != null) {
                            roomPkWaitingPop.setTimeOut();
                            roomPkWaitingPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                    }

                }

                @Override
                public void onSuccess(RoomPkInfoMsg roomPkInfoMsg) {
                    if (roomPkInfoMsg != null) {
                        // Stamps the arrival time so that startCountDown can subtract the delay
                        // before the clock starts.
                        roomPkInfoMsg.startLocalTime = System.currentTimeMillis();
                        EventBus.getDefault().post(roomPkInfoMsg);
                    } else {
                        if (event == 1) {
                            if (roomPkWaitingPop != null) {
                                roomPkWaitingPop.setTimeOut();
                                roomPkWaitingPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * When isCheck is true in a non-chat room, the introduction dialog is shown once instead of
     * the invite pop. The flag is saved right away, and the dialog's start button calls back with
     * false to skip the check.
     */
    public void clickRoomPk(boolean isCheck) {
        boolean isVoiceRoom = RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().isChatRoom();
        if (!isVoiceRoom && isCheck && !KeyValueStore.getBoolean(AppContextHolder.getContext(), "has_show_room_pk_intruduce", false)) {
            RoomPkIntroduceDialog roomPkIntroduceDialog = new RoomPkIntroduceDialog(mContext, new RoomPkIntroduceDialog.Companion.OnClickStartPk() {

                @Override
                public void startPk() {
                    clickRoomPk(false);
                }
            });
            roomPkIntroduceDialog.show();
            KeyValueStore.putBoolean(AppContextHolder.getContext(), "has_show_room_pk_intruduce", true);
            return;
        }
        // While a match or invite is still loading, the existing waiting pop is shown again
        // instead of a new invite pop.
        if (roomPkWaitingPop != null && roomPkWaitingPop.isLoading()) {
            roomPkWaitingPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return;
        }
        if (roomPkInvitePop != null) {
            roomPkInvitePop = null;
        }
        // A new invite pop is built on each call, and its listeners close over this field.
        roomPkInvitePop = new RoomPkInvitePop(mContext);
        roomPkInvitePop.setOnSelectInvitePk(new RoomPkInvitePop.OnSelectInvitePk() {
            @Override
            public void confirmInvite(long pkMatchingTimes, int pkMode) {
                showRoomChoose(pkMatchingTimes, pkMode);
            }


            @Override
            public void matchRoom(RoomPkMatchBean pkMatchBean) {
                roomPkInvitePop.dismiss();
                showPkWaitState(null, pkMatchBean);
            }

            @Override
            public void checkInvitation() {
                // Accepting an invitation only dismisses the invite pop here.
                InvitationRoomPop invitationRoomPop = new InvitationRoomPop(mContext);
                invitationRoomPop.setInvitationListener(new PkInvitationListener() {
                    @Override
                    public void agreeInvitation(@NonNull RoomPkInfoMsg roomPkInfoMsg1) {
                        roomPkInvitePop.dismiss();
                    }
                });
                invitationRoomPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
        roomPkInvitePop.checkRedPoint();
        roomPkInvitePop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


    /**
     * The listener is dropped before destroyRoomPkView runs, so destroy never delivers pkEnd.
     */
    public void destroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (pkDisposable != null) {
            pkDisposable.dispose();
            pkDisposable = null;
        }
        roomPkListener = null;
        destroyRoomPkView();
        destroyRoomInviteView();
        destroyRoomWaitView();

    }

    /**
     * remove all pk View
     * 销毁pk窗口
     */
    public void destroyRoomPkView() {
        try {
            if (decorView != null && roomDragView != null) {
                decorView.removeView(roomDragView);
                roomDragView = null;
                // pkEnd is reported only when a panel view was actually removed, and the muted set
                // is cleared along with it.
                if (roomPkListener != null) {
                    roomPkListener.pkEnd();
                }
                muteHash.clear();
            }
            if (decorView != null && roomPkTempView != null) {
                decorView.removeView(roomPkTempView);
                roomPkTempView = null;
            }
            if (decorView != null && inviteView != null) {
                decorView.removeView(inviteView);
                inviteView.clearInfo();
                inviteView = null;
            }
            // The shared static state is reset here, even when none of the views existed.
            if (decorView != null) {
                isRunning = false;
                roomPkInfoMsg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Needs the panel field and a decor child tagged RoomPkViewTag; note that the invite banner
     * carries the same tag.
     */
    public boolean isStartPk() {
        if (roomDragView == null) {
            return false;
        }
        if (decorView == null) {
            return false;
        }
        for (int i = 0; i < decorView.getChildCount(); i++) {
            if (decorView.getChildAt(i).getTag() instanceof RoomPkViewTag) {
                return true;
            }
        }
        return false;
    }


    /**
     * Animates the speaking indicator only during PK states 20 and 30 while the PK connection is
     * up. Only the first entry of the sparse array is used: its key is checked with isInSelfRoom
     * and its value is the volume.
     */
    public void microSpeak(MsgMicroSpeak event) {
        if (roomDragView == null) {
            return;
        }
        if (roomDragView.getRoomPkInfoMsg() == null) {
            return;
        }
        if (!RoomManager.getInstance().isInRoomPkConn()) {
            return;
        }
        if (roomDragView.getRoomPkInfoMsg().state != 20 && roomDragView.getRoomPkInfoMsg().state != 30) {
            return;
        }
        if (event.sparseIntArray == null) {
            return;
        }
        if (event.sparseIntArray.size() <= 0) {
            return;
        }
        boolean isSelf = RoomManager.getInstance().isInSelfRoom(event.sparseIntArray.keyAt(0));
        int volume = event.sparseIntArray.valueAt(0);
        roomDragView.startMicroAnimation(isSelf, volume);
    }

    /**
     * Mutes a user in a PK, except the other room's owner, whose audio is handled by the panel's
     * onMute. An owner id of 0 stops the call. Because the uid is added to the set first, muting
     * the same uid again does nothing.
     */
    public void muteRoomPkUserVoice(long uid) {
        if(roomPkInfoMsg==null){
            return;
        }
        int otherRoomOwnerId = roomPkInfoMsg.getOtherRoomOwnerId(RoomManager.getInstance().getMyRoomId());
        if(otherRoomOwnerId==0){
            return;
        }
        if (uid != otherRoomOwnerId) {
            if(muteHash.add(uid)){
                IVoiceStreamService.getInstance().muteRemoteAudio((int) uid,true);
            }
        }
    }

    /**
     * Plays vsbig.svga once over the whole window. When the message carries a punishment, the
     * panel is hidden during the animation and shown again once the punishment banner's
     * continuation runs.
     */
    public void roomPkEffect(RoomPkInfoMsg roomPkInfoMsg) {
        if (mContext == null) {
            return;
        }
        if (!(mContext instanceof LiveRoomActivity)) {
            return;
        }
        if (((LiveRoomActivity) mContext).isFinishing()) {
            return;
        }
        if (roomPkInfoMsg.hasPunish()) {
            if (roomDragView != null) {
                roomDragView.setVisibility(View.INVISIBLE);
            }
        }

        SVGAImageView svgaImageView = new SVGAImageView(mContext);
        svgaImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(svgaImageView);
        svgaImageView.setLoops(1);
        svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if (decorView != null && svgaImageView != null) {
                    // Stops and clears the player before removing it, so it is not left attached
                    // after one loop.
                    svgaImageView.clearAnimation();
                    svgaImageView.clear();
                    decorView.removeView(svgaImageView);
                }

                if (roomPkInfoMsg.hasPunish()) {
                    roomPkPunish(roomPkInfoMsg, new Runnable() {
                        @Override
                        public void run() {
                            if (roomDragView != null) {
                                roomDragView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }


            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
        SVGUtils.loadAssetsImage(mContext, "vsbig.svga", svgaImageView);
    }

    private void onScreenMsg(String roomId, String msg){
    }

    public void setRoomPkInfo(RoomPkInfoMsg roomPkInfoMsg) {
        if (roomPkInfoMsg == null) {
            return;
        }
        // The panel is created only when either view is missing and the state is not 40, and
        // pkStart fires after the views exist.
        if ((this.roomDragView == null || this.roomPkTempView == null)&&roomPkInfoMsg.state!=40) {
            addRoomPkView();
            if (roomPkListener != null) {
                roomPkListener.pkStart(roomPkInfoMsg);
            }
        }
        RoomPkInfoMsg.RoomPkBean selfRoomBean = roomPkInfoMsg.getSelfRoomBean(RoomManager.getInstance().getMyRoomId());
        RoomPkInfoMsg.RoomPkBean otherRoomBean = roomPkInfoMsg.getOtherRoomBean(RoomManager.getInstance().getMyRoomId());
        // ignore info changes that carry older poll values than the current ones
        if (roomPkInfoMsg.msgType == 2323 && selfRoomBean != null && otherRoomBean != null && checkPollState(selfRoomBean.poll, otherRoomBean.poll)) {
            return;
        }
        // msgType 2321 with state 10 has no side effect here. 2321 with state 20 plays the VS
        // effect, and 2322 shows the red packet text while the own room's state is 1 or 3.
        if (roomPkInfoMsg.msgType == 2321 && roomPkInfoMsg.state == 10) {
        } else {
            if (roomPkInfoMsg.msgType == 2321 && roomPkInfoMsg.state == 20) {
                roomPkEffect(roomPkInfoMsg);
                if (selfRoomBean != null) {
                    onScreenMsg(String.valueOf(selfRoomBean.roomId), mContext.getString(R.string.str_freedom_fire_party));
                }

            } else if (roomPkInfoMsg.msgType == 2322) {
                if (selfRoomBean.state == 1 || selfRoomBean.state == 3) {
                    if (!TextUtils.isEmpty(roomPkInfoMsg.redPacketToast)) {
                        onScreenMsg(String.valueOf(selfRoomBean.roomId), roomPkInfoMsg.redPacketToast);
                    }

                }
            }
        }
        // Both views always receive the message, but the clock restarts only while the panel
        // exists.
        if (roomDragView != null) {
            roomDragView.setRoomPkInfoMsg(roomPkInfoMsg);
        }
        if (roomPkTempView != null) {
            roomPkTempView.setRoomPkInfoMsg(roomPkInfoMsg);
        }
        if (roomDragView != null) {
            startCountDown(roomPkInfoMsg);
        }
        // Any arriving PK info ends the waiting state and dismisses the waiting pop.
        clearPkWaitInfo(0);

        // State 30 additionally switches the listener into the punishment stage.
        if (roomPkInfoMsg.state == 30) {
            if (roomPkListener != null) {
                roomPkListener.changeStateToPunish();
            }
        }

    }


    /**
     * Shows the waiting badge and pop, with a timeout taken from the invitation, or from the match
     * if there is no invitation. The expiry in milliseconds becomes seconds plus one: 30000 ms
     * gives 31 ticks, and the default when both are null is also 31.
     */
    public void showPkWaitState(InvitePkBean invitePkBean, RoomPkMatchBean roomPkMatchBean) {
        long expireTime;
        if (invitePkBean != null) {
            expireTime = invitePkBean.expireTime / 1000 + 1;
        } else if (roomPkMatchBean == null) {
            expireTime = 31;
        } else {
            expireTime = roomPkMatchBean.expireTime / 1000 + 1;
        }
        // Clearing with event 0 first dismisses any earlier waiting pop and timer, so only one
        // wait runs at a time.
        clearPkWaitInfo(0);
        if (roomPkWaitView == null) {
            roomPkWaitView = new RoomPkWaitView(mContext);
            roomPkWaitView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(100), ScreenUtil.dpToPx(72)));
        }
        if (decorView != null) {
            // Any earlier wait view was cleared through clearPkWaitInfo above, because adding a
            // view that still has a parent throws.
            decorView.addView(roomPkWaitView);
        }

        if (RTLUtil.isRTL(AppContextHolder.getContext())) {
            roomPkWaitView.setTranslationX((-ScreenUtil.getScreenWidth(mContext) + ScreenUtil.dpToPx(120)));
        } else {
            roomPkWaitView.setTranslationX((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(120)));
        }
        roomPkWaitView.setTranslationY((ScreenUtil.getScreenHeight(mContext) >> 1));

        // Mode 0 is used for a match, and 1 for an invitation or when neither is given.
        roomPkWaitView.startWait(roomPkMatchBean != null ? 0 : 1);
        // Each tick writes the remaining seconds to both the pop and the badge; when the count
        // ends, clearPkWaitInfo(1) asks the server whether the PK has started.
        startCountDown(expireTime, new OnPkCountListener() {
            @Override
            public void timeInterval(long time) {
                if (roomPkWaitingPop != null) {
                    if (roomPkWaitingPop.getTvTime() != null) {
                        roomPkWaitingPop.setCountText(time + "s");
                    }
                }
                if (roomPkWaitView != null) {
                    roomPkWaitView.timeInterval(time + "s");
                }
            }

            @Override
            public void complete() {
                clearPkWaitInfo(1);
            }
        });
        roomPkWaitView.setOnHandUpListener(new RoomPkWaitView.OnHandUpListener() {
            // Tapping the badge reopens the waiting pop.
            @Override
            public void handUp() {
                if (roomPkWaitingPop != null) {
                    roomPkWaitingPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        roomPkWaitingPop = new RoomPkWaitingPop(mContext, invitePkBean, roomPkMatchBean);
        roomPkWaitingPop.setOnPkWaitListener(new RoomPkWaitingPop.OnPkWaitListener() {
            @Override
            public void inviteOther(long pkMatchingTimes, int pkMode) {
                // A matching time of 0 or a mode of -1 reopens the invite pop without the
                // intro check, instead of opening the room chooser.
                if (pkMatchingTimes == 0 || pkMode == -1) {
                    clickRoomPk(false);
                    return;
                }
                showRoomChoose(pkMatchingTimes, pkMode);

            }

            @Override
            public void matchCancel() {
                clearPkWaitInfo(3);
            }

            @Override
            public void inviteCancel() {
                clearPkWaitInfo(2);
            }
        });
        roomPkWaitingPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Ignored while a PK panel is showing, and any earlier banner is replaced. The banner sits 70
     * dp plus the action bar height above the screen bottom. For example, a 2000 px screen with 70
     * dp as 210 px and a 168 px bar gives y = 1622.
     */
    public void showRoomInviteView(RoomPkInviteMsg roomPkInviteMsg) {
        if (isStartPk()) {
            return;
        }
        destroyRoomInviteView();
        inviteView = new RoomPkInviteView(mContext);
        inviteView.setRoomPkInviteMsg(roomPkInviteMsg);
        inviteView.setOnPkInviteListener(new RoomPkInviteView.OnPkInviteListener() {
            @Override
            public void close() {
                destroyRoomInviteView();
            }

            @Override
            public void matchRoom(@NonNull RoomPkMatchBean roomPkMatchBean) {
                destroyRoomInviteView();
                showPkWaitState(null, roomPkMatchBean);
            }

            @Override
            public void agree(boolean agree) {
                destroyRoomInviteView();
            }
        });
        inviteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(68)));
        inviteView.setTag(new RoomPkViewTag());
        decorView.addView(inviteView);
        inviteView.setTranslationX(0);
        inviteView.setTranslationY((ScreenUtil.getScreenHeight(mContext) - ScreenUtil.dpToPx(70) - ScreenUtil.getActionBarHeight(mContext)));
        RoomPkObjectKt.startTranslateShow(mContext, inviteView);

    }


    /**
     * Runs only for states below 40 and for msgType 2321 or 0, so other message types keep the
     * clock that is already running.
     */
    public void startCountDown(RoomPkInfoMsg roomPkInfoMsg) {
        if (roomPkInfoMsg.state >= 40) {
            return;
        }
        if (roomPkInfoMsg.msgType != 2321 && roomPkInfoMsg.msgType != 0) {
            return;
        }
        // compensate for the local delay since the info arrived, if it is under 5 seconds
        long offsetTime = 0;
        // A message that was never stamped, with startLocalTime 0, gives a very large difference,
        // so no offset is applied.
        if (System.currentTimeMillis() - roomPkInfoMsg.startLocalTime < 5 * 1000L) {
            offsetTime = System.currentTimeMillis() - roomPkInfoMsg.startLocalTime;
        }
        // For example, a tickTime of 60000 ms with a 2000 ms offset gives 58000 / 1000 + 1 = 59
        // seconds.
        long remainTime = (roomPkInfoMsg.tickTime - offsetTime) / 1000 + 1;
        if (pkDisposable != null) {
            pkDisposable.dispose();
            pkDisposable = null;
        }
        String message = "startCountDown: 4 remainTime = " + remainTime;
        // Emits 1 to remainTime, the first one at once and then one per second, on the main
        // thread. The text shown is remainTime minus the tick, so 59 ticks show 58 down to 0, and
        // completion writes "00:00".
        pkDisposable = Flowable.intervalRange(1, remainTime, 0L, 1, TimeUnit.SECONDS).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                String s = TimeUtils.secondToTime(remainTime - aLong);
                if (roomPkListener != null) {
                    roomPkListener.pkTimeInterval(s);
                }
                if (roomDragView != null) {
                    roomDragView.getPkTimeView().setText(s);
                }
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                if (roomPkListener != null) {
                    roomPkListener.pkTimeInterval("00:00");
                }
                if (roomDragView != null) {
                    roomDragView.getPkTimeView().setText("00:00");
                }
            }
        }).subscribe();


    }


    /**
     * Same scheme as the match clock: the listener gets time minus the tick, so 31 ticks report 30
     * down to 0 before complete() runs. Starting it again disposes the earlier timer.
     */
    private void startCountDown(long time, OnPkCountListener onPkCountListener) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        disposable = Flowable.intervalRange(1, time, 0L, 1, TimeUnit.SECONDS).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> onPkCountListener.timeInterval(time - aLong)).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                onPkCountListener.complete();
            }
        }).subscribe();

    }
}
