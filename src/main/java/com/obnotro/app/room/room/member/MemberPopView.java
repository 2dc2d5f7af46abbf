/*
 * Shows a bottom-sheet dialog with one room member's profile card and, for members who can take
 * calls, the controls to call, message or gift them. The constructor inflates the card and binds
 * every view, and refreshInfo then starts separate network requests: account data, profile extras,
 * fans records, anchor details and the call threshold. Each request fills its own part of the card
 * as its reply arrives, in no fixed order. The fields goddessDetail and anchorLimitFansLevelBeans
 * are shared between these callbacks and the click handlers. Clicks and menu actions go to a
 * caller-supplied OnItemClickListener or to app services. EventBus events update the follow button
 * and the call threshold while the dialog is registered.
 */
package com.obnotro.app.room.room.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.core.common.listener.FansRecordBeanListener;
import app.core.common.listener.FinishDoneCallback;
import app.context.AppContextHolder;
import app.fileutil.DensityUtils;
import app.fileutil.ClickGuard;
import lib.tracking.event.report.TrackingHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_AccountDetail;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.app.room.room.NobleResourceManager;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.member.adapter.PopActionAdapter;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.AnchorHonorLevelView;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelOrCharmBigView;
import com.obnotro.freecall.common.widget.UserSexOrAgeView;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import waka.badge.call.impl.BadgeMemberInfoLayout;

/**
 * A Dialog that handles its own clicks. Its EventBus subscription lasts from construction until
 * dismiss(), so an instance should not be shown again after it has been dismissed.
 */
public class MemberPopView extends Dialog implements View.OnClickListener {
    //copy ID
    private LinearLayout lin_copy_id;
    // 头像
    private ImageView popAvatar;
    // 礼包
    private CamdyImageView civ_package;
    // 用户名
    private TextView popUserName;
    // 发送消息
    private LinearLayout ll_send_message;
    // 添加好友
    private LinearLayout ll_friend_add;
    // 更多
    private ImageView ivMore;
    // @提及
    private ImageView ivMention;
    //私信
    private ImageView iv_member_msg;
    //按钮区域
    private LinearLayout ll_send_gift;
    /**
     * Gift button used when there is no call area; refreshInfo's callbacks show either this one or
     * ll_send_gift, never both.
     */
    private LinearLayout ll_send_gift_only;
    //关注按钮
    private ImageView ivFollow;

    // 用户角色
    private LinearLayout ll_user_role;
    // 用户角色名称
    private TextView tv_pop_user_role_name;
    // 用户角色图标
    private ImageView iv_pop_meinfo_ic;
    //最低消费
    private LinearLayout lin_price;
    //价格图标+最低消费
    private TextView tv_price;
    //荣誉显示区域
    private LinearLayout ll_honors;
    //勋章适配器
    private BaseQuickAdapter<PropDetailBean, BaseViewHolder> honorsAdapter;
    // 动作列表
    private RecyclerView recyclerView;
    // 动作列表适配器
    private PopActionAdapter actionAdapter;
    // 荣耀等级
    private UserLevelOrCharmBigView view_level;
    /**
     * Charm level badge, filled from the other-user profile query.
     */
    private UserLevelOrCharmBigView view_charm;
    /**
     * Grid layout of the action list; refreshActionView sets its span count to the number of
     * actions so they all sit in one row.
     */
    private GridLayoutManager layoutManager;
    /**
     * Host activity, used for inflation, resources, RTL checks and as the context for starting
     * calls and conversations.
     */
    private Activity mContext;
    /**
     * Member being shown. refreshInfo sets it, and the account callback then overwrites most of
     * its fields with server values.
     */
    private MemberBean memberBean;
    /**
     * Inflated card, kept so views outside the bound fields can still be looked up.
     */
    private View rootView;
    /**
     * Kick-out control, visible only to a super admin looking at someone other than themselves.
     */
    private TextView iv_kick_out;
    /**
     * Shows "ID " plus the display ID; it is left untouched when that ID is empty.
     */
    private TextView tv_id;
    /**
     * Marker shown when the fans-level threshold is waived and the viewer's fans level is below
     * it.
     */
    private ImageView iv_call_no_threshold;
    /**
     * Free-card call button, shown in place of cl_call_me when a room card covers the anchor's
     * price.
     */
    private View iv_freecard_call;
    /**
     * Paid call button area. It also acts as the click target that starts the call flow.
     */
    private ConstraintLayout cl_call_me;
    //贵族标签
    private ImageView iv_noble;
    /**
     * Noble background image, chosen from memberBean.nobleLevel.
     */
    private ImageView iv_noble_bg;
    /**
     * Anchor details from getAnchorUserInfo. It is set only when the price is above zero and stays
     * null otherwise, so every call and message action checks it first.
     */
    private PelvobexGoddessDetail goddessDetail;
    /**
     * Threshold text: either the required fans level, the minimum call minutes, or the no-limit
     * label.
     */
    private TextView tv_min_mins;//最低门槛
    /**
     * Call threshold for this anchor. It is set by queryAnchorFansLimit or by an EventBus update,
     * and is read by showNoLimitCall and the call click.
     */
    private AnchorLimitFansLevelBean anchorLimitFansLevelBeans;
    /**
     * Badge strip, filled with badge count and badges from the account reply.
     */
    private BadgeMemberInfoLayout badgeMemberInfoLayout;

    /**
     * 举报页面
     */
    public static final String MENU_REPORT = "report";
    /**
     * 拉黑页面
     */
    public static final String MENU_BLOCK = "block";
    /**
     * Display ID cached by refreshView and used by the copy-ID click; an empty value turns that
     * click into a no-op.
     */
    private String displayId;
    /**
     * Block state supplied by the caller through setBlock; it picks the Block or Unblock label and
     * is handed back in onBlockClickListener.
     */
    private boolean isBlock;
    /**
     * Set by the caller through setOwner. When false, the More button opens the report popup
     * instead of the owner menu.
     */
    private boolean isOwner;
    /**
     * Newly-charged flag from the account reply. When true it adds the new-charge badge and
     * suppresses the new-user badge, so the card never shows both.
     */
    private boolean newCharge;

