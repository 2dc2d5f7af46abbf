/*
 * Bottom dialog that, for one target anchor, loads the anchor's profile, the fan level needed to
 * link with them and the viewer's fan record, then offers either a no-limit call or sending enough
 * fan gifts to reach that level. The constructor builds the views and starts the network queries
 * without waiting. Their callbacks fill shared fields (needGold, needFansGiftNum, linkLevel,
 * roomId, anchorUserInfoBean), so the buttons act on whatever has arrived by the time of the
 * click. The fan record query starts only after the threshold query succeeds, because its text
 * needs linkLevel. A successful gift send marks the room as fans, requests auto-join, opens a
 * success dialog and closes this one.
 */
package com.obnotro.app.room.room.chat;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.core.common.listener.FansRecordBeanListener;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.SendFansGiftHelper;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.QueryUserRoomBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Describe 申请做主播粉丝弹窗
 */
public class JoinBecomeFansDialog extends Dialog {
    private Context mContext;
    private TextView tv_no_limit_count;
    private TextView tv_price_no_limit;
    private TextView tv_upgrade_level_no_limit;
    private TextView tv_get_micro;
    private ImageView iv_head_pic;
    private ImageView iv_fans;
    private UserInfoBean anchorUserInfoBean;
    private ConstraintLayout cl_no_limit_call;
    private TextView tv_reach_level;
    private TextView tv_upgrade_level;
    private TextView tv_gems;
    private LinearLayout ll_upgrade_fan;
    /**
     * Gift count from the fan record. It stays zero until that query returns, and sendGift does
     * nothing while it is zero.
     */
    private int needFansGiftNum;
    /**
     * Caller's callback. It is called directly on the no-limit path, or handed to the success
     * dialog after a gift send.
     */
    private SendSucceededCallback sendFansGiftListener;
    /**
     * Anchor's feePrice from queryUser. It is shown per minute and passed to the success dialog.
     */
    private int freePrice;
    /**
     * Set by queryRoomByUserId as text. It stays null until that call succeeds.
     */
    private String roomId;
    /**
     * Fan level required to link, from the threshold query. It is zero until that query returns.
     */
    private int linkLevel;
    private int linkMinMinutes;
    /**
     * Gold cost from the fan record, zero until known. An early click therefore skips the exchange
     * prompt and reaches sendGift, which then returns because needFansGiftNum is also still zero.
     */
    private int needGold;
    private String targetUserId;
    private String targetAppId;
    /**
     * Gift template from RoomManager. When null, the icon is left unset and sendGift returns
     * early.
     */
    private Room_GiftBean fansGift;

