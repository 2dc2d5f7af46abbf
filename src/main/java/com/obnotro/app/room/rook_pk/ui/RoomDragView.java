/*
 * A floating, draggable PK scoreboard that compares two rooms. It shows their scores, result
 * badges, top supporters, punishment info, mode label and the voice-link or mute state. Updates
 * arrive through setRoomPkInfoMsg, which drops stale messages by pkId and state, keeps the
 * accepted one in roomPkInfoMsg and branches on its message type in setPkInfoMsg. Button taps
 * build a RoomPkAo for RoomPkProxy (close PK, mute the other room, apply for, agree to or cut a
 * voice link) and report back through OnPkViewListener. Touch moves shift the whole view by
 * translation, kept inside the screen bounds read at construction.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;

import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.RoomPkCloseDialog;
import com.obnotro.app.room.rook_pk.RoomPkHelper;
import com.obnotro.app.room.rook_pk.RoomPkMicroView;
import com.obnotro.app.room.rook_pk.RoomPkObjectKt;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkSwitchMsg;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view consumes every touch so it can be dragged from any point. Its child controls receive
 * their own clicks first.
 */
public class RoomDragView extends FrameLayout {
    public static final String TAG = RoomDragView.class.getSimpleName();
    private PkPunishResultView pkPunishResultView;
    /**
     * The last accepted PK message. Only setRoomPkInfoMsg replaces it, and applySwitch changes its
     * launchRoomId in place. It is null until the first message, and several handlers return early
     * while it is null.
     */
    private RoomPkInfoMsg roomPkInfoMsg;
    private View p_self;
    private View p_other;
    private RadiusImageView cv_self;
    private RadiusImageView cv_other;
    /**
     * An overlay on the other room's avatar. It is shown while that room's audio is off or muted,
     * and hidden when audio is open.
     */
    private RadiusImageView cv_other_cover;
    private TextView tv_p_self;
    private TextView tv_p_other;
    /**
     * An SVGA animation that setPkStateImage keeps centered on the boundary between the self and
     * other score bars.
     */
    private SVGAImageView iv_state;
    private ImageView iv_close;
    private ImageView iv_scale;
    private TextView tv_time;

    /**
     * micro view
     */
    private RelativeLayout rl_self_micro_layout;
    private RelativeLayout rl_other_micro_layout;
    private RoomPkMicroView roomPkMicroView_self;
    private RoomPkMicroView roomPkMicroView_other;
    private ImageView iv_other_mocro;
    private ImageView iv_self_state;
    private ImageView iv_other_state;
    /**
     * A state button for the voice link or mute switch. Its image, visibility and click listener
     * are rebuilt on every checkSwitch call.
     */
    private ImageView iv_switch_state;

    /**
     * Receives close, scale, gift and mute callbacks. Most call sites check it for null before
     * use.
     */
    private OnPkViewListener onPkViewListener;
    /**
     * Set true by the first touch move that changes position, and cleared on ACTION_UP.
     */
    public boolean hasMove = false;


    /**
     * 拖动用的类变量
     */
    private int screenWidth;
    /**
     * Screen size read once in init. onTouchEvent uses it as the clamping bound for dragging.
     */
    private int screenHeight;
    /**
     * Raw screen coordinates of the previous touch event. They are updated after every event, so
     * the first MOVE offset is measured from the DOWN point.
     */
    private int mLastX;
    private int mLastY;

    private Context mContext;
    /**
     * Measured size of this view, cached in onMeasure. The screen size minus this gives the
     * largest allowed translation.
     */
    private int width;
    private int height;
    private TextView tv_mode;
    private LinearLayout ll_self_rank;
    private LinearLayout ll_other_rank;
    private ImageView otherSupport3;
    private ImageView otherSupport2;
    private ImageView otherSupport1;
    private ImageView selfSupport3;
    private ImageView selfSupport2;
    private ImageView selfSupport1;
    private ImageView iv_send_gift;
    private LinearLayout ll_time;
    /**
     * Time of the last accepted mute-switch tap. It starts at 0, so the first tap always passes
     * the 10-second throttle.
     */
    private long lastClickTime;

