/*
 * A bottom-sheet dialog that asks the user either to raise their fan level with a target anchor by
 * sending fan gifts, or to make a no-limit call instead. Building the dialog inflates the views
 * and starts three loads: the cached fan gift from RoomManager, the user's fan record, and the
 * anchor info. The anchor-info callback then starts the link-threshold query. Because these
 * callbacks can return in any order, the shared fields needFansGiftNum, needGold and linkLevel
 * start at 0 and are filled in as results arrive. A click checks gold, sends through
 * SendFansGiftHelper, and hands off to a success dialog.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;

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
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.SendFansGiftHelper;
import com.obnotro.app.room.room.chat.SendFansGiftSuccessDialog;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class FansLevelSendGiftDialog extends Dialog {


    private Context mContext;

    private Room_GiftBean fansGift;

    private FansBadgeView fans_badge;
    private TextView tv_reach_level;
    private ImageView iv_my_head, iv_pop_avatar;


    /**
     * Gift count still needed, taken from the fan record. It stays 0 until that query returns, and
     * sendGift will not send while it is 0.
     */
    private int needFansGiftNum;
    /**
     * Gold cost compared with the user's gold on click. Before the record arrives it is 0, so a
     * click goes to sendGift, which then stops on needFansGiftNum being 0.
     */
    private int needGold;

    private TextView tv_gems;
    private TextView tv_anchor_user_name;
    private TextView tv_fans_level_tips_2;
    private LinearLayout lin_send_gift_fanslevel;
    private LinearLayout ll_desc;
    private TextView tv_upgrade_level;
    private TextView tv_upgrade_level_no_limit;
    private TextView tv_no_limit_count;
    private ImageView iv_fans;
    /**
     * Filled by the threshold query and passed on to the success dialog.
     */
    private int linkMinMinutes;
    private String userId;
    private String targetUserId;
    private String targetAppId;
    private SendSucceededCallback sendFansGiftListener;
    private UserInfoBean anchorUserInfoBean;
    private TextView tv_price_no_limit;
    private ConstraintLayout cl_no_limit_call;
    /**
     * Fan level the anchor requires before a call; 0 until the threshold callback runs.
     */
    private int linkLevel;
    /**
     * Copied from the anchor's feePrice, shown through the str_min_d format and passed to the
     * success dialog.
     */
    private int freePrice;

    public FansLevelSendGiftDialog(@NonNull Context context, String userId, String targetUserId,
                                   String targetAppId, SendSucceededCallback sendFansGiftListener) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        this.userId = userId;
        this.targetUserId = targetUserId;
        this.targetAppId = targetAppId;
        this.sendFansGiftListener = sendFansGiftListener;
        // init runs inside the constructor, so the views exist and the queries are already running
        // before show() is called.
        init();
    }

    /**
     * Loads the current user's fan record toward the target. A null result leaves the badge, reach
     * text and gold untouched.
     */
    private void getQueryData() {
        ServiceLocator.getService(PelvobexService.class)
                .queryFansRecord(PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(), targetUserId, targetAppId, 0, new FansRecordBeanListener() {

                    @Override
                    public void getRecordBean(QueryFansRecordBean recordBean) {
                        if (recordBean == null) {
                            return;
                        }
                        fans_badge.setFansLevel(recordBean.fansLevel, recordBean.fansTitle);
                        needFansGiftNum = recordBean.needFansGiftNum;
                        // linkLevel may still be 0 here if the threshold query has not returned
                        // yet. The threshold callback rewrites this same text with both fields, so
                        // whichever callback runs last shows the final values.
                        tv_reach_level.setText(String.format(mContext.getString(R.string.str_to_reach_the_Fan_level), needFansGiftNum, linkLevel));
                        needGold = recordBean.needGold;
                        tv_gems.setText(needGold + "");
                    }
                });
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fans_level_send_gift, null);
        setContentView(view);
        ll_desc = view.findViewById(R.id.ll_desc);
        fans_badge = view.findViewById(R.id.fans_badge);
        iv_my_head = view.findViewById(R.id.iv_my_head);
        iv_pop_avatar = view.findViewById(R.id.iv_pop_avatar);
        tv_anchor_user_name = view.findViewById(R.id.tv_anchor_user_name);
        tv_fans_level_tips_2 = view.findViewById(R.id.tv_fans_level_tips_2);
        lin_send_gift_fanslevel = view.findViewById(R.id.lin_send_gift_fanslevel);
        // These ids and the strings used for them come from the room module's R rather than this
        // module's.
        tv_reach_level = view.findViewById(com.obnotro.app.room.R.id.tv_reach_level);
        tv_upgrade_level = view.findViewById(com.obnotro.app.room.R.id.tv_upgrade_level);
        tv_gems = view.findViewById(com.obnotro.app.room.R.id.tv_upgrade_gems);
        iv_fans = view.findViewById(com.obnotro.app.room.R.id.iv_upgrade_fans);
        cl_no_limit_call = view.findViewById(com.obnotro.app.room.R.id.cl_no_limit_call);
        tv_no_limit_count = view.findViewById(com.obnotro.app.room.R.id.tv_no_limit_count);
        tv_price_no_limit = view.findViewById(com.obnotro.app.room.R.id.tv_price_no_limit);
        tv_upgrade_level_no_limit = view.findViewById(com.obnotro.app.room.R.id.tv_upgrade_level_no_limit);
        ImageUtils.loadCirceImage(iv_my_head, PelvobexUserModel.getUserHeadImg());
        // initData runs before the click handlers exist, so fansGift is already set, or null, by
        // the time sendGift can run.
        initData();
        getQueryData();
        queryUser(userId, targetUserId, targetAppId);
        cl_no_limit_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Without a listener the noLimitCall flag is not stored, but the dialog still
                // dismisses.
                if (sendFansGiftListener != null) {
                    KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.noLimitCall, true);
                    sendFansGiftListener.sendSucceeded();
                }
                dismiss();
            }
        });
    }

    /**
     * Reads the fan gift from the RoomManager singleton. If it is null, the icon stays empty and
     * sendGift later returns without sending.
     */
    private void initData() {
        fansGift = RoomManager.getInstance().getFansGift();
        if (fansGift == null) {
            return;
        }
        ImageUtils.loadImg(iv_fans, fansGift.url);
    }


    @Override
    public void show() {
        // Prevents a second show while the dialog is visible. If super.show throws, the error is
        // printed and the window layout step is skipped.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            initPhoneWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the window full width with its height wrapped to content, anchored to the bottom of
     * the screen.
     */
    private void initPhoneWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Asks for the anchor's call threshold, using the current user id plus the anchor ids from
     * queryUser. A null result leaves linkLevel and linkMinMinutes at 0.
     */
    private void queryAnchorFansLimit(UserInfoBean userInfoBean) {
        AnchorLimitFansLevelAo fansLevelAo = new AnchorLimitFansLevelAo();
        fansLevelAo.userId = PelvobexUserModel.getUserId();
        fansLevelAo.anchorUserId = userInfoBean.userId;
        fansLevelAo.anchorAppId = userInfoBean.appId;
        CommonProxy.queryAnchorLinkThreshold(fansLevelAo, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean threshold) {
                if (threshold == null) {
                    return;
                }
                linkLevel = threshold.linkFansLevel;
                tv_fans_level_tips_2.setText(linkLevel + "");
                tv_reach_level.setText(String.format(mContext.getString(R.string.str_to_reach_the_Fan_level), needFansGiftNum, linkLevel));
                tv_upgrade_level.setText(String.format(mContext.getString(R.string.str_upgrade_to_Fan_level), linkLevel));
                linkMinMinutes = threshold.linkMinMinutes;
                // The no-limit section shows the same required level as struck-through text.
                tv_upgrade_level_no_limit.setText(String.format(mContext.getString(com.obnotro.app.room.R.string.str_upgrade_to_Fan_level), threshold.linkFansLevel));
                tv_upgrade_level_no_limit.getPaint().setAntiAlias(true);
                tv_upgrade_level_no_limit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            }
        });

    }

    /**
     * Loads the target anchor's info. This result decides which section is visible, and it must
     * arrive before gifts can be sent.
     */
    private void queryUser(String userId, String targetUserId, String appId) {
        Room_UserEditAo userEditAo = new Room_UserEditAo();
        userEditAo.anchorUserId = targetUserId;
        userEditAo.anchorAppId = appId;
        Room_UserProxy.queryAnchorInfo(userEditAo, new RetrofitCallback<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (userInfoBean == null) {
                    return;
                }
                anchorUserInfoBean = userInfoBean;
                // Anchors with no threshold show the no-limit call section with the user's
                // remaining no-limit count, for example "x2". All other anchors show the
                // description and the send-gift row.
                if (CallStrategy.Companion.isNoThreshold(userInfoBean.uid)) {
                    cl_no_limit_call.setVisibility(View.VISIBLE);
                    int hasNoLimitCallCount = CallStrategy.Companion.hasNoLimitCallCount();
                    tv_no_limit_count.setText("x" + hasNoLimitCallCount);
                } else {
                    ll_desc.setVisibility(View.VISIBLE);
                    lin_send_gift_fanslevel.setVisibility(View.VISIBLE);
                }
                freePrice = userInfoBean.feePrice;
                tv_price_no_limit.setText(String.format(mContext.getString(com.obnotro.app.room.R.string.str_min_d), freePrice));
                // The threshold query is chained here because it needs the anchor's userId and
                // appId from this response.
                queryAnchorFansLimit(userInfoBean);
                tv_anchor_user_name.setText(userInfoBean.nickname);
                ImageUtils.loadCirceImage(iv_pop_avatar, userInfoBean.headImg);
                // The gift row has no click handler until anchor info arrives, so taps before then
                // do nothing.
                lin_send_gift_fanslevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        try {
                            // Not enough gold, for example needGold 300 against 120 gold, opens
                            // the exchange screen instead of sending. Any exception, such as
                            // missing user info, is swallowed silently.
                            if (needGold > PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold) {
                                SendFansGiftHelper.Companion.showExchange();
                            } else {
                                sendGift();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Sends needFansGiftNum copies of the fan gift to the anchor. It returns quietly if the gift,
     * the anchor info or the needed count is missing.
     */
    private void sendGift() {
        LogUtil.loge("tags", "okhttp=" + new Gson().toJson(anchorUserInfoBean));
        if (fansGift == null) {
            return;
        }
        if (anchorUserInfoBean == null) {
            return;
        }
        if (needFansGiftNum == 0) {
            return;
        }
        SendFansGiftHelper.Companion.sendGift(fansGift, false, needFansGiftNum, anchorUserInfoBean, new SendSucceededCallback() {
            @Override
            public void sendSucceeded() {
                sendSuccess();
            }
        });

    }

    /**
     * Passes every gathered value to the success dialog, including the original callback so that
     * dialog can continue the call flow. This dialog dismisses itself after the success dialog is
     * shown.
     */
    private void sendSuccess() {
        SendFansGiftSuccessDialog fansGiftSuccessDialog = new SendFansGiftSuccessDialog(mContext, anchorUserInfoBean, fansGift, sendFansGiftListener, freePrice, linkMinMinutes, needFansGiftNum, linkLevel);
        fansGiftSuccessDialog.show();
        dismiss();
    }


}