    public JoinBecomeFansDialog(@NonNull Context context, String targetUserId, String targetAppId, SendSucceededCallback listener) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.targetUserId = targetUserId;
        this.targetAppId = targetAppId;
        this.sendFansGiftListener = listener;
        // Runs last because the queries it starts read targetUserId, targetAppId and the listener
        // field assigned above.
        initView();
    }

    /**
     * Reads the fan gift from RoomManager directly, with no network round trip.
     */
    private void initData() {
        fansGift = RoomManager.getInstance().getFansGift();
        if (fansGift == null) {
            return;
        }
        ImageUtils.loadImg(iv_fans, fansGift.url);
    }

    private void initListener() {
        // Upgrade path: compares needGold with the signed-in user's gold. For example, needGold
        // 300 with 120 gold opens the exchange screen, while 500 gold goes on to sendGift.
        ll_upgrade_fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // If the user or its userInfo is null, the gold read throws; the exception is only
                // printed and the click does nothing.
                try {
                    if (needGold > PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold) {
                        SendFansGiftHelper.Companion.showExchange();
                    } else {
                        sendGift();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // No-limit path: with a listener, stores the noLimitCall flag and reports success. Without
        // one nothing is stored, but the dialog still closes.
        cl_no_limit_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (sendFansGiftListener != null) {
                    KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.noLimitCall, true);
                    sendFansGiftListener.sendSucceeded();
                }
                dismiss();
            }
        });
    }

    /**
     * Called from show after super.show(). Stretches the window to full width, wraps its height
     * and docks it at the bottom.
     */
    private void initPhoneWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_join_become_fans, null);
        setContentView(view);
        tv_no_limit_count = view.findViewById(R.id.tv_no_limit_count);
        tv_price_no_limit = view.findViewById(R.id.tv_price_no_limit);
        tv_upgrade_level_no_limit = view.findViewById(R.id.tv_upgrade_level_no_limit);
        tv_get_micro = view.findViewById(R.id.tv_get_micro);
        iv_head_pic = view.findViewById(R.id.iv_head_pic);
        iv_fans = view.findViewById(R.id.iv_upgrade_fans);
        tv_reach_level = view.findViewById(R.id.tv_reach_level);
        tv_upgrade_level = view.findViewById(R.id.tv_upgrade_level);
        tv_gems = view.findViewById(R.id.tv_upgrade_gems);
        ll_upgrade_fan = view.findViewById(R.id.ll_upgrade_fan);
        cl_no_limit_call = view.findViewById(R.id.cl_no_limit_call);
        AppDataUtilInstance.INSTANCE.initCard();
        // These queries are started one after another without waiting. Their callbacks may arrive
        // in any order, and each writes only its own fields and views.
        queryUser();
        queryAnchorFansLimit();
        initData();
        initListener();
        queryRoomByUserId();
    }

    /**
     * Asks for the current user to join roomId with status 1 and fans auto-join set. Success is
     * ignored and an error message is shown as a toast.
     */
    private void joinRoom() {
        RoomJoinManageAo roomJoinManageAo = new RoomJoinManageAo();
        roomJoinManageAo.roomId = roomId;
        roomJoinManageAo.userId = PelvobexUserModel.getUserId();
        roomJoinManageAo.status = 1;
        roomJoinManageAo.fansAutoJoin = true;
        RoomModel.getInstance().manageJoinRoom(roomJoinManageAo, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                ToastUtils.show(mContext, errorMsg, 0);
            }
        });
    }

    /**
     * Fetches the anchor's link threshold, stores the level and minimum minutes, fills the three
     * level texts and strikes through the no-limit upgrade text. It then chains into
     * queryFansRecord so that query can format with linkLevel. A null result stops the chain,
     * leaving needGold and needFansGiftNum at zero.
     */
    @SuppressLint("SetTextI18n")
    private void queryAnchorFansLimit() {

        AnchorLimitFansLevelAo roomBaseAo = new AnchorLimitFansLevelAo();
        roomBaseAo.anchorUserId = targetUserId;
        roomBaseAo.anchorAppId = targetAppId;
        CommonProxy.queryAnchorLinkThreshold(roomBaseAo, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean fansBean) {
                if (fansBean == null) {
                    return;
                }
                linkLevel = fansBean.linkFansLevel;
                linkMinMinutes = fansBean.linkMinMinutes;
                tv_get_micro.setText(String.format(mContext.getString(R.string.str_call_fans_limit), fansBean.linkFansLevel));
                tv_upgrade_level.setText(String.format(mContext.getString(R.string.str_upgrade_to_Fan_level), fansBean.linkFansLevel));
                tv_upgrade_level_no_limit.setText(String.format(mContext.getString(R.string.str_upgrade_to_Fan_level), fansBean.linkFansLevel));
                tv_upgrade_level_no_limit.getPaint().setAntiAlias(true);//抗锯齿
                tv_upgrade_level_no_limit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                queryFansRecord();
            }
        });
    }

    /**
     * Loads the viewer's fan record toward the anchor and stores the gift count and gold cost. The
     * reach text combines both values with linkLevel, for example 5 gifts to reach level 3.
     */
    private void queryFansRecord() {
        ServiceLocator.getService(PelvobexService.class).queryFansRecord(PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(), targetUserId, targetAppId, 0, new FansRecordBeanListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void getRecordBean(QueryFansRecordBean recordBean) {
                if (recordBean == null) {
                    return;
                }
                needFansGiftNum = recordBean.needFansGiftNum;
                tv_reach_level.setText(String.format(mContext.getString(R.string.str_to_reach_the_Fan_level), needFansGiftNum, linkLevel));
                needGold = recordBean.needGold;
                // Concatenating with an empty string turns the int into text, so 300 shows as
                // "300".
                tv_gems.setText(needGold + "");
            }
        });
    }

    /**
     * Looks up the anchor's room id for joinRoom, turning it into a string by concatenation.
     */
    private void queryRoomByUserId() {
        UserBaseAo roomBaseAo = new UserBaseAo();
        roomBaseAo.appId = targetAppId;
        roomBaseAo.userId = targetUserId;
        CommonProxy.queryRoomInfoByUserId(roomBaseAo, new RetrofitCallback<QueryUserRoomBean>() {
            @Override
            public void onSuccess(QueryUserRoomBean queryUserRoomBean) {
                if (queryUserRoomBean == null) {
                    return;
                }
                roomId = queryUserRoomBean.getRoomId() + "";
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void queryUser() {
        Room_UserEditAo xUserEditAo = new Room_UserEditAo();
        xUserEditAo.anchorUserId = targetUserId;
        xUserEditAo.anchorAppId = targetAppId;
        Room_UserProxy.queryAnchorInfo(xUserEditAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean o) {
                if (o == null) {
                    return;
                }
                if (CallStrategy.Companion.isNoThreshold(o.uid)) {
                    cl_no_limit_call.setVisibility(View.VISIBLE);
                    tv_no_limit_count.setText("x" + CallStrategy.Companion.hasNoLimitCallCount());
                } else {
                    ll_upgrade_fan.setVisibility(View.VISIBLE);
                }
                anchorUserInfoBean = o;
                freePrice = o.feePrice;
                tv_price_no_limit.setText(String.format(mContext.getString(R.string.str_min_d), freePrice));
                ImageUtils.loadCirceImage(iv_head_pic, o.headImg);
            }
        });
    }

    /**
     * Logs the anchor bean as JSON, then sends needFansGiftNum fan gifts only when the gift
     * template, the anchor profile and a non-zero count are all loaded. Otherwise it returns
     * silently.
     */
    private void sendGift() {
        LogUtil.loge("tags", "okhttp=" + new Gson().toJson(anchorUserInfoBean));
        if (fansGift == null) return;
        if (anchorUserInfoBean == null) return;
        if (needFansGiftNum == 0) return;
        SendFansGiftHelper.Companion.sendGift(fansGift, false, needFansGiftNum, anchorUserInfoBean, new SendSucceededCallback() {
            @Override
            public void sendSucceeded() {
                sendSuccess();
            }
        });
    }

    /**
     * Marks the current room's bean as fans, posts the "Fans" string event, requests auto-join,
     * then passes the loaded values to the success dialog before closing this one.
     */
    private void sendSuccess() {
        RoomManager.getInstance().getRoomData().getRoomBean().fans = true;
        EventBus.getDefault().post("Fans");
        joinRoom();
        new SendFansGiftSuccessDialog(mContext, anchorUserInfoBean, fansGift, sendFansGiftListener, freePrice, linkMinMinutes, needFansGiftNum, linkLevel).show();
        dismiss();
    }

    /**
     * Ignores repeat calls while the dialog is visible. A failure while showing or sizing the
     * window is printed and swallowed.
     */
    @Override
    public void show() {
        if (this.isShowing()) return;
        try {
            super.show();
            initPhoneWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