    public RoomDragView(Context context) {
        this(context, null);
    }

    public RoomDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs exactly once per instance.
     */
    public RoomDragView(Context tContext, AttributeSet attrs, int defStyleAttr) {
        super(tContext, attrs, defStyleAttr);
        init(tContext);
    }

    private void init(Context context) {
        mContext = context;
        // The screen size is read only here, so later rotation or window resizing does not change
        // the drag bounds.
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        // The layout is inflated with no parent and then added. The inflated root's own layout
        // attributes are therefore not applied.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.room_pk_drag_layout_new, null);
        addView(contentView);
        cv_self = contentView.findViewById(R.id.room_pk_self_avatar);
        cv_other = contentView.findViewById(R.id.room_pk_other_avatar);
        cv_other_cover = contentView.findViewById(R.id.room_pk_other_cover);
        p_self = contentView.findViewById(R.id.room_pk_p_self);
        p_other = contentView.findViewById(R.id.room_pk_p_other);
        tv_p_self = contentView.findViewById(R.id.room_pk_p_self_tv);
        tv_p_other = contentView.findViewById(R.id.room_pk_p_other_tv);
        iv_state = contentView.findViewById(R.id.room_pk_state_p);
        iv_close = contentView.findViewById(R.id.room_pk_drag_close);
        iv_scale = contentView.findViewById(R.id.room_pk_drag_scale);
        tv_time = contentView.findViewById(R.id.room_pk_remain_time);
        rl_self_micro_layout = contentView.findViewById(R.id.room_pk_micro_self_layout);
        rl_other_micro_layout = contentView.findViewById(R.id.room_pk_micro_other_layout);
        roomPkMicroView_self = contentView.findViewById(R.id.room_pk_micro_self_wave);
        roomPkMicroView_other = contentView.findViewById(R.id.room_pk_micro_other_wave);
        iv_other_mocro = contentView.findViewById(R.id.room_pk_other_micro);
        iv_self_state = contentView.findViewById(R.id.room_pk_self_win);
        iv_other_state = contentView.findViewById(R.id.room_pk_other_win);
        iv_switch_state = contentView.findViewById(R.id.room_pk_switch_state);
        tv_mode = (TextView) contentView.findViewById(R.id.room_pk_mode);

        ll_self_rank = contentView.findViewById(R.id.self_support_rank);
        ll_other_rank = contentView.findViewById(R.id.other_support_rank);
        selfSupport1 = contentView.findViewById(R.id.self_support1);
        selfSupport2 = contentView.findViewById(R.id.self_support2);
        selfSupport3 = contentView.findViewById(R.id.self_support3);
        otherSupport1 = contentView.findViewById(R.id.other_support1);
        otherSupport2 = contentView.findViewById(R.id.other_support2);
        otherSupport3 = contentView.findViewById(R.id.other_support3);
        iv_send_gift = contentView.findViewById(R.id.room_pk_send_gift);
        pkPunishResultView = contentView.findViewById(R.id.punish_layout);

        ll_time= contentView.findViewById(R.id.time_layout);

        iv_scale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPkViewListener != null) {
                    onPkViewListener.scale();
                }
            }
        });

        iv_send_gift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPkViewListener != null) {
                    onPkViewListener.sendGift();
                }
            }
        });


        ll_self_rank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reads roomPkInfoMsg at tap time, and true selects the self side. The
                // cast requires the view to be created with an Activity context.
                new PkSupportRankPop(mContext, true, roomPkInfoMsg).showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
        ll_other_rank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PkSupportRankPop(mContext, false, roomPkInfoMsg).showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
        // Tapping the other avatar enters the opponent's room. In a chat room every user
        // navigates. Elsewhere only non-owners navigate, so an owner's tap does nothing.
        cv_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (roomPkInfoMsg == null)
                    return;
                if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                    //我在聊天房间
                    RoomPkInfoMsg.RoomPkBean roomPkBean = roomPkInfoMsg.getOtherRoomBean(RoomManager.getInstance().getMyRoomId());
                    if (roomPkBean != null) {
                        // The room id is passed as a string and the completion callback is empty,
                        // so nothing here reacts once entry finishes.
                        RoomManager.getInstance().enterRoom((Activity) mContext, "", String.valueOf(roomPkBean.roomId), roomPkBean.streamType, false, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    return;
                }
                if (!RoomManager.getInstance().getRoomData().isOwner()) {
                    if (roomPkInfoMsg == null)
                        return;
                    RoomPkInfoMsg.RoomPkBean roomPkBean = roomPkInfoMsg.getOtherRoomBean(RoomManager.getInstance().getMyRoomId());
                    if (roomPkBean != null) {
                        RoomManager.getInstance().enterRoom((Activity) mContext, "", String.valueOf(roomPkBean.roomId), roomPkBean.streamType, false, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        });
        // The SVGA asset is loaded once. Later updates only move the view that plays it.
        SVGUtils.loadAssetsImage(mContext, "room_pk_small_effect.svga", iv_state);
        // Until a PK message arrives, the self avatar shows the current room's cover. This line
        // dereferences getRoomData() without the null check used just below.
        ImageUtils.loadImg(cv_self, RoomManager.getInstance().getRoomData().getRoomBean().cover);

        // At construction the widths are still zero. The posted runnable inside setPkStateImage
        // waits for the first layout pass.
        setPkStateImage();
        // Whether the close button shows is decided once, at construction. A role change later
        // does not show or hide it.
        if (RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().isOwner()) {
            iv_close.setVisibility(VISIBLE);
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server is asked to close the PK only after the dialog is confirmed. The
                    // listener learns of the close only on success, and a failure shows the
                    // server's message.
                    new RoomPkCloseDialog(mContext, () -> {

                        RoomPkAo roomPkAo = new RoomPkAo();
                        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
                        roomPkAo.userId = PelvobexUserModel.getUserId();
                        RoomPkProxy.closePk(roomPkAo, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (onPkViewListener != null) {
                                    onPkViewListener.close();
                                }

                            }

                            @Override
                            public void onError(int code, String errorMessage) {
                                super.onError(code, errorMessage);
                                ToastUtils.show(errorMessage);
                            }
                        });
                    }).show();

                }
            });
        } else {
            iv_close.setVisibility(GONE);
        }


    }


    /**
     * Places the indicator so its center sits at the end of the self bar, using marginStart =
     * selfBarWidth − indicatorWidth / 2. With a self bar of 180 px and an indicator of 40 px, the
     * margin is 160 and the center lands at 180. Because it uses marginStart, RTL layouts mirror
     * the result.
     */
    private void setPkStateImage() {

        // Posting defers the reads until queued layout work has run, so measured widths are not
        // read as zero during construction.
        iv_state.post(new Runnable() {
            @Override
            public void run() {
                int imageViewWidth = iv_state.getMeasuredWidth();
                int marginWidth = p_self.getMeasuredWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_state.getLayoutParams();

                params.setMarginStart(marginWidth - imageViewWidth / 2);
                iv_state.setLayoutParams(params);
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus re-centers the indicator in case the bars were laid out again while the
        // window was in the background.
        if (hasWindowFocus) {
            setPkStateImage();
        }
    }

    public void setOnPkViewListener(OnPkViewListener pkCreateListener) {
        this.onPkViewListener = pkCreateListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is cached for the drag clamp in onTouchEvent.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Sets the bar weights and score texts from raw points. When both are zero it returns early,
     * which avoids a 0/0 ratio and leaves the previous bars and texts as they were.
     */
    public void setPkState(long self_p, long other_p) {
        if (self_p == 0 && other_p == 0) {
            return;
        }

        // Self's share of the total as a float. For example, self 300 and other 700 give 0.3.
        float self_b = (float) self_p / ((long) self_p + other_p);

        // The share is clamped to 0.2–0.8 so each side keeps at least a fifth of the bar. Self 30
        // against 170 gives 0.15, which becomes 0.2, and the other side gets 0.8.
        if (self_b < 0.2f) {
            self_b = 0.2f;
        } else {
            self_b = Math.min(self_b, 0.8f);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) p_self.getLayoutParams();
        params.weight = self_b;
        p_self.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) p_other.getLayoutParams();
        params1.weight = 1 - self_b;

        p_other.setLayoutParams(params1);
        tv_p_self.setText(String.valueOf(self_p));
        tv_p_other.setText(String.valueOf(other_p));
        // The bars just changed width, so the boundary indicator is re-centered.
        setPkStateImage();
    }

    /**
     * Requires roomPkInfoMsg to already hold the message being shown, which setRoomPkInfoMsg
     * ensures. It returns if either room can't be resolved, then branches on msgType. 103041000
     * refreshes only the switch and reports mute. 2323 refreshes scores and supporters. 2322
     * refreshes result badges. Any other type does a full refresh.
     */
    private void setPkInfoMsg(RoomPkInfoMsg.RoomPkBean selfRoom, RoomPkInfoMsg.RoomPkBean otherRoom) {

        if (selfRoom == null || otherRoom == null)
            return;
        // A chat PK uses the three-state crossHostSwitch voice link. Other PKs use the self room's
        // muteRoomOwner flag.
        if (roomPkInfoMsg.msgType == 103041000) {
            if(roomPkInfoMsg.isChatPk()){
                checkSwitch(roomPkInfoMsg.crossHostSwitch);
            }else {
                checkSwitch(selfRoom.muteRoomOwner, otherRoom.ownerUid);
            }

            // Passes whether the self room's owner mute flag equals 1, along with the other room's
            // owner uid. This call has no null check on the listener.
            onPkViewListener.onMute(selfRoom.muteRoomOwner==1,otherRoom.ownerUid);
        } else if (roomPkInfoMsg.msgType == 2323) {
            setPkState(selfRoom.poll, otherRoom.poll);
            setSender(true, selfRoom.pkSupporters);
            setSender(false, otherRoom.pkSupporters);
        } else if (roomPkInfoMsg.msgType == 2322) {
            setPkEnd(selfRoom);
        } else {
            // The full refresh reveals both microphone areas and picks the mode label from pkMode.
            rl_other_micro_layout.setVisibility(VISIBLE);
            rl_self_micro_layout.setVisibility(VISIBLE);

            tv_mode.setText(roomPkInfoMsg.pkMode == RoomPkObjectKt.CLASSIC_MODE ? mContext.getString(R.string.str_classic_mode) : mContext.getString(R.string.str_earning_mode));
            //房间封面
            ImageUtils.loadImg(cv_other, otherRoom.cover);
            ImageUtils.loadImg(cv_self, selfRoom.cover);
            int state = roomPkInfoMsg.state;
            // A chat PK hides the punishment view and shows the timer. Otherwise the timer is
            // hidden and the punishment view keeps its current visibility.
            if(roomPkInfoMsg.isChatPk()){
                checkSwitch(roomPkInfoMsg.crossHostSwitch);
                pkPunishResultView.setVisibility(GONE);
                ll_time.setVisibility(VISIBLE);
            }else {
                checkSwitch(selfRoom.muteRoomOwner, otherRoom.ownerUid);
                ll_time.setVisibility(GONE);
            }
            pkPunishResultView.setPunishInfo(roomPkInfoMsg.pkPunishList,roomPkInfoMsg.pkPunishOption);
            setPkState(selfRoom.poll, otherRoom.poll);

            setPkEnd(selfRoom);
            setSender(true, selfRoom.pkSupporters);
            setSender(false, otherRoom.pkSupporters);
            // State 20 shows the gift button and 30 hides it. Any other state leaves the button as
            // it was.
            switch (state) {
                case 20:
                    iv_send_gift.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    iv_send_gift.setVisibility(View.GONE);
                    break;
            }
        }


    }

    /**
     * The result comes from the self room's state, and the other side gets the opposite badge. Any
     * value other than 1, 2 or 3 leaves both badges unchanged rather than hiding them.
     */
    private void setPkEnd(RoomPkInfoMsg.RoomPkBean selfRoom) {
        if (selfRoom == null)
            return;
        int result = selfRoom.state;

        switch (result) {
            case 1://win
                iv_self_state.setVisibility(VISIBLE);
                iv_other_state.setVisibility(VISIBLE);
                iv_self_state.setImageResource(R.drawable.room_pk_win_icon);
                iv_other_state.setImageResource(R.drawable.room_pk_lose_icon);
                break;
            case 2://lose
                iv_self_state.setVisibility(VISIBLE);
                iv_other_state.setVisibility(VISIBLE);
                iv_self_state.setImageResource(R.drawable.room_pk_lose_icon);
                iv_other_state.setImageResource(R.drawable.room_pk_win_icon);
                break;
            case 3://draw
                iv_self_state.setVisibility(VISIBLE);
                iv_other_state.setVisibility(VISIBLE);
                iv_self_state.setImageResource(R.drawable.room_pk_draw_icon);
                iv_other_state.setImageResource(R.drawable.room_pk_draw_icon);
                break;

        }


    }

    public RoomPkInfoMsg getRoomPkInfoMsg() {
        return roomPkInfoMsg;
    }

    /**
     * Drops messages older than the stored one. A lower pkId is ignored. With the same pkId, a
     * lower state is ignored, while an equal state is accepted, so repeated score updates still go
     * through. If stored is pk 7 at state 20, then 7/10 is dropped, 7/20 is shown and 8/10 is
     * shown. pkInfoBean must not be null.
     */
    public void setRoomPkInfoMsg(RoomPkInfoMsg pkInfoBean) {
        if (roomPkInfoMsg != null) {
            if (pkInfoBean.pkId < this.roomPkInfoMsg.pkId) {
                return;
            }
            if (pkInfoBean.pkId == this.roomPkInfoMsg.pkId && pkInfoBean.state < this.roomPkInfoMsg.state) {
                return;
            }

        }
        // The shared helper gets the message before the terminal check, so it also sees a state of
        // 40 or more that this view never stores.
        RoomPkHelper.roomPkInfoMsg = pkInfoBean;
        // A state of 40 or more closes the view through the listener and renders nothing.
        // roomPkInfoMsg keeps the previous message.
        if (pkInfoBean.state >= 40) {
            if (onPkViewListener != null) {
                onPkViewListener.close();
            }
            return;
        }
        // Self and other are resolved relative to the current room id. Either may be null, in
        // which case setPkInfoMsg does nothing.
        RoomPkInfoMsg.RoomPkBean selfRooBean = pkInfoBean.getSelfRoomBean(RoomManager.getInstance().getMyRoomId());
        RoomPkInfoMsg.RoomPkBean otherRooBean = pkInfoBean.getOtherRoomBean(RoomManager.getInstance().getMyRoomId());
        // Assigned before setPkInfoMsg because that method and checkSwitch read the field, not
        // their arguments.
        roomPkInfoMsg = pkInfoBean;
        setPkInfoMsg(selfRooBean, otherRooBean);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so click handling still happens, but the return value is always true,
        // so the view takes the whole gesture.
        super.onTouchEvent(event);

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // The new translation is the old one plus the finger's offset, clamped to 0 … screen −
            // view size on each axis. In LTR with a screen width of 1080, a width of 400,
            // translationX 600 and an offset of +200, x becomes 800, which is clamped to 680. Any
            // result of 0 or less snaps to 0.
            case MotionEvent.ACTION_MOVE: {
                int offsetX = rawX - mLastX;
                int offsetY = rawY - mLastY;
                if (Math.abs(offsetX) > 0 || Math.abs(offsetY) > 0) {
                    // In RTL, x is negated before clamping and negated back afterwards. This lets
                    // the same non-negative bounds apply to a translation that moves toward the
                    // left.
                    int x = RTLUtil.isRTL(AppContextHolder.getContext()) ? -((int) getTranslationX() + offsetX) : (int) getTranslationX() + offsetX;
                    int y = (int) getTranslationY() + offsetY;
                    if (x > 0) {
                        x = Math.min(x, screenWidth - width);
                    } else {
                        x = 0;
                    }
                    if (y > 0) {
                        y = Math.min(y, screenHeight - height);
                    } else {
                        y = 0;
                    }
                    if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                        x = -x;
                    }
                    setTranslationX(x);
                    setTranslationY(y);
                    hasMove = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                hasMove = false;
                break;
            default:
                break;
        }
        // Stored on every event, including UP and unhandled actions, so the next gesture's offsets
        // start fresh.
        mLastX = rawX;
        mLastY = rawY;
        return true;
    }


    /**
     * 根据点的坐标，判断点是否在矩形内
     *
     * @return true 点在矩形内；false 不在矩形内
     */
    private boolean pointInRect(int x, int y, Rect rect) {
        return x > rect.left && x < rect.right && y < rect.bottom && y > rect.top;
    }

    /**
     * check switch
     *
     * @param isMute          1 静音  0正常
     */
    private void checkSwitch(int isMute, int openRoomOwnerId) {
        // Non-chat mute switch. Only the room owner sees the button, and isMute 1 covers the other
        // avatar and shows the off icons.
        if (RoomManager.getInstance().getRoomData()  != null&&RoomManager.getInstance().getRoomData().isOwner()) {
            iv_switch_state.setVisibility(VISIBLE);
        } else {
            iv_switch_state.setVisibility(GONE);
        }
        if (isMute == 1) {
            cv_other_cover.setVisibility(VISIBLE);
            iv_other_mocro.setImageResource(R.drawable.room_pk_micro_icon_off);
            iv_switch_state.setImageResource(R.drawable.room_pk_voice_mute);

        } else {
            cv_other_cover.setVisibility(GONE);
            iv_other_mocro.setImageResource(R.drawable.room_pk_micro_icon);
            iv_switch_state.setImageResource(R.drawable.room_pk_voice_open);
        }
        // A hidden button gets no new listener.
        if (iv_switch_state.getVisibility() == GONE) {
            return;
        }
        // The listener captures this call's isMute, so each call re-registers it with the latest
        // value. Taps are throttled twice: by ClickGuard, then by a 10-second window tracked in
        // lastClickTime.
        iv_switch_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (System.currentTimeMillis() - lastClickTime < 10000) {
                    ToastUtils.show(R.string.str_click_tofast);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                muteRoomOwner(isMute);
            }
        });
    }


    /**
     * Sends the opposite of the current flag: 0 sends 1 and 1 sends 0. Success changes nothing
     * here, and the icons change only when checkSwitch runs again from a later message.
     */
    private void muteRoomOwner(int roomOpenMic) {

        RoomPkAo roomPkAo = new RoomPkAo();
        roomPkAo.userId = PelvobexUserModel.getUserId();
        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
        roomPkAo.muteRoomOwner = (roomOpenMic == 0) ? 1 : 0;


        RoomPkProxy.muteRoom(roomPkAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                ToastUtils.show(errorMessage);
            }
        });

    }

    /**
     * Chat voice-link switch with three states. Owners and admins see the button. Every call posts
     * a RoomPkSwitchMsg on EventBus, so repeated messages repost it. States 1 and 2 read
     * roomPkInfoMsg, so it must be set.
     */
    private void checkSwitch(int crossHostSwitch) {

        if (RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
            iv_switch_state.setVisibility(VISIBLE);
        } else {
            iv_switch_state.setVisibility(GONE);
        }
        // Stops any shake left from an earlier pending state before the new image is set.
        iv_switch_state.clearAnimation();
        switch (crossHostSwitch) {
            case 1:
                // Only the linked state carries the channel name and token. States 0 and 2 post 0
                // with null values.
                EventBus.getDefault().post(new RoomPkSwitchMsg(1, roomPkInfoMsg.cname, roomPkInfoMsg.token,null));
                iv_other_mocro.setImageResource(R.drawable.room_pk_micro_icon);
                iv_switch_state.setImageResource(R.drawable.room_pk_state_3);

                cv_other_cover.setVisibility(GONE);
                break;
            case 0:

                EventBus.getDefault().post(new RoomPkSwitchMsg(0, null, null,null));
                iv_other_mocro.setImageResource(R.drawable.room_pk_micro_icon_off);
                iv_switch_state.setImageResource(R.drawable.room_pk_state_1);

                cv_other_cover.setVisibility(VISIBLE);
                break;
            case 2:

                EventBus.getDefault().post(new RoomPkSwitchMsg(0, null, null,null));
                iv_other_mocro.setImageResource(R.drawable.room_pk_micro_icon_off);
                // The room that launched the request sees a still icon. The receiving room sees a
                // shaking icon that invites it to accept.
                if (TextUtils.equals(roomPkInfoMsg.launchRoomId, RoomManager.getInstance().getMyRoomId())) {
                    iv_switch_state.setImageResource(R.drawable.room_pk_state_4);
                } else {
                    iv_switch_state.setImageResource(R.drawable.room_pk_state_2);
                    iv_switch_state.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.image_shake_anim));
                }
                cv_other_cover.setVisibility(VISIBLE);

                break;
            // An unknown state hides both the button and the cover. The visibility check below
            // then returns before a listener is set.
            default:
                iv_switch_state.setVisibility(GONE);
                cv_other_cover.setVisibility(GONE);
                break;
        }
        if (iv_switch_state.getVisibility() == GONE) {
            return;
        }
        iv_switch_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The tap acts on the state captured at registration. State 1 cuts the link, 0
                // applies for one, and 2 agrees only when the request came from the other room, so
                // the launcher's tap does nothing.
                if (crossHostSwitch == 1) {
                    // host cuts the voice link
                    cutSwitch();
                } else if (crossHostSwitch == 0) {
                    // host applies for a voice link
                    applySwitch();
                } else if (crossHostSwitch == 2) {
                    // agree to a pending link request
                    //如果是收到别人的连接，点击进行同意请求
                    if (!TextUtils.equals(roomPkInfoMsg.launchRoomId, RoomManager.getInstance().getMyRoomId())) {
                        agreeSwitch();
                    }
                }
            }
        });
    }

    private void closePk(boolean fromKick) {
    }

    /**
     * Sends opeType 0 through opeConfluence. Success changes nothing locally.
     */
    private void cutSwitch() {
        if (roomPkInfoMsg == null)
            return;
        RoomPkAo roomPkAo = new RoomPkAo();
        roomPkAo.userId = PelvobexUserModel.getUserId();
        roomPkAo.pkId = roomPkInfoMsg.pkId;
        roomPkAo.cname = roomPkInfoMsg.cname;
        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
        roomPkAo.opeType = 0;
        RoomPkProxy.opeConfluence(roomPkAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                // Two server codes redraw the switch immediately as state 0 or state 1 without
                // waiting for a message. Other errors show the server message.
                if (code == 103041100) {
                    checkSwitch(0);
                } else if (code == 103041101) {
                    checkSwitch(1);
                } else {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * apply switch
     */
    private void applySwitch() {
        if (roomPkInfoMsg == null)
            return;
        // The request carries the PK id and channel name from the current message.
        RoomPkAo roomPkAo = new RoomPkAo();
        roomPkAo.userId = PelvobexUserModel.getUserId();
        roomPkAo.pkId = roomPkInfoMsg.pkId;
        roomPkAo.cname = roomPkInfoMsg.cname;
        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
        RoomPkProxy.applyConfluence(roomPkAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(mContext, "voice connect invitation sent", Toast.LENGTH_SHORT).show();
                // Marking this room as the launcher makes checkSwitch(2) pick the still icon and
                // ignore this room's own taps. The message object is changed in place.
                roomPkInfoMsg.launchRoomId = RoomManager.getInstance().getMyRoomId();
                checkSwitch(2);
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                // Same error mapping as cutSwitch: the two codes redraw as state 0 or 1, and
                // anything else shows a toast.
                if (code == 103041100) {
                    checkSwitch(0);
                } else if (code == 103041101) {
                    checkSwitch(1);
                } else {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * agree apply
     */
    private void agreeSwitch() {
        if (roomPkInfoMsg == null)
            return;
        RoomPkAo roomPkAo = new RoomPkAo();
        roomPkAo.userId = PelvobexUserModel.getUserId();
        roomPkAo.pkId = roomPkInfoMsg.pkId;
        roomPkAo.cname = roomPkInfoMsg.cname;
        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
        // opeType 1 accepts the pending link, while cutSwitch sends 0 through the same call.
        roomPkAo.opeType = 1;
        RoomPkProxy.opeConfluence(roomPkAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                // Same error mapping as cutSwitch and applySwitch.
                if (code == 103041100) {
                    checkSwitch(0);
                } else if (code == 103041101) {
                    checkSwitch(1);
                } else {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads up to three supporter avatars into fixed slots by index, and extra entries are
     * ignored. A null or empty list leaves every slot unchanged. A list shorter than three leaves
     * the remaining slots with their previous images.
     */
    private void setSender(boolean isSelf, List<RoomPkInfoMsg.RoomPkBean.SupportsBean> pkSupporters) {
        if (pkSupporters != null && pkSupporters.size() > 0) {
            for (int i = 0; i < pkSupporters.size(); i++) {
                if (i == 0) {
                    ImageUtils.loadCirceImage(isSelf ? selfSupport1 : otherSupport1, pkSupporters.get(i).headImg);
                } else if (i == 1) {
                    ImageUtils.loadCirceImage(isSelf ? selfSupport2 : otherSupport2, pkSupporters.get(i).headImg);
                } else if (i == 2) {
                    ImageUtils.loadCirceImage(isSelf ? selfSupport3 : otherSupport3, pkSupporters.get(i).headImg);
                }
            }
        }
    }

    /**
     * Exposes the countdown text so another class can write the remaining time.
     */
    public TextView getPkTimeView() {
        return tv_time;
    }

    /**
     * Does nothing before the first message. The self wave always follows the volume. The other
     * wave follows it only when getSelfMuteRoom returns 0 for the current room.
     */
    public void startMicroAnimation(boolean isSelf, int volume) {
        if (roomPkInfoMsg == null)
            return;
        if (isSelf) {
            roomPkMicroView_self.setCurrentVolum(volume);
        } else {
            if (roomPkInfoMsg.getSelfMuteRoom(RoomManager.getInstance().getMyRoomId()) == 0) {
                roomPkMicroView_other.setCurrentVolum(volume);
            }
        }
    }


    // re-positions the pk state indicator
    public void setVISIBLE() {
        // Uses the same posted re-centering as setPkState and focus changes.
        setPkStateImage();
    }

    /**
     * close fires after a successful server close or when a message reaches state 40 or more.
     * onMute receives the self room's mute flag as a boolean and the other room's owner uid.
     */
    public interface OnPkViewListener {

        void close();

        void scale();

        void sendGift();

        void onMute(boolean isMute, int ownerUid);
    }
}
