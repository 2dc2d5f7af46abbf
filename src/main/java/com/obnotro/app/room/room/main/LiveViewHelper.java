/*
 * Manages the video areas of a CP room: a large live view, a left preview for the picked anchor
 * and a right preview for the boss seat. It picks what to show from RoomManager's room data and
 * from a mute map shared with the caller, whose keys are uid strings; a missing key or a true
 * value counts as video off. The PK listener resets the helper's state on PK start and end, then
 * posts a RoomPkSwitchMsg carrying a Runnable that fills in user info and redraws the previews.
 * leftUid, rightUid and liveUid record which uid each container shows, so a repeated request for
 * the same user does not rebuild its surface.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.app.activitylib.AppActivityManager;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.RoomPkListener;
import com.obnotro.app.room.room.RoomCalPop;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.RoomChatFragment;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkSwitchMsg;
import com.obnotro.service.data.EventBusBaseData;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * cp房间视图使用Helper统一管理
 */
public class LiveViewHelper {


    public boolean faceIsShow;
    /**
     * Compared in pkRoomOwnerMute, so a toast appears only when the reported mute state differs
     * from the stored one.
     */
    private boolean myMute;//当前麦是否静音
    /**
     * Uid whose remote video fills liveParent; removeBigLiveVideo passes it to setRemoteNull, and
     * the PK end callback redraws it.
     */
    private int liveUid;
    /**
     * Uid last placed in the left preview. It is reset to 0 on PK start and end, so the next add
     * builds a new surface.
     */
    private int leftUid;
    /**
     * Uid last placed in the right preview, reset to 0 on PK start and end like leftUid.
     */
    private int rightUid;
    /**
     * Receives micro item clicks from the anchor card set up in showBossSeatVideo.
     */
    private ICpView activity;
    /**
     * Passed to RoomManager.enterRoom when the boss card is tapped to join the other PK room.
     */
    private Activity mActivity;
    public ViewGroup liveParent;
    /**
     * Looked up the first time showLLCallWhenLinking runs, together with tv_pickAnchorcal_num.
     */
    public View ll_cal_left_layout;
    /**
     * True while liveParent holds a surface. showLiveVido returns early while it is set, and only
     * removeBigLiveVideo clears it.
     */
    public boolean stateShowBigVideo;
    /**
     * Its null check in showLLCallWhenLinking also decides whether ll_cal_left_layout still has to
     * be looked up.
     */
    public TextView tv_pickAnchorcal_num;
    /**
     * The caller's own map object, assigned without a copy, so entries the caller adds are seen
     * here. Both PK callbacks clear it, and this helper's clears empty the caller's map too.
     */
    private HashMap<String,Boolean> muteHashMap;


    private View rootView;
    private Handler faceCheckHandler = new Handler(Looper.getMainLooper());

    /**
     * Views are bound here through initView, so liveParent is non-null before any show or remove
     * method runs.
     */
    public LiveViewHelper(View rootView, HashMap<String,Boolean> muteHashMap, Activity mActivity,ICpView activity) {
        this.rootView = rootView;
        this.muteHashMap = muteHashMap;
        this.activity = activity;
        this.mActivity = mActivity;
        initView();
    }

    private void initView() {
        liveParent = rootView.findViewById(R.id.liveParent);
    }