    /**
     * Builds a 71x14 dp new-charge badge for the honors row. Its 4 dp gap goes on the right in LTR
     * and on the left in RTL, so it always follows the badge in reading order.
     */
    private View NewChargeView() {
        ImageView newChargeImageView = new ImageView(mContext);
        newChargeImageView.setImageResource(R.drawable.ic_role_new_charge);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(71), ScreenUtil.dpToPx(14));
        if (!RTLUtil.isRTL(mContext)) {
            layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        newChargeImageView.setLayoutParams(layoutParams);
        return newChargeImageView;
    }
    /**
     * Builds a 36x14 dp new-user badge with the same trailing 4 dp gap as the other row badges.
     */
    private View NewUserView() {
        ImageView newUserImageView = new ImageView(mContext);
        newUserImageView.setImageResource(R.drawable.ic_role_new_user);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(36), ScreenUtil.dpToPx(14));
        if (!RTLUtil.isRTL(mContext)) {
            layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        newUserImageView.setLayoutParams(layoutParams);
        return newUserImageView;
    }
    /**
     * Inflates the room-role chip from memberBean.identification: 0 hides it, 1 is member, 2 is
     * owner and 3 is admin. Owner and admin also get their own background. Any other value leaves
     * the chip visible with its layout defaults.
     */
    private View RoomRoleView() {
        View roomRoleView = LayoutInflater.from(mContext).inflate(R.layout.view_room_roles, null);
        ImageView user_role_ic = roomRoleView.findViewById(R.id.iv_user_role_ic);
        TextView user_role_name = roomRoleView.findViewById(R.id.tv_user_role_name);

        // The chip is still returned and added when hidden; GONE keeps it from taking space in the
        // row.
        if (memberBean.identification == 0) {
            roomRoleView.setVisibility(View.GONE);
        } else if (memberBean.identification == 1) {
            user_role_ic.setImageResource(R.drawable.live_room_user_member);
            user_role_name.setText(R.string.str_member);
        } else if (memberBean.identification == 2) {
            user_role_ic.setImageResource(R.drawable.live_room_user_owner);
            user_role_name.setText(R.string.str_owner);
            roomRoleView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r27_7c40ff));
        } else if (memberBean.identification == 3) {
            user_role_ic.setImageResource(R.drawable.live_room_user_admin);
            user_role_name.setText(R.string.str_admin);
            roomRoleView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r27_ffbb0b));
        }
        // Width wraps the label, and the height is fixed at 14 dp to match the other badges in the
        // row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(14));
        if (!RTLUtil.isRTL(mContext)) {
            layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        roomRoleView.setLayoutParams(layoutParams);
        return roomRoleView;
    }
    /**
     * Adds one 71x14 dp image per entry, loaded from its propUrl.
     */
    private void addHonorView(List<PropDetailBean> honorList, List<PropDetailBean> honor) {
        if (honor == null || honor.size() == 0) {
            return;
        }

        // The starting margin grows by 75 dp per index, so entry 0 gets 0 dp and entry 2 gets 150
        // dp.
        for (int i = 0; i < honor.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ll_honors.addView(imageView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = ScreenUtil.dpToPx(71);
            layoutParams.height = ScreenUtil.dpToPx(14);
            if (!RTLUtil.isRTL(mContext)) {
                layoutParams.setMargins(ScreenUtil.dpToPx(75) * i, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(75) * i, 0);
            }
            imageView.setLayoutParams(layoutParams);
            ImageUtils.loadImg(imageView, honorList.get(i).propUrl);
        }
    }
    /**
     * Builds a 54x14 dp agency badge, added when the profile reports a family member.
     */
    private View agencyView() {
        ImageView agencyImageView = new ImageView(mContext);
        agencyImageView.setImageResource(R.drawable.iv_agency);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(54), ScreenUtil.dpToPx(14));
        if (!RTLUtil.isRTL(mContext)) {
            layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        agencyImageView.setLayoutParams(layoutParams);
        return agencyImageView;
    }

    /**
     * 获取anchor的相关信息，其中包括价格
     */
    private void getAnchorUserInfo(final MemberBean memberBean, RegisterBean registerBean) {
        // Queries the member's anchor details, sending the viewer's identity and token as the
        // consumer. The reply decides between the call area and the gift-only button.
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        pelvobexEditAo.appId = memberBean.appId;
        pelvobexEditAo.userId = memberBean.userId;
        pelvobexEditAo.consumerAppId = registerBean.userInfo.appId;
        pelvobexEditAo.consumerUserId = registerBean.userInfo.userId;
        pelvobexEditAo.token = registerBean.token;
        // The reply can arrive after the dialog is dismissed; the callback has no guard for that.
        Room_UserProxy.getAngleInfoByUserId(pelvobexEditAo, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(PelvobexGoddessDetail goddessDetails) {
                // The call-state area is revealed whatever the reply holds, and the placeholder
                // view is hidden.
                findViewById(R.id.parent_call_state).setVisibility(View.VISIBLE);
                findViewById(R.id.view).setVisibility(View.GONE);
                // Only a priced anchor (price > 0) gets call controls and is stored in
                // goddessDetail. For a null or zero-price reply, goddessDetail keeps its earlier
                // value, which is null on a fresh dialog.
                if (goddessDetails != null && goddessDetails.getPrice() > 0) {
                    goddessDetail = goddessDetails;
                    // Caches the anchor's status as a string keyed by vsId. goLive reads it back,
                    // and only "0" lets a call start.
                    DataHandler.anchorStateMap.put(goddessDetail.vsId, goddessDetail.getStatus() + "");
                    tv_price.setText(String.format(mContext.getResources().getString(R.string.str_price_min), goddessDetail.getPrice() + ""));
                    ((TextView) rootView.findViewById(R.id.tv_link_min1)).setText(AppContextHolder.getAppContext().getString(R.string.str_price_min, String.valueOf(goddessDetail.getPrice())));
                    // When a room card covers this price, only the free-card button shows and the
                    // paid button and price row are hidden. Otherwise the paid button shows, and
                    // showNoLimitCall may add the no-threshold marker.
                    if (CallStrategy.Companion.getFreeCardByCallStrategy("RoomCard", goddessDetail.getPrice(), goddessDetail.vsId)) {
                        iv_freecard_call.setVisibility(View.VISIBLE);
                        cl_call_me.setVisibility(View.GONE);
                        lin_price.setVisibility(View.GONE);
                    } else {
                        showNoLimitCall();
                        cl_call_me.setVisibility(View.VISIBLE);
                        iv_freecard_call.setVisibility(View.GONE);
                    }
                    // A priced anchor gets the combined gift area, and the gift-only button is
                    // hidden.
                    findViewById(R.id.ll_send_gift_only).setVisibility(View.GONE);
                    ll_send_gift.setVisibility(View.VISIBLE);
                } else {
                    // Not callable: both call buttons are hidden and only the gift-only button
                    // remains.
                    iv_freecard_call.setVisibility(View.GONE);
                    cl_call_me.setVisibility(View.GONE);
                    findViewById(R.id.ll_send_gift_only).setVisibility(View.VISIBLE);
                    ll_send_gift.setVisibility(View.GONE);
                }
                //判断是否是自己
                if (memberBean.userId.equals(PelvobexUserModel.getUserId())) {
                    // Viewing yourself overrides every branch above: no call buttons, and only the
                    // gift-only button.
                    cl_call_me.setVisibility(View.GONE);
                    iv_freecard_call.setVisibility(View.GONE);
                    findViewById(R.id.ll_send_gift_only).setVisibility(View.VISIBLE);
                    ll_send_gift.setVisibility(View.GONE);
                    findViewById(R.id.parent_call_state).setVisibility(View.VISIBLE);
                    findViewById(R.id.view).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts a call to the anchor, or explains why it cannot. Status "0" in the cache runs the
     * pre-link check and dismisses the dialog.
     */
    private void goLive() {
        // Reads the cached string status rather than goddessDetail's own field, so a status put
        // into anchorStateMap after the details load is the one used.
        if (DataHandler.anchorStateMap.get(goddessDetail.vsId) != null && DataHandler.anchorStateMap.get(goddessDetail.vsId).equals("0")) {
            // Records the entry point as "fromRoomMemberPop" followed by the room type, e.g. room
            // type 2 gives "fromRoomMemberPop2".
            DataHandler.goLiveActivityFrom = "fromRoomMemberPop" + RoomManager.getInstance().getRoomData().getRoomBean().type;
            ServiceLocator.get(IArgoraService.class).CheckBeforeLianMai(mContext, goddessDetail.vsId, "FromMySelfCall", null);
            dismiss();
        } else {
            // With a non-zero cached status, the toast uses goddessDetail's own status: 1 means
            // busy, 2 means offline, and any other value shows nothing and leaves the dialog open.
            if (goddessDetail.getStatus() == 1) {
                ToastUtils.show(getContext().getString(R.string.str_the_girl_is_busy));
            } else if (goddessDetail.getStatus() == 2) {
                ToastUtils.show(getContext().getString(R.string.str_the_girl_is_offline));
            }
        }
    }

    /**
     * Uses the bottom_dialog style. All views are bound and the EventBus registration happens
     * here, before refreshInfo can be called.
     */
    public MemberPopView(Activity context) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        init();
    }

    /**
     * Wires every tappable view to this dialog's onClick, and the action list to the external
     * listener. It needs afterInject to have bound the fields and created actionAdapter first.
     */
    private void initListener() {
        actionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Action taps are ignored until setOnItemClickListener has been called; the item
                // is passed on together with its position.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener((ActionItem) adapter.getData().get(position), position);
                }
            }
        });
        lin_copy_id.setOnClickListener(this);
        ivMention.setOnClickListener(this);
        popAvatar.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivFollow.setOnClickListener(this);
        ll_send_gift.setOnClickListener(this);
        ll_send_gift_only.setOnClickListener(this);
        ll_send_message.setOnClickListener(this);
        ll_friend_add.setOnClickListener(this);
        iv_kick_out.setOnClickListener(this);
        cl_call_me.setOnClickListener(this);
        iv_freecard_call.setOnClickListener(this);
        iv_member_msg.setOnClickListener(this);
    }

    /**
     * Asks for this anchor's call threshold for the current viewer. The reply fills the threshold
     * text and then retries showNoLimitCall.
     */
    private void queryAnchorFansLimit() {
        AnchorLimitFansLevelAo req = new AnchorLimitFansLevelAo();
        req.userId = PelvobexUserModel.getUserId();
        req.anchorUserId = memberBean.userId;
        req.anchorAppId = memberBean.appId;
        CommonProxy.queryAnchorLinkThreshold(req, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean anchorLimitFansLevelBean) {
                // A null reply keeps the earlier threshold, which may have come from an EventBus
                // update.
                if (anchorLimitFansLevelBean == null)
                    return;
                anchorLimitFansLevelBeans = anchorLimitFansLevelBean;
                // A fans-level requirement takes priority over minutes. Level 3 shows the
                // fan-level text with 3, and the minutes text is never shown in that case.
                if (anchorLimitFansLevelBean.linkFansLevel > 0) {
                    tv_min_mins.setText(String.format(AppContextHolder.getAppContext().getResources().getString(R.string.str_enter_fan_level), anchorLimitFansLevelBean.linkFansLevel));
                } else {
                    // With no level requirement, a minimum of 0 or more shows the minutes text; a
                    // negative value leaves the text as it was.
                    if (anchorLimitFansLevelBean.linkMinMinutes >= 0) {
                        tv_min_mins.setText(String.format(AppContextHolder.getAppContext().getResources().getString(R.string.str_min_at_least_s), anchorLimitFansLevelBean.linkMinMinutes + ""));
                    }
                }
                // Called after the threshold is stored because showNoLimitCall needs both this and
                // goddessDetail. Whichever of the two replies arrives second is the one that gets
                // past its null check.
                showNoLimitCall();
            }
        });
    }

    /**
     * Looks up the member's fans record in the current room owner's fan club (the room's userId
     * and appId). If one exists, a fans badge is appended to the honors row.
     */
    private void queryFansRecord() {
        PelvobexService pelvobexService = ServiceLocator.get(PelvobexService.class);
        // Both the room data and its room bean must be non-null here; refreshInfo checks this
        // before any request is sent.
        pelvobexService.queryFansRecord(memberBean.userId, memberBean.appId, RoomManager.getInstance().getRoomData().getRoomBean().userId, RoomManager.getInstance().getRoomData().getRoomBean().appId, 0, new FansRecordBeanListener() {
            @Override
            public void getRecordBean(QueryFansRecordBean recordBeans) {
                if (recordBeans != null) {
                    //粉丝标识
                    FansBadgeView fansBadgeView = new FansBadgeView(mContext);
                    // Unlike the other badges, this one puts its 4 dp gap before it in reading
                    // order, because it is added last.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(14));
                    // In LTR the gap goes on the left; in RTL it goes on the right.
                    if (!RTLUtil.isRTL(mContext)) {
                        layoutParams.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
                    } else {
                        layoutParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
                    }
                    fansBadgeView.setLayoutParams(layoutParams);
                    ll_honors.addView(fansBadgeView);
                    fansBadgeView.setFansLevel(recordBeans.fansLevel, recordBeans.fansTitle);
                }
            }
        });
    }

    /**
     * Fetches the member's profile as the current user sees it, to fill level, charm and extra
     * badges and to trigger the follow-state query.
     */
    private void queryUserOthers(String userId, String appId) {
        Room_UserEditAo userEditAo = new Room_UserEditAo();
        userEditAo.userId = PelvobexUserModel.getUserId();
        userEditAo.othersUserId = userId;
        userEditAo.othersAppId = appId;
        Room_UserProxy.queryUserOthers(userEditAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                if (bean != null) {
                    // Only non-anchors show a user level and get a fans-badge lookup; for anchors
                    // the level view is hidden. getAnleInfo also toggles view_level, so the later
                    // of the two replies sets its final visibility.
                    if (!bean.isAnchor()) {
                        view_level.setUserLevelView(bean.level, 0.4f);
                        view_level.setVisibility(View.VISIBLE);
                        queryFansRecord();
                    } else {
                        view_level.setVisibility(View.GONE);
                    }
                    view_charm.setUserCharmView(bean.charmLevel, 0.4f);
                    // The new-user badge is skipped when newCharge is set. The account reply sets
                    // that flag before this request is sent.
                    if (bean.newUser) {
                        if (!newCharge) {
                            ll_honors.addView(NewUserView());
                        }
                    }
                    // Family members get the agency badge after the other badges already in the
                    // row.
                    if (bean.isFamily()) {
                        ll_honors.addView(agencyView());
                    }
                    // Starts the follow-relation query. ivFollow is only made visible, and
                    // following only set, by updateFollow's EventBus events.
                    if (bean.canFollow()) {
                        ServiceLocator.get(PelvobexService.class).queryLikeRelation(memberBean.appId, memberBean.userId);
                    }
                }
            }
        });
    }

    /**
     * Copies display ID, name, avatar, noble badge and background into the header. It runs once
     * with the caller's bean and again with the server values.
     */
    private void refreshView(MemberBean memberBean) {
        displayId = memberBean.getDisplayId();
        // Without a display ID, the ID text keeps its previous content, and the copy click does
        // nothing.
        if (!TextUtils.isEmpty(displayId)) {
            tv_id.setText("ID " + displayId);
        }
        popUserName.setText(String.valueOf(memberBean.userName));
        ImageUtils.loadCirceImageAvatar(popAvatar, memberBean.avatarUrl, memberBean.gender);
        NobleResourceManager.setNobleBadge(iv_noble, memberBean.nobleLevel);
        NobleResourceManager.setNobleFlyBg(iv_noble_bg, memberBean.nobleLevel);
        // A userGrade of -1 means no level to show, so the level view keeps its current value. The
        // account reply sets -1 for any role other than "0".
        if (memberBean.userGrade != -1) {
            view_level.setUserLevelView(memberBean.userGrade, 0.4f);
        }
    }

    /**
     * Asks whoever listens for RoomGiftDialogBean to open the gift panel for this member, then
     * closes the card.
     */
    private void showGift0() {
        if (mContext != null) {
            // Nothing happens at all on a finishing or destroyed activity, and the dialog stays
            // open.
            if ((mContext instanceof Activity && mContext.isFinishing())
                    || (mContext instanceof Activity && mContext.isDestroyed())) {
                return;
            }
            // After state is saved, no gift event is posted, but the dialog is still dismissed.
            // The cast requires the host to be an AppCompatActivity.
            if (!((AppCompatActivity) mContext).getSupportFragmentManager().isStateSaved()) {
                RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
                roomGiftDialogBean.channelType = 0;
                roomGiftDialogBean.memberBean = memberBean;
                EventBus.getDefault().post(roomGiftDialogBean);
            }
            // Dismissing also unregisters this dialog from EventBus.
            dismiss();
        }
    }

    /**
     * Rebuilds the honors row in order: sex/age badge, room-role chip, then the new-charge badge
     * if set. Badges from the two queries it then starts are appended as their replies arrive.
     */
    private void showHonorView(MemberBean memberBean, List<PropDetailBean> honor) {
        UserSexOrAgeView userSexOrAgeView = new UserSexOrAgeView(mContext);
        userSexOrAgeView.setAgeSex(memberBean.gender, memberBean.age);
        ll_honors.addView(userSexOrAgeView);
        //性别年龄标签宽高
        LinearLayout.LayoutParams uLayoutParams = (LinearLayout.LayoutParams) userSexOrAgeView.getLayoutParams();
        uLayoutParams.width = ScreenUtil.dpToPx(32);
        uLayoutParams.height = ScreenUtil.dpToPx(14);
        // The sex/age badge is 32x14 dp with the same trailing 4 dp gap as the other badges.
        if (!RTLUtil.isRTL(mContext)) {
            uLayoutParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            uLayoutParams.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        userSexOrAgeView.setLayoutParams(uLayoutParams);

        //角色标示
        View roleRoomView = RoomRoleView();
        // Added even for identification 0, where the chip is GONE and takes no space.
        ll_honors.addView(roleRoomView);
        // newCharge must already hold the account value, which refreshInfo sets before calling
        // this.
        if (newCharge) {
            ll_honors.addView(NewChargeView()); //new 充值
        }
        // These two requests run in parallel, and both can change view_level's visibility.
        queryUserOthers(memberBean.userId, memberBean.appId);
        getAnleInfo(memberBean);
    }

    /**
     * 显示更多操作
     */
    private void showMoreView(View anchor) {
        // Logs the owner flag under the "OkHttpResult" tag before choosing a menu.
        LogUtil.loge("OkHttpResult", "isOwner=" + isOwner);
        // Non-owners get the report list from PelvobexService, keyed by the member's uid, userId
        // and appId.
        if (!isOwner) {
            showReportPopWindow(anchor, String.valueOf(memberBean.uid), memberBean.userId, memberBean.appId);
            return;
        }
        // Owners get a popup with report, admin and block entries. A new PopupWindow is built on
        // every tap.
        PopupWindow mPopupWindow = new PopupWindow(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.a_operation_more, null);
        mPopupWindow.setContentView(popUpView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can close the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //show reportable or block button

        //report
        popUpView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onReportClickListener();
                    mPopupWindow.dismiss();
                }
            }
        });
        //admin
        if (isOwner) {
            // Identification 3 (admin) offers removal; any other role offers promotion.
            if (memberBean.identification == 3) {
                popUpView.findViewById(R.id.tv_admin_remove).setVisibility(View.VISIBLE);
                popUpView.findViewById(R.id.tv_admin).setVisibility(View.GONE);
            } else {
                popUpView.findViewById(R.id.tv_admin_remove).setVisibility(View.GONE);
                popUpView.findViewById(R.id.tv_admin).setVisibility(View.VISIBLE);
            }
        } else {
            popUpView.findViewById(R.id.tv_admin_remove).setVisibility(View.GONE);
            popUpView.findViewById(R.id.tv_admin).setVisibility(View.GONE);
        }
        // Promotion passes 3, the same value identification uses for admin. The popup stays open
        // after the tap.
        popUpView.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onSetAdminClick(3, memberBean);
                }
            }
        });
        // Removal passes 1, the identification value for a plain member.
        popUpView.findViewById(R.id.tv_admin_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onSetAdminClick(1, memberBean);
                }
            }
        });
        //block
        String blockStr = isBlock ? mContext.getString(R.string.str_unblock) : mContext.getString(R.string.str_block);
        // The label reads Unblock when isBlock is set and Block otherwise. The current state is
        // passed to the listener, which then decides the action.
        TextView blockTextView = popUpView.findViewById(R.id.tv_block);
        blockTextView.setText(blockStr);
        blockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBlockClickListener(isBlock);
                    dismiss();
                }
            }
        });
        // The popup is shifted left of the anchor by 12 dp in RTL and by 50 dp in LTR.
        if (RTLUtil.isRTL(mContext)) {
            mPopupWindow.showAsDropDown(anchor, -DensityUtils.dp2px(AppContextHolder.getAppContext(), 12.0f), 0);
        } else {
            mPopupWindow.showAsDropDown(anchor, -DensityUtils.dp2px(AppContextHolder.getAppContext(), 50.0f), 0);
        }

    }

    /**
     * Checks whether the fans-level threshold is waived for this anchor, and if so updates the
     * threshold text and possibly shows the no-threshold marker. It returns until both the
     * threshold and goddessDetail have arrived.
     */
    private void showNoLimitCall() {
        if (anchorLimitFansLevelBeans == null || goddessDetail == null) {
            return;
        }
        // Only a positive fans-level requirement can be waived; a minutes-only threshold returns
        // here.
        if (anchorLimitFansLevelBeans.linkFansLevel <= 0) {
            return;
        }
        // Looks up the current user's own fans record with this anchor, unlike queryFansRecord,
        // which looks up the member in the room owner's club.
        if (CallStrategy.Companion.isNoThreshold(goddessDetail.vsId)) {
            PelvobexService pelvobexService = ServiceLocator.get(PelvobexService.class);
            pelvobexService.queryFansRecord(PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(), memberBean.userId, memberBean.appId, 0, new FansRecordBeanListener() {
                @Override
                public void getRecordBean(QueryFansRecordBean recordBean) {
                    if (recordBean == null) {
                        return;
                    }
                    // The free-card check is repeated here because the marker only matters when
                    // the call will be paid.
                    boolean hasFreeCard = CallStrategy.Companion.getFreeCardByCallStrategy("RoomCard", goddessDetail.getPrice(), goddessDetail.vsId);
                    // Example: a required level of 5 with the viewer at level 3 and no free card
                    // shows the marker. At level 5 or with a card, it stays hidden.
                    if (recordBean.fansLevel < anchorLimitFansLevelBeans.linkFansLevel && !hasFreeCard) {
                        iv_call_no_threshold.setVisibility(View.VISIBLE);
                    }
                    // The no-limit text replaces the fans-level text whenever a record exists,
                    // even when the marker stays hidden.
                    tv_min_mins.setText(AppContextHolder.getAppContext().getString(R.string.str_no_limit_call));
                }
            });
        }

    }

    /**
     * Binds every view field from the inflated card and sets up the action list. It must run
     * before initListener and any refresh, and init does this.
     */
    public void afterInject(final View v) {
        this.rootView = v;
        iv_noble = v.findViewById(R.id.member_pop_noble_badge);
        iv_noble_bg = v.findViewById(R.id.member_pop_noble_bg);
        ll_send_gift = v.findViewById(R.id.ll_send_gift);
        ll_send_gift_only = v.findViewById(R.id.ll_send_gift_only);
        iv_kick_out = v.findViewById(R.id.iv_kick_out);
        tv_id = v.findViewById(R.id.tv_id);
        popAvatar = v.findViewById(R.id.iv_pop_avatar);
        civ_package = v.findViewById(R.id.civ_package);
        popUserName = v.findViewById(R.id.tv_pop_username);
        ll_send_message = v.findViewById(R.id.ll_send_message);
        ll_friend_add = v.findViewById(R.id.ll_friend_add);
        ll_user_role = v.findViewById(R.id.ll_user_role);
        tv_pop_user_role_name = v.findViewById(R.id.tv_pop_user_role_name);
        iv_pop_meinfo_ic = v.findViewById(R.id.iv_pop_user_role_ic);
        ivMention = v.findViewById(R.id.iv_mention);
        ivMore = v.findViewById(R.id.iv_more);
        cl_call_me = v.findViewById(R.id.cl_call_me);
        iv_call_no_threshold = v.findViewById(R.id.iv_call_no_threshold);
        iv_freecard_call = v.findViewById(R.id.iv_freecard_call);
        tv_price = v.findViewById(R.id.tv_price);
        ll_honors = v.findViewById(R.id.ll_honors);
        recyclerView = v.findViewById(R.id.recyclerView_pop_action);
        lin_price = v.findViewById(R.id.lin_price);
        view_level = v.findViewById(R.id.view_level);
        view_charm = v.findViewById(R.id.view_charm);
        lin_copy_id = v.findViewById(R.id.lin_copy_id);
        iv_member_msg = v.findViewById(R.id.iv_member_msg);
        tv_min_mins = v.findViewById(R.id.tv_min_mins);
        ivFollow = v.findViewById(R.id.iv_follow);
        badgeMemberInfoLayout = v.findViewById(R.id.badge_info);

        // One span to start with; refreshActionView replaces it with the real action count.
        layoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MicroActionAdapterDecoration(mContext));
        // The adapter starts with no data and gets its items from refreshActionView.
        actionAdapter = new PopActionAdapter(R.layout.a_room_micro_item_popmenu, null);
        // Listeners are attached here because initListener dereferences actionAdapter and the
        // bound views.
        initListener();
        recyclerView.setAdapter(actionAdapter);
    }

    /**
     * Each dismiss path unregisters from EventBus, so no follow or threshold events reach a closed
     * card.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Requests anchor details again, with the consumer identity read from the stored user, to
     * choose between the anchor honor badge and the user level view.
     */
    public void getAnleInfo(MemberBean memberBean){
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        pelvobexEditAo.userId = memberBean.userId;
        pelvobexEditAo.appId = memberBean.appId;
        pelvobexEditAo.consumerAppId = AppInfo.getAppId();
        pelvobexEditAo.consumerUserId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        pelvobexEditAo.token = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).token;
        Room_UserProxy.getAngleInfoByUserId(pelvobexEditAo, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(PelvobexGoddessDetail goddessDetail) {
                // A non-null anchor reply shows its star level and hides view_level; any other
                // reply shows view_level.
                AnchorHonorLevelView anchor_honor = findViewById(R.id.view_anchorHonor);
                if (goddessDetail != null && goddessDetail.isAnchor()) {
                    anchor_honor.setAnchorHonorLevel(goddessDetail.starLevel4Real);
                    anchor_honor.setVisibility(View.VISIBLE);
                    findViewById(R.id.view_level).setVisibility(View.GONE);
                } else {
                    anchor_honor.setVisibility(View.GONE);
                    findViewById(R.id.view_level).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Card layout inflated by init.
     */
    public int getLayoutId() {
        return R.layout.a_popview_member_info;
    }

    /**
     * Builds the dialog window: full-width, content-height, pinned to the bottom with a 50% dim,
     * and closed by touching outside.
     */
    public void init() {
        //加载卡片

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout parameters are not applied; the
        // window attributes below set the size instead.
        View conentView = inflater.inflate(getLayoutId(), null);
        setContentView(conentView);

        // The window exists once setContentView has run, so getWindow is not null here.
        Window window = getWindow();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        window.setGravity(Gravity.BOTTOM);
        // Binding comes after setContentView so that findViewById calls in the callbacks resolve
        // against this content.
        afterInject(conentView);
        // Registered last, once all views exist, because the subscriber methods touch ivFollow.
        EventBus.getDefault().register(this);
    }

    public boolean isBlock() {
        return isBlock;
    }

    /**
     * Routes taps from all bound controls. A fast repeat tap, or a missing listener, drops the
     * click, even for controls such as copy-ID that never use the listener.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (mItemClickListener == null) {
            return;
        }
        // Mention and avatar taps go straight to the listener; More opens the owner or report
        // menu.
        if (v == ivMention) {
            mItemClickListener.onMentionClickListener();
        } else if (v == popAvatar) {
            mItemClickListener.onAvatarClickListener();
        } else if (v == ivMore) {
            showMoreView(ivMore);
            //发送礼物
        } else if (v == ll_send_gift || v == ll_send_gift_only) {
            showGift0();
        } else if (v.equals(ll_send_message)) {
            ServiceLocator.get(IRongIMService.class).setUserInfoProvider(String.valueOf(memberBean.uid), memberBean.userName, memberBean.avatarUrl);
            ServiceLocator.get(IRongIMService.class).startConversation(mContext, String.valueOf(memberBean.uid), memberBean.userName);
            dismiss();
        } else if (v.equals(ll_friend_add)) {
        } else if (v.equals(iv_kick_out)) {
            // Kick-out uses the first entry of the room model's kick-out actions, reported as
            // position 0 as if it came from the action list.
            ActionItem item = RoomModel.getInstance().getActionItemsKickOutRoom().get(0);
            mItemClickListener.onItemClickListener(item, 0);
        } else if (v.equals(iv_freecard_call)) {
            // Free-card call: it needs anchor details, marks the room card for use, and goes
            // straight to the call screen without the pre-link status check.
            if (goddessDetail == null)
                return;
            dismiss();
            // The card type is set before goLiveActivity so that the call screen can pick it up.
            ServiceLocator.get(PelvobexService.class).setUserFreeCard("RoomCard");
            ServiceLocator.get(IArgoraService.class).goLiveActivity(mContext, goddessDetail.vsId, "FromMySelfCall");
        } else if (v.equals(cl_call_me)) {
            // The call tap always closes the card first, even when the data checks below then stop
            // the call.
            dismiss();
            // Both the anchor details and the threshold must have arrived; a tap made too early
            // does nothing beyond closing the card.
            if (goddessDetail == null || anchorLimitFansLevelBeans == null)
                return;
            // Reports a tracking event by room type: 1007 for live rooms, 1009 for CP rooms, 1010
            // for chat rooms, and nothing for any other type.
            if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
                TrackingHelper.report(1007);
            } else if (RoomManager.getInstance().getRoomData().isCPRoom()) {
                TrackingHelper.report(1009);
            } else if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                TrackingHelper.report(1010);
            }
            // The minimum minutes are passed to the call notice that appears before connecting.
            int min_mins = anchorLimitFansLevelBeans.linkMinMinutes;//最低门槛
            // When the keep dialog is shown, the call continues in its callback: the call notice,
            // then goLive, or goLive straight away if no notice is shown.
            boolean isBanner = ServiceLocator.get(RoomService.class).showCallKeepDialog(AppManager.getAppManager().getTopActivity(), new FinishDoneCallback() {
                @Override
                public void finishDone() {
                    boolean show_pop = ServiceLocator.get(PelvobexService.class).showCallNotifyPop(mContext, (int) goddessDetail.getPrice(), min_mins, goddessDetail.getHeadImg(), goddessDetail.getNickName(), new FinishDoneCallback() {
                        @Override
                        public void finishDone() {
                            goLive();
                        }
                    });
                    if (!show_pop) {
                        goLive();
                    }
                }
            });
            // A true result means the keep dialog has taken over the flow, so the steps below must
            // not also run.
            if (isBanner) {
                return;
            }
            // The second goddessDetail check is always true after the earlier return; the vsId
            // check guards against an empty ID.
            if (goddessDetail != null && !TextUtils.isEmpty(goddessDetail.vsId)) {
                // If a free card covers the price, only the call notice stands between the tap and
                // goLive; otherwise the level comparison must succeed first.
                if (CallStrategy.Companion.getFreeCardByCallStrategy("RoomCard", goddessDetail.getPrice(), goddessDetail.vsId)) {
                    boolean show_pop = ServiceLocator.get(PelvobexService.class).showCallNotifyPop(mContext, (int) goddessDetail.getPrice(), min_mins, goddessDetail.getHeadImg(), goddessDetail.getNickName(), new FinishDoneCallback() {
                        @Override
                        public void finishDone() {
                            goLive();
                        }
                    });
                    if (!show_pop) {
                        goLive();
                    }
                } else {
                    // goLive runs only when the comparison reports success.
                    CallStrategy.Companion.callBeforeLevelCompare(memberBean.userId, memberBean.appId, mContext, (int) goddessDetail.getPrice(), goddessDetail.getHeadImg(), goddessDetail.getNickName(), new SendSucceededCallback() {
                        @Override
                        public void sendSucceeded() {
                            goLive();
                        }
                    });
                }
            }
        } else if (v.equals(lin_copy_id)) {
            // Copies the cached display ID to the clipboard as plain text and confirms with a
            // toast.
            if (TextUtils.isEmpty(displayId))
                return;
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", displayId);
            cm.setPrimaryClip(mClipData);
            ToastUtils.show(R.string.str_copy_success);
        } else if (v.equals(iv_member_msg)) {
            // Message icon: it opens a conversation keyed by the anchor's vsId, so it needs
            // goddessDetail. The send-message row instead uses the member's numeric uid.
            if (goddessDetail == null)
                return;
            dismiss();
            ServiceLocator.get(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());
            ServiceLocator.get(IRongIMService.class).startConversation(mContext, goddessDetail.vsId, goddessDetail.getNickName());
        } else if (v == ivFollow) {
            // following is false until updateFollow receives a show-unlike event. A tap then likes
            // the member.
            if (following){
                //取消关注
                if(mContext instanceof FragmentActivity){
                    // Unfollow asks for confirmation through a dialog, which needs a
                    // FragmentActivity host; otherwise the tap does nothing.
                    ServiceLocator.get(PelvobexService.class).showUnFollowDialog(((FragmentActivity)mContext).getSupportFragmentManager(), memberBean.appId,memberBean.userId);
                }
            } else {
                ServiceLocator.get(PelvobexService.class).clickLike(memberBean.appId,memberBean.userId);
            }
        }
    }

    /**
     * Shows the given actions in a single row with one column per action, e.g. three actions give
     * span count 3. A null or empty list hides the list and leaves the old adapter data in place.
     */
    public void refreshActionView(List<ActionItem> actions) {
        if (actions == null || actions.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            layoutManager.setSpanCount(actions.size());
            if (actionAdapter != null) {
                actionAdapter.setNewData(actions);
            }
        }
    }

    /**
     * Entry point after construction: stores the member, adjusts controls for self or others, and
     * starts the account and threshold requests. It stops early, before any view changes, if the
     * member, its userId, the room data or the room bean is missing.
     */
    public void refreshInfo(final MemberBean memberBean) {
        this.memberBean = memberBean;
        // memberBean is stored before the check, so a rejected bean still replaces the previous
        // one.
        if (memberBean == null || memberBean.userId == null || RoomManager.getInstance().getRoomData() == null || RoomManager.getInstance().getRoomData().getRoomBean() == null) {
            return;
        }
        //self
        if (TextUtils.equals(memberBean.userId, PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo.userId)) {
            // For yourself, the mention, message, more, follow, friend and send-message controls
            // are all hidden.
            ivMention.setVisibility(View.GONE);
            iv_member_msg.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            ivFollow.setVisibility(View.GONE);
            ll_friend_add.setVisibility(View.GONE);
            ll_send_message.setVisibility(View.GONE);
        } else {
            // For others, ivFollow and ll_friend_add are left as they are; updateFollow controls
            // the follow button.
            ivMention.setVisibility(View.VISIBLE);
            iv_member_msg.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            // The send-message row is hidden in both branches.
            ll_send_message.setVisibility(View.GONE);
        }

        // The header is filled right away from the bean passed in, and updated again when the
        // account reply arrives.
        refreshView(memberBean);
        Room_AccountAo accountAo = new Room_AccountAo();
        accountAo.userId = memberBean.userId;
        // A missing appId falls back to this app's own ID for the account lookup.
        accountAo.appId = memberBean.appId == null ? AppInfo.getAppId() : memberBean.appId;
        accountAo.category = 0;
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getAppContext());
        // Kick-out needs a logged-in super admin and a member who is not the current user.
        if (registerBean == null || !registerBean.userInfo.isSuperAdmin() || memberBean.isSelf(RoomManager.getMyUserId(), AppInfo.getAppId())) {
            iv_kick_out.setVisibility(View.GONE);
        } else {
            iv_kick_out.setVisibility(View.VISIBLE);
        }
        // Account lookup with category 0. Its reply drives most of the card, and an error closes
        // the dialog.
        Room_PurchaseProxy.getUserAccountIntgr(accountAo, new RetrofitCallback<Room_AccountDetail>() {

            @Override
            public void onError(int errorCode, String result) {
                // Any error closes the dialog, so the card is never left half-filled after a
                // failed lookup.
                super.onError(errorCode, result);
                dismiss();
            }

            @Override
            public void onSuccess(final Room_AccountDetail bean) {
                // A null reply skips the profile refresh and the package check, leaving only what
                // was filled from the caller's bean.
                if (bean != null) {
                    // Stops if the top activity is not in a usable state, before any field of
                    // memberBean is changed.
                    if (AppManager.getAppManager().topActivityIsNotOk()) {
                        return;
                    }
                    RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getAppContext());
                    // newCharge must be set before showHonorView, which reads it both directly and
                    // through the profile query it starts.
                    newCharge = bean.newCharge;
                    memberBean.userName = bean.nickname;
                    memberBean.starResource = bean.getStarResource();
                    memberBean.uid = bean.uid;
                    // An age of 0 keeps the age already on the bean.
                    if (bean.age != 0)
                        memberBean.age = String.valueOf(bean.age);
                    // Only role "0" carries a user grade; every other role, and an empty role,
                    // stores -1 so refreshView leaves the level view alone.
                    if (!TextUtils.isEmpty(bean.role) && bean.role.equals("0")) {
                        memberBean.userGrade = bean.userGrade;
                    } else {
                        // -1 is the marker that refreshView checks for.
                        memberBean.userGrade = -1;
                    }

                    memberBean.gender = bean.sex;
                    memberBean.avatarUrl = bean.headImg;
                    memberBean.nobleLevel = bean.nobleLevel;
                    memberBean.displayId = bean.displayId;
                    // The server appId replaces the caller's, so the queries started below use the
                    // server's appId.
                    memberBean.appId = bean.appId;
                    //刷新用户信息
                    refreshView(memberBean);
                    // Clears badges from an earlier refresh before rebuilding the row, so repeated
                    // refreshInfo calls do not stack duplicates.
                    ll_honors.removeAllViews();
                    //显示荣誉标签
                    List<PropDetailBean> honor = bean.titleDetails;
                    // Builds the honors row and starts the profile and anchor-honor queries.
                    showHonorView(memberBean, honor);
                    // registerBean must be non-null here, because getAnchorUserInfo reads its
                    // userInfo and token.
                    getAnchorUserInfo(memberBean, registerBean);

                    // The badge strip gets the count, badge list and the updated member IDs.
                    badgeMemberInfoLayout.setBadgeInfo(bean.badgeCount, bean.badges, memberBean.appId, memberBean.userId);
                }

                // The package icon is shown for the first prop only when the prop list has at
                // least one entry.
                if (civ_package != null && bean != null) {
                    List<PropDetailBean> honor = bean.propDetails;
                    // With no props, the package icon keeps whatever visibility it had.
                    if (honor != null && honor.size() > 0) {
                        civ_package.setVisibility(View.VISIBLE);
                        try {
                            // A failed frame load is swallowed, and the icon stays visible.
                            WebpUtils.loadFrameWebp(mContext, bean.propDetails.get(0).propEffect, civ_package);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        // Runs in parallel with the account lookup, so the threshold and the anchor details can
        // arrive in either order.
        queryAnchorFansLimit();
    }

    /**
     * Set before showing; the next owner menu uses it for the block label and callback argument.
     */
    public void setBlock(boolean block) {
        isBlock = block;
    }

    /**
     * Required for nearly every tap: onClick returns at once while it is null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Receiver for action, avatar, mention, block, report and admin callbacks. It may stay null,
     * in which case those taps do nothing.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Callbacks the host implements to carry out actions chosen on the card.
     */
    public interface OnItemClickListener {
        void onItemClickListener(ActionItem item, int position);

        void onAvatarClickListener();

        void onMentionClickListener();

        void onBlockClickListener(boolean isUnBlock);

        void onReportClickListener();

        /**
         * optsType uses the identification values: 3 to make the member an admin, 1 to make them a
         * plain member again.
         */
        void onSetAdminClick(int optsType, MemberBean memberBean);
    }

    /**
     * Must be set before the More tap for the owner menu to appear.
     */
    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * 显示可以举报的列表
     */
    public void showReportPopWindow(View anchor, final String vsId, final String userId, String appId) {
        // Delegates the report list to PelvobexService, passing the member's uid as vsId.
        ServiceLocator.get(PelvobexService.class).showReportPopWindow(anchor, vsId, userId, appId);
    }


    /**
     * Takes a threshold pushed over EventBus on the main thread. Unlike the query reply, it does
     * not call showNoLimitCall or update the threshold text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(AnchorLimitFansLevelBean bean) {
        if (bean != null) {
            anchorLimitFansLevelBeans = bean;
        }
    }

    /**
     * Shows the follow button in the state the event reports: the unlike key sets following with
     * the following icon, the like key clears it with the follow icon, and other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(EventBusBaseData data){
        // data and data.KEY must be non-null for this comparison.
        if (data.KEY.equals(EventBusBaseData.showUnlikeButton)){
            ivFollow.setVisibility(View.VISIBLE);
            following = true;
            ivFollow.setBackgroundResource(R.drawable.ic_room_following);
        } else if (data.KEY.equals(EventBusBaseData.showLikeButton)) {
            ivFollow.setVisibility(View.VISIBLE);
            following = false;
            ivFollow.setBackgroundResource(R.drawable.ic_room_follow);
        }
    }

    /**
     * Follow state set only by updateFollow and read by the follow tap. It starts false.
     */
    private boolean following;
}