    /**
     * Stores the user shown in the left seat as the anchor-picked UserInfoBean in room data.
     * showOwnerVideo later reads it for the name label.
     */
    private void setPkOwenInfoAndUI() {
        if (RoomManager.getInstance().getRoomData().isOwner()) {
            // An owner already on the owner seat needs no picked user info; otherwise the owner's
            // own micro bean provides it. Without a micro bean the stored picked info is left as it was.
            if (!RoomManager.getInstance().getRoomData().selfIsOwnerSeat()) {
                MemberBean infoBean = new MemberBean();
                infoBean.appId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.appId;
                infoBean.userId = PelvobexUserModel.getUserId();
                // Finds the current user's seat by the appId and userId just set; the MemberBean
                // serves only as a lookup key.
                MicroBean selfMicroBean = RoomManager.getInstance().getRoomData().getMicroBean(infoBean);
                if (selfMicroBean == null) return;
                infoBean = selfMicroBean.userInfo;

                // Maps the seat's MemberBean to a UserInfoBean: avatarUrl becomes headImg, uid
                // becomes id and userName becomes nickname.
                UserInfoBean profileBean = new UserInfoBean();
                profileBean.userId = infoBean.userId;
                profileBean.appId = infoBean.appId;
                profileBean.headImg = infoBean.avatarUrl;
                profileBean.id = infoBean.uid;
                profileBean.nickname = infoBean.userName;
                RoomManager.getInstance().getRoomData().setAnchorPickedUserInfoBean(profileBean);
            }
        } else {
            // A non-owner looks up the room owner's seat using the appId and userId from the room
            // bean.
            MemberBean ownerBean = new MemberBean();
            ownerBean.appId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
            ownerBean.userId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
            MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBean(ownerBean);
            // The owner is copied as the picked user only when the seat status is 1 and it is not
            // the owner seat; otherwise the stored picked info stays as it was.
            if (microBean != null && microBean.status == 1 && !microBean.isOwnerSeat()) {
                MemberBean infoBean = microBean.userInfo;
                UserInfoBean profileBean = new UserInfoBean();
                profileBean.userId = infoBean.userId;
                profileBean.appId = infoBean.appId;
                profileBean.headImg = infoBean.avatarUrl;
                profileBean.id = infoBean.uid;
                profileBean.nickname = infoBean.userName;
                RoomManager.getInstance().getRoomData().setAnchorPickedUserInfoBean(profileBean);
            }
        }

    }


    public int getLiveUid() {
        return liveUid;
    }


    //隐藏老板麦
    public void hideBossSeatVideo() {
        // The name and head are refreshed even while the video is hidden, so the card still
        // identifies the boss seat user.
        UserInfoBean bossSeatInfo =RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
        if(bossSeatInfo!=null){
            ((TextView)rootView.findViewById(R.id.tv_name_BossSeatName)).setText(bossSeatInfo.nickname);
            ImageUtils.loadImg(((ImageView)rootView.findViewById(R.id.iv_small_pick_boss_head)),bossSeatInfo.headImg);
        }
        // Shows the blurred cover that showBossSeatVideo hides while video is playing.
        rootView.findViewById(R.id.camdyImageView_right).setVisibility(View.VISIBLE);
        // When the current user holds the boss seat, its own local video is stopped as well as
        // removed from view.
        if (RoomManager.getInstance().getRoomData().selfIsBossSeat())
            IVoiceStreamService.getInstance().muteLocalVideoStream(true);
        ViewGroup parent_video_preview_right = rootView.findViewById(R.id.parent_video_preview_right);
        // Removing the child means a later parent_video_preview_rightAddView with the same
        // rightUid rebuilds the surface, because its skip check needs a child to be present.
        parent_video_preview_right.removeAllViews();
    }


    //隐藏车主麦
    public void hideOwnerVideo() {
       LogUtil.logMethodLastLvel("隐藏 ");
        // The room owner's own view is never switched to the placeholder here, and the big live
        // video is not removed either.
        if (RoomManager.getInstance().getRoomData().isRoomowner()){
            return;
        }

        // Outside PK the left live area shows a blurred room avatar and a message; during PK both
        // face panels are simply hidden.
        if(!RoomManager.getInstance().cpRoomIsPk()){
            rootView.findViewById(R.id.rel_connection_left_live).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.livefaceAnchor).setVisibility(View.GONE);
            rootView.findViewById(R.id.livefaceUser).setVisibility(View.VISIBLE);
            CamdyImageView cv = rootView.findViewById(R.id.camdyImageView_left_live);
            ImageView ima = rootView.findViewById(R.id.iv_anchor_head);
            if(RoomManager.getInstance().getRoomData()!=null && RoomManager.getInstance().getRoomData().getRoomBean()!=null) {
                ImageUtils.loadImg(ima, RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl);
                ImageUtils.onBlurCover(RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl, cv, 3, 10);
            }

            TextView tv_noface_live = rootView.findViewById(R.id.tv_noface_live);
            tv_noface_live.setVisibility(View.VISIBLE);

            // Both branches post hideRoomVideo and differ only in the text: no picked user shows
            // the anchor-left message, and a picked user shows the no-face message.
            if (RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean()==null){
                //没有连线用户
                tv_noface_live.setText(R.string.str_the_anchor_has_left_room);
                EventBusBaseData data = new EventBusBaseData();
                data.KEY = EventBusBaseData.hideRoomVideo;
                EventBus.getDefault().post(data);

            }else {
                //已连线但未显示视频
                tv_noface_live.setText(R.string.str_no_face_detected);
                EventBusBaseData data = new EventBusBaseData();
                data.KEY = EventBusBaseData.hideRoomVideo;
                EventBus.getDefault().post(data);

            }

        }else{
            rootView.findViewById(R.id.livefaceAnchor).setVisibility(View.GONE);
            rootView.findViewById(R.id.livefaceUser).setVisibility(View.GONE);

        }


        // Runs in both the PK and non-PK paths, so the big live surface is always released once
        // the owner video is hidden.
        removeBigLiveVideo();

    }

    public void hide_tv_noface_live() {
        TextView tv_noface_live = rootView.findViewById(R.id.tv_noface_live);
        tv_noface_live.setVisibility(View.GONE);
    }


    //显示或者隐藏车主的视频
    public void ownerSeatMuteVideo(boolean muteState) {
        // true means the owner's video is muted and is hidden; false tries to show it, which can
        // still fall back to hiding through the mute map.
        if (muteState) {
            hideOwnerVideo();
        } else {
            showOwnerVideo();
        }
    }


    //PK左侧视频
    public void parent_video_preview_leftAddView(int uid) {
        // While DataHandler.liveActivityIsLive is set, nothing is added to the left preview.
        if(DataHandler.liveActivityIsLive){
            return;
        }
        LogUtil.logMethodLastLvel(" showOwnerVideo 上  ");
        ViewGroup parent_video_preview_left = rootView.findViewById(R.id.parent_video_preview_left);

        if (parent_video_preview_left == null) return;

        // Skips the work when the container already shows this uid. For example, a second call
        // with uid 42 returns at once, but after removePkStateView empties the container, uid 42
        // is drawn again.
        if (parent_video_preview_left.getChildCount() > 0 && uid == leftUid)
            return;

       LogUtil.logMethodLastLvel(" showOwnerVideo 下  ");

        // The surface is created before the old views are removed, and it is inserted at index 0
        // of the emptied container.
        SurfaceView surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, false);
        parent_video_preview_left.removeAllViews();
        parent_video_preview_left.addView(surfaceView, 0);
        rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_content_left_parent).setVisibility(View.VISIBLE);
        // Recorded only after a successful add, so an early return leaves the previous leftUid in
        // place.
        leftUid = uid;

    }


    //PK右侧视频
    public void parent_video_preview_rightAddView(int uid) {
        // The uid is logged before the liveActivityIsLive check, so it is recorded even when the
        // call does nothing.
        LogUtil.logMethodLastLvel("parent_video_preview_rightAddView   "+uid);

        if(DataHandler.liveActivityIsLive){
            return;
        }
        ViewGroup parent_video_preview_right = rootView.findViewById(R.id.parent_video_preview_right);
        if (parent_video_preview_right == null) return;
        //同一用户的视频已在显示
        if (parent_video_preview_right.getChildCount() > 0 && uid == rightUid)
            return;
        parent_video_preview_right.removeAllViews();


        SurfaceView surfaceView ;
        // The second argument to createRemoteVideo is false during a PK and true otherwise; the
        // left and big views always pass false.
        if(RoomManager.getInstance().cpRoomIsPk())
            surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, false);
        else
            surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, true);

        parent_video_preview_right.addView(surfaceView, 0);
        rootView.findViewById(R.id.card_content_right_parent).setVisibility(View.VISIBLE);
        rightUid = uid;

    }

    //注册PK监听
    public void registerRoomPkListener(RoomChatFragment roomChatFragment, LiveRoomFragment liveRoomFragment) {
        // These views are looked up once and captured by the listener, so each callback updates
        // the same instances.
        LinearLayout pkLayout = rootView.findViewById(R.id.cp_pk_layout);
        TextView pkTime = rootView.findViewById(R.id.cp_pk_time);
        TextView tv_punishing = rootView.findViewById(R.id.tv_punishing);

        roomChatFragment.registerRoomPkListener(new RoomPkListener() {
            @Override
            public void pkStart(@NonNull RoomPkInfoMsg info) {
                if (liveRoomFragment != null) liveRoomFragment.pkStart();
                LogUtil.loge("PKState","PkState  pkStart");

                // After this clear every uid counts as video off until the caller adds entries
                // again, so the redraw in the Runnable hides a preview unless an entry arrives
                // first.
                muteHashMap.clear();

                leftUid = 0;
                rightUid = 0;

                RoomManager.getInstance().getRoomData().setPkInfo(info);

                // The Runnable runs when the switch message is handled. setPkOwenInfoAndUI and
                // setPKBossInfoAndUI come first because showOwnerVideo and showBossSeatVideo read
                // the info they store.
                EventBus.getDefault().post(new RoomPkSwitchMsg(1,info.cname,info.token, new Runnable() {
                    @Override
                    public void run() {

                        // If the room reports self-mute as 1, the other room owner's audio is
                        // muted, otherwise it is unmuted; an owner id of 0 skips the call.
                        int selfMuteRoom = info.getSelfMuteRoom(RoomManager.getInstance().getMyRoomId());
                        int otherOwnerId = info.getOtherRoomOwnerId(RoomManager.getInstance().getMyRoomId());
                        if(otherOwnerId!=0){
                            IVoiceStreamService.getInstance().muteRemoteAudio(otherOwnerId,selfMuteRoom == 1);
                        }
                        setPkOwenInfoAndUI();
                        setPKBossInfoAndUI(info, true);
                        showOwnerVideo();
                        showBossSeatVideo();
                        IVoiceStreamService.getInstance().muteRemoteVideoStream(false);

                        // Run after the previews are drawn so that, during PK, the big single-user
                        // view is empty and only the two cards show video.
                        removeBigLiveVideo();

                    }
                }));


                pkLayout.setVisibility(View.VISIBLE);
                tv_punishing.setVisibility(View.GONE);
                // Punish and match flags start false for each new PK; changeStateToPunish later
                // sets the punish flag.
                RoomManager.getInstance().getRoomData().setPunishState(false);
                RoomManager.getInstance().getRoomData().setPKMatchState(false);


                rootView.findViewById(R.id.cp_now_linking).setVisibility(View.VISIBLE);


                if (liveRoomFragment != null && liveRoomFragment.mAddTextTagHelper != null)
                    liveRoomFragment.mAddTextTagHelper.gone();
            }



            @Override
            public void pkEnd() {
                LogUtil.loge("PKState","PkState  pkEnd");

                // The Runnable clears the boss seat info. Unless the current user is the picked
                // anchor, it removes the big view first so that stateShowBigVideo is false and
                // showLiveVido can redraw liveUid.
                EventBus.getDefault().post(new RoomPkSwitchMsg(0,null,null,new Runnable() {
                    @Override
                    public void run() {
                        RoomManager.getInstance().getRoomData().setBossSeatUserInfoBean(null);

                        if(!RoomManager.getInstance().getRoomData().selfIsAnchorPicked()){
                            removeBigLiveVideo();
                            showLiveVido(liveUid);
                        }

                    }
                }));

                pkLayout.setVisibility(View.GONE);
                tv_punishing.setVisibility(View.GONE);
                RoomManager.getInstance().getRoomData().setPunishState(false);

                // Cleared again so that mute entries from the PK do not carry over to the
                // single-room view.
                muteHashMap.clear();
                leftUid = 0;
                rightUid = 0;

                RoomManager.getInstance().getRoomData().setPKMatchState(false);

                rootView.findViewById(R.id.cp_now_linking).setVisibility(View.GONE);

                if (liveRoomFragment != null && liveRoomFragment.mAddTextTagHelper != null)
                    liveRoomFragment.mAddTextTagHelper.visible();

                // The fragment is notified last, after the PK views are hidden and the text tag
                // helper is visible again.
                if (liveRoomFragment != null) liveRoomFragment.pkEnd();


            }

            //自己当前是否静音
            @Override
            public void pkRoomOwnerMute(boolean isMute) {
                // Repeated reports of the same state are ignored, so no duplicate toast appears.
                if (isMute == myMute) return;
                //改变自己的静音状态
                if (isMute)
                    ToastUtils.show(R.string.str_pk_mute_voice);
                else
                    ToastUtils.show(R.string.str_pk_open_voice);

                myMute = isMute;
            }

            //显示pk时间
            @Override
            public void pkTimeInterval(@Nullable String time) {
                try{
                    pkTime.setText(time);
                }catch (Exception e){

                }

            }

            @Override
            public void changeStateToPunish() {
                // The label stays visible until the next pkStart or pkEnd hides it.
                tv_punishing.setVisibility(View.VISIBLE);
                RoomManager.getInstance().getRoomData().setPunishState(true);

            }
        });
    }



    public void removeBigLiveVideo() {
        // Releases the remote view bound to liveUid before its container is emptied. liveUid
        // itself is kept for a later showLiveVido.
        IVoiceStreamService.getInstance().setRemoteNull(liveUid);
        liveParent.removeAllViews();
        stateShowBigVideo = false;
    }

    /**
     * leftUid and rightUid are not reset here, but because the containers are empty the add
     * methods will still rebuild the surfaces for the same uids.
     */
    public void removePkStateView() {
        ((ViewGroup) rootView.findViewById(R.id.parent_video_preview_right)).removeAllViews();
        ((ViewGroup) rootView.findViewById(R.id.parent_video_preview_left)).removeAllViews();
    }

    /**
     * Only records the uid; the big view is not redrawn until showLiveVido is called.
     */
    public void setLiveUid(int uid){
        liveUid = uid;
    }

    /**
     * Stores the opposing room's owner as the boss seat user. Room ids are compared as strings
     * against getMyRoomId.
     */
    public void setPKBossInfoAndUI(@NonNull RoomPkInfoMsg info, boolean needRefreshUI) {

        //取对方房间的信息作为老板麦信息
        RoomPkInfoMsg.RoomPkBean firstBean = null;
        // If several rooms differ from the current room, the last one in the list wins; for
        // example, with rooms A (own), B and C, C is kept.
        for (RoomPkInfoMsg.RoomPkBean roomPkBean : info.roomList) {
            if (!TextUtils.equals(""+roomPkBean.roomId, RoomManager.getInstance().getMyRoomId()))
                firstBean = roomPkBean;
        }
        // When every room matches the current room, or the list is empty, the previous boss seat
        // info is left unchanged.
        if (firstBean != null) {
            UserInfoBean profileBean = new UserInfoBean();
            profileBean.userId = firstBean.userId;
            profileBean.appId =  firstBean.appId;
            profileBean.headImg = firstBean.headImg;
            profileBean.id = firstBean.ownerUid;
            profileBean.nickname = firstBean.nickname;
            RoomManager.getInstance().getRoomData().setBossSeatUserInfoBean(profileBean);
        }
    }


    public void showBossSeatVideo() {
        LogUtil.logMethodLastLvel("VideoChange");

        // The listener is attached on every call and replaces the previous one; it does nothing
        // while no picked-anchor micro bean exists.
        rootView.findViewById(R.id.card_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MicroBean microBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
                if (microBean != null) activity.onMicroItemClick(microBean);
            }
        });

        ViewGroup parent_video_preview_right = rootView.findViewById(R.id.parent_video_preview_right);
        // When the current user holds the boss seat, only the anchor click and the name and head
        // are set, and no remote preview is added for itself.
        if (!RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
            rootView.findViewById(R.id.card_boss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time rather than when the listener is set, so it uses the PK
                    // info current at that moment.
                    RoomPkInfoMsg.RoomPkBean pkInfoBean = RoomManager.getInstance().getRoomData().getRoomPkInfoMsg()
                            .getOtherRoomBean(RoomManager.getInstance().getMyRoomId());
                    if(pkInfoBean!=null) {
                        //进入对方房间
                        RoomManager.getInstance().enterRoom(mActivity, "", String.valueOf(pkInfoBean.roomId), pkInfoBean.streamType, false, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            });

            CamdyImageView camdyImageView_right = rootView.findViewById(R.id.camdyImageView_right);

            //关联老板麦 用户信息拉去成功设置模糊 以及视频
            UserInfoBean bossSeatUserInfoBean = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
            if (bossSeatUserInfoBean != null) {
                ImageUtils.onBlurCover(bossSeatUserInfoBean.headImg, camdyImageView_right, 3, 10);
            }


            if (bossSeatUserInfoBean != null) {
                // A missing key or a true value hides the video. For example, {"77": false} with
                // id 77 shows the video, while {"77": true} or no "77" key calls
                // hideBossSeatVideo.
                if (!muteHashMap.containsKey(""+bossSeatUserInfoBean.id) || (muteHashMap.containsKey(""+bossSeatUserInfoBean.id) && muteHashMap.get(""+bossSeatUserInfoBean.id))) {
                    //视频未开启或已关闭时隐藏
                    hideBossSeatVideo();
                    // Returns early because hideBossSeatVideo has already set the name and head
                    // below.
                    return;
                } else {
                    // The blurred cover is hidden before the live surface is added, so the two
                    // never show at once.
                    camdyImageView_right.setVisibility(View.GONE);
                    parent_video_preview_rightAddView((int) bossSeatUserInfoBean.id);
                }
            }
        }

        UserInfoBean bossSeatInfo =RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
        if(bossSeatInfo!=null){
            ((TextView)rootView.findViewById(R.id.tv_name_BossSeatName)).setText(bossSeatInfo.nickname);
            ImageUtils.loadImg(((ImageView)rootView.findViewById(R.id.iv_small_pick_boss_head)),bossSeatInfo.headImg);
        }

    }

    /**
     * 麦上
     */
    public void showLLCallWhenLinking(){

        // Both views are bound together the first time; later calls reuse the stored references.
        if(tv_pickAnchorcal_num==null){
            tv_pickAnchorcal_num = rootView.findViewById(R.id.tv_pickAnchorcal_num);
            ll_cal_left_layout = rootView.findViewById(R.id.ll_cal_left_layout);
        }

        // The points layout shows only when counterState is 1.
        if(AppActivityManager.getInstance().counterState==1){

            ll_cal_left_layout.setVisibility(View.VISIBLE);
        }else{
            ll_cal_left_layout.setVisibility(View.GONE);
        }

        MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
        // With no picked micro bean, the text and click listener keep whatever the previous call
        // set.
        if(anchorPicedMicoBean!=null){
            tv_pickAnchorcal_num.setText(String.valueOf(anchorPicedMicoBean.getGiftPoints()));
            ll_cal_left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bean from this call, so the popup shows points as of the last
                    // refresh.
                    showRoomCalPop(anchorPicedMicoBean);
                }
            });
        }
    }

    public void showLiveVido(int uid) {
        if(DataHandler.liveActivityIsLive){
            return;
        }

        // A call with a new uid is ignored while a video is showing. For example, showing 5 and
        // then 9 keeps 5 until removeBigLiveVideo clears the flag.
        if(stateShowBigVideo){
            return;
        }

        rootView.findViewById(R.id.rel_connection_left_live).setVisibility(View.GONE);
        // liveUid is updated only once the early returns have passed, so removeBigLiveVideo later
        // releases the uid that is actually on screen.
        liveUid = uid;
        SurfaceView surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, false);
        liveParent.removeAllViews();
        liveParent.addView(surfaceView,0);
        stateShowBigVideo = true;

        EventBusBaseData data = new EventBusBaseData();
        data.KEY = EventBusBaseData.hideRoomVideo;
        EventBus.getDefault().post(data);

    }



    public void showOwnerVideo() {
        LogUtil.logMethodLastLvel("隐藏 showOwnerVideo ");
        rootView.findViewById(R.id.rel_connection_left_live).setVisibility(View.GONE);
        rootView.findViewById(R.id.cp_left_voice).setVisibility(View.GONE);
        rootView.findViewById(R.id.cp_left_video).setVisibility(View.VISIBLE);
        // When the current user is the picked anchor, the preview setup is skipped and only the
        // name and small head are refreshed.
        if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()) {
        } else {

            rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);

            CamdyImageView imageView = rootView.findViewById(R.id.camdyImageView_left);
            //关联车主信息
            MicroBean microBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
            if (microBean != null) {
                ImageUtils.onBlurCover(microBean.userInfo.avatarUrl, imageView, 3, 10);
            }

            if (microBean != null) {
                // Same mute-map rule as the boss seat: a missing key or a true value hides the
                // owner video and ends the method, so the name and head below are not set.
                if (!muteHashMap.containsKey(""+microBean.userInfo.uid) || (muteHashMap.containsKey(""+microBean.userInfo.uid) && muteHashMap.get(""+microBean.userInfo.uid))) {
                    //静音 且 离开
                    hideOwnerVideo();
                    return;
                } else {
                    parent_video_preview_leftAddView((int) microBean.userInfo.uid);
                }
            }
        }
        TextView pickedAnchorNameTv = rootView.findViewById(R.id.tv_name_pickedAnchorName);
        UserInfoBean profileBean = RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();
        if(profileBean!=null)
            pickedAnchorNameTv.setText(profileBean.nickname);

        // The small head always uses the room bean's avatar, not the picked user's headImg.
        ImageUtils.loadImg((ImageView) rootView.findViewById(R.id.iv_small_pick_anchor_head),RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl);



    }

    public void showRoomCalPop(MicroBean microBean){
        // Shown on the app manager's top activity, which may differ from mActivity.
        new RoomCalPop(AppManager.getAppManager().getTopActivity(),microBean).show();
    }

    public void faceState(boolean b) {}
}
