/*
 * Shows one user's profile page for the id passed in the intent, and lets the viewer follow,
 * message, report, block or video-call that user. afterInject binds the views, then starts
 * independent network requests: profile detail, account honors and badges (which then triggers the
 * level query), gift wall and call threshold. Each callback fills its part of the page as it
 * arrives. Most handlers read the shared fields mDetail and anchorLimitFansLevelBeans, plus the
 * process-wide status map DataHandler.anchorStateMap keyed by vsId, and return early while these
 * are still unset. A call tap passes through clickVideoImage (online check, permissions, free-card
 * choice, dialogs) before goLive starts the call. EventBus subscriptions are registered in
 * afterInject and dropped in onDestroy.
 */
package com.obnotro.freecall.home.mine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import app.core.config.SendSucceededCallback;
import app.core.common.listener.FansRecordBeanListener;
import app.core.common.listener.FinishDoneCallback;
import app.service.ServiceLocator;
import lib.tracking.event.report.TrackingHelper;
import app.fileutil.ClickGuard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_AccountDetail;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.AnchorHonorLevelView;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.common.widget.UserLevelOrCharmBigView;
import com.obnotro.freecall.common.widget.UserSexOrCountryView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.event.PelvobexUserInfoUpdateEvent;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.mine.data.GiftBean;
import com.obnotro.freecall.home.mine.data.PelvobexAppEventInformAo;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.PelvobexEventPhotoEdit;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.mine.edit.EditUserInfoActivity;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.home.vip.SecretPicPager;
import com.obnotro.freecall.home.widget.banner.OnBannerClickListener;
import com.obnotro.freecall.home.widget.navmenu.DisplayHelper;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.badge.IBadgeService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import waka.badge.call.impl.BadgeListBean;

/**
 * Acts as the single click listener for its own buttons, so onClick tells them apart by comparing
 * the clicked view with the stored view fields.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the edit screen; onActivityResult acts on it only on one's own profile and
     * only with RESULT_OK.
     */
    private static final int RC_EDIT = 1006;
    public SimpleDraweeView simpleDraweeView;
    public int sex;
    private String nickname;
    private String age;
    /**
     * Wall-clock start time in milliseconds, set at the end of afterInject; onDestroy reports
     * whole seconds on screen, e.g. opened at 10 000 and destroyed at 73 500 gives "63" because
     * the division truncates.
     */
    private long crateTime;
    private String avatar;
    /**
     * Comes from the intent extra "userId" and is sent with most requests; onActivityResult and
     * userUpdateEvent overwrite it with the signed-in user's own id.
     */
    private String otherUserId; //userId
    /**
     * Intent extra "from"; passed to the free-call strategy checks and to analytics maps, and may
     * be null when the extra is absent.
     */
    private String from;
    /**
     * Makes the profile-open analytics event fire once per screen, although setUI runs again after
     * every detail reload.
     */
    private boolean hadReport;
    private UserInfoBean userInfoBean;
    /**
     * True only when the saved user's id equals the requested id; it hides the edit icon and the
     * call buttons and blocks calling from onClick.
     */
    private boolean isMe = false;
    private RecyclerView recyclerView_album;
    private ImageAdapter albumAdapter;
    /**
     * List shown by secretPicPager. setUI and refreshUserInfo rebuild it with one picture.
     * refreshAlbumList makes it point at the list passed in and inserts the head picture at index
     * 0 of that list.
     */
    private List<PelvobexSecretPicBean> albumDetails;
    private RecyclerView recyclerView_gift;
    private GiftViewApdater giftAdapter;

    // 头部控件
    private LinearLayout ll_album_tilte, ll_secret_tilte, ll_gift_title,ll_badge_layout;
    private ImageView iv_secret, iv_album;
    private TextView tv_secret, tv_badge, tv_album, tv_comment;
    private RecyclerView recyclerView_secret;
    private StatusNomalAdapter secretAdapter;
    /**
     * Single list instance handed to StatusNomalAdapter in initHeadView; refreshSecretList clears
     * and refills this same object in place instead of assigning a new list.
     */
    private List<PelvobexSecretPicBean> details;
    private TextView tv_secret_nums;

    //address
    private View view_between_city;
    private TextView tv_country, tv_city;
    private ImageView iv_country;
    private LinearLayout ll_region;
    public CamdyImageView iv_in_party;
    private TextView tv_in_room;
    private ImageView iv_in_live;
    private TextView tv_in_live;
    /**
     * Its auto play is stopped in finish().
     */
    private SecretPicPager secretPicPager;// 图片轮播图
    /**
     * App id of the profile owner, taken from the intent and sent alongside otherUserId in every
     * profile request.
     */
    private String targetAppId;
    /**
     * Written in onClick as "vip" or "not vip" before dispatch and read by the banner click
     * listener; it stays null until onClick has run once past the fast-click guard.
     */
    private String user_category;

    public ImageView iv_like;
    public ImageView iv_call_no_threshold;

    /**
     * Set from followRelation when the detail loads and changed by follow and unfollow results; it
     * decides whether the edit/report icon opens the liked-user popup or the report popup.
     */
    public boolean isLike;

    /**
     * Row of small tag images (new charge, new user, agency); initHonor clears it, and both
     * initHonor and queryUser append to it.
     */
    private LinearLayout lin_honor;

    /**
     * Set from the account detail before queryUser is started in the same callback, so queryUser
     * can leave out the new-user tag whenever the new-charge tag is shown.
     */
    private boolean newCharge;

    /**
     * Builds a 71×14 dp tag with a 4 dp gap on its trailing side: a right margin in left-to-right
     * layouts, a left margin in right-to-left ones.
     */
    private View NewChargeView() {
        ImageView contextImageView = new ImageView(mContext);
        contextImageView.setImageResource(R.drawable.ic_role_new_charge);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtil.dpToPx(71), ScreenUtil.dpToPx(14));
        if(!RTLUtil.isRTL(mContext)) {
            params.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            params.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        contextImageView.setLayoutParams(params);
        return contextImageView;
    }

    /**
     * Same shape as the new-charge tag but 36 dp wide.
     */
    private View NewUserView() {
        ImageView contextImageView = new ImageView(mContext);
        contextImageView.setImageResource(R.drawable.ic_role_new_user);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtil.dpToPx(36), ScreenUtil.dpToPx(14));
        if(!RTLUtil.isRTL(mContext)) {
            params.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            params.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        contextImageView.setLayoutParams(params);
        return contextImageView;
    }

    /**
     * 54×14 dp tag whose drawable comes from the room module's resources, with the same trailing 4
     * dp gap.
     */
    private View agencyView() {
        ImageView contextImageView = new ImageView(mContext);
        contextImageView.setImageResource(com.obnotro.app.room.R.drawable.iv_agency);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtil.dpToPx(54), ScreenUtil.dpToPx(14));
        if(!RTLUtil.isRTL(mContext)) {
            params.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        } else {
            params.setMargins(ScreenUtil.dpToPx(4), 0, 0, 0);
        }
        contextImageView.setLayoutParams(params);
        return contextImageView;
    }

    private void addHonorView(List<PropDetailBean> titleDetails, List<PropDetailBean> propDetailBeans) {
        if (propDetailBeans == null || propDetailBeans.size() == 0) {
            return;
        }
        for (int i = 0; i < propDetailBeans.size(); i++) {
            ImageView contextImageView = new ImageView(mContext);
            contextImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            lin_honor.addView(contextImageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contextImageView.getLayoutParams();
            params.width = ScreenUtil.dpToPx(71);
            params.height = ScreenUtil.dpToPx(14);
            if(!RTLUtil.isRTL(mContext)) {
                params.setMargins(i * ScreenUtil.dpToPx(75), 0, 0, 0);
            } else {
                params.setMargins(0, 0, i * ScreenUtil.dpToPx(75), 0);
            }
            contextImageView.setLayoutParams(params);
            ImageUtils.loadImg(contextImageView, titleDetails.get(i).propUrl);
        }
    }

    //======生命周期======
    @Override
    public void afterInject() {
        // Reads the intent extras; canEdit defaults to false, and a missing string extra leaves
        // its field null.
        otherUserId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        targetAppId = getIntent().getStringExtra("targetAppId");
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        // Without a saved login user or user id the screen closes before any view is bound or
        // request sent; the return is needed because finish() does not stop this method.
        RegisterBean userBean = PelvobexUserModel.getUser(this);
        if (userBean == null) {
            finish();
            return;
        }
        userInfoBean = userBean.userInfo;
        if (userInfoBean.userId == null) {
            finish();
            return;
        }
        // equals is called on the saved id, so a null otherUserId just leaves isMe false.
        if (userInfoBean.userId.equals(otherUserId)) {
            isMe = true;
        }
        // All views used by the network callbacks are looked up here, before getData starts any
        // request that could reach setUI.
        view_level = (UserLevelOrCharmBigView) findViewById(R.id.view_level);
        view_charm = (UserLevelOrCharmBigView) findViewById(R.id.view_charm);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        tv_center = (TextView) findViewById(R.id.tv_center);
        secretPicPager = (SecretPicPager) findViewById(R.id.secretPicPager);
        mIvEdit = (ImageView) findViewById(R.id.iv_edit);
        mTvNickname = (TextView) findViewById(R.id.tv_name);
        call_me_group = (Group) findViewById(R.id.call_me_group);
        mDescript = (TextView) findViewById(R.id.live_onetoone_girl_descript);
        tv_online = (TextView) findViewById(R.id.tv_online);
        mIvOnline = (ImageView) findViewById(R.id.iv_online);
        tv_age = (UserSexOrCountryView) findViewById(R.id.tv_age);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        iv_freecard_call = findViewById(R.id.iv_freecard_call);
        parent_bottom_rightcall = findViewById(R.id.parent_bottom_rightcall);
        svgaCallMe = findViewById(R.id.iv_call_me_bg);
        iv_call_me_offline_bg = (ImageView) findViewById(R.id.iv_call_me_offline_bg);
        rl_btn = findViewById(R.id.rl_btn);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_call_no_threshold = (ImageView) findViewById(R.id.iv_call_no_threshold);
        tv_call_me_price = (TextView) findViewById(R.id.tv_call_me_price);
        tv_call_me_price1 = (TextView) findViewById(R.id.tv_link_min1);
        view_between_city = findViewById(R.id.view_between_city);
        iv_country = (ImageView) findViewById(R.id.iv_country);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ll_region = (LinearLayout) findViewById(R.id.ll_region);
        iv_in_party = (CamdyImageView) findViewById(R.id.iv_in_party);
        tv_in_room = (TextView) findViewById(R.id.tv_in_room);
        iv_in_live = (ImageView) findViewById(R.id.iv_in_live);
        tv_in_live = (TextView) findViewById(R.id.tv_in_live);
        lin_honor = (LinearLayout) findViewById(R.id.lin_honor);
        tv_link_min = (TextView) findViewById(R.id.tv_link_min);
        // These taps all go to onClick; the like icon and the ID label get their own listeners
        // later, in setUI.
        mIvBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        svgaCallMe.setOnClickListener(this);
        iv_call_me_offline_bg.setOnClickListener(this);
        iv_freecard_call.setOnClickListener(this);
        tv_in_room.setOnClickListener(this);
        tv_in_live.setOnClickListener(this);
        // The call-me group is shown only when the signed-in user is VIP.
        if (PelvobexUserModel.isVip()) {
            call_me_group.setVisibility(View.VISIBLE);
        } else {
            call_me_group.setVisibility(View.GONE);
        }
        // The assignment inside the argument sets svgaLike before setCallback is called on it on
        // the next line.
        SVGUtils.loadAssetsImage(this, "follow_personal.svga", svgaLike = (SVGAImageView) findViewById(R.id.iv_like_anim));

        svgaLike.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {
                // The like animation plays once: at its first repeat it is stopped and hidden, and
                // the like icon stays hidden unless the follow request fails.
                svgaLike.stopAnimation();
                if (svgaLike.getVisibility() == View.VISIBLE) {
                    svgaLike.setVisibility(View.GONE);
                }

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // initHeadView must run before getData, because setUI calls secretAdapter.setUserinfo and
        // the adapter is created there. It also starts the gift-wall request.
        initHeadView();
        EventBus.getDefault().register(this);

        getData();

        // The screen-time clock starts after the requests are sent.
        crateTime = System.currentTimeMillis();
        // Runs in parallel with the detail request; showNoLimitCall needs both results, so it is
        // called from this callback and again from setUI, and whichever call comes second can
        // draw.
        queryAnchorFansLimit();
    }

    private void initHeadView() {
        // The album, secret, gift and badge section views are found inside the ll_parent_adapter
        // container, not the whole window.
        View view = findViewById(R.id.ll_parent_adapter);
        ll_album_tilte = (LinearLayout) view.findViewById(R.id.ll_album_tilte);
        ll_secret_tilte = (LinearLayout) view.findViewById(R.id.ll_secret_title);
        ll_gift_title = (LinearLayout) view.findViewById(R.id.ll_gift_title);
        iv_secret = (ImageView) view.findViewById(R.id.iv_secret_girl_detail);
        iv_album = (ImageView) view.findViewById(R.id.iv_album);
        tv_secret = (TextView) view.findViewById(R.id.tv_secret_girl_detail);
        tv_album = (TextView) view.findViewById(R.id.tv_album_girl_detail);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment_girl_detail);
        recyclerView_album = (RecyclerView) view.findViewById(R.id.recyclerView_album);
        recyclerView_secret = (RecyclerView) view.findViewById(R.id.recyclerView_secret);
        recyclerView_gift = (RecyclerView) view.findViewById(R.id.recyclerView_gift);
        tv_secret_nums = (TextView) view.findViewById(R.id.tv_secret_nums);

        //徽章
        tv_badge = view.findViewById(R.id.tv_badge);
        ll_badge_layout = view.findViewById(R.id.badge_layout);
        // A tap on the badge row opens the badge screen through onClick.
        ll_badge_layout.setOnClickListener(this);


        // The album list and its title start hidden.
        recyclerView_album.setVisibility(View.GONE);
        ll_album_tilte.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager secretLayoutManager = new LinearLayoutManager(mContext);
        secretLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView_secret.setLayoutManager(secretLayoutManager);
        albumAdapter = new ImageAdapter(R.layout.metu_imageview_big, null);

        // The list is created before the adapter so the adapter receives this exact instance.
        details = new ArrayList<>();
        secretAdapter = new StatusNomalAdapter(this, details,true,otherUserId);
        LinearLayoutManager lay = new LinearLayoutManager(AppContextHolder.get(), LinearLayoutManager.HORIZONTAL, false);
        // An 18 dp padding decoration spaces the horizontal secret-photo items.
        int padding = ScreenUtil.dp2px(AppContextHolder.get(), 18);

        recyclerView_secret.addItemDecoration(new SimplePaddingDecoration(0,padding,0,0));

        recyclerView_secret.setLayoutManager(lay);
        recyclerView_secret.setAdapter(secretAdapter);

        recyclerView_gift.setHasFixedSize(true);
        recyclerView_gift.setNestedScrollingEnabled(false);

        // Gift wall is a 5-column grid, e.g. 12 gifts fill rows of 5, 5 and 2.
        recyclerView_gift.setLayoutManager(new GridLayoutManager(mContext, 5));
        giftAdapter = new GiftViewApdater(R.layout.personal_gift_wall_item, null);
        recyclerView_gift.setAdapter(giftAdapter);
        // The gift wall loads right away from otherUserId and targetAppId and does not wait for
        // the profile detail.
        refreshGiftWall();
    }

    /**
     * 获取基本用户信息
     */
    private void getData() {
        // String.valueOf turns a null id into the text "null", which is then sent as the user id.
        getAnleInfo(String.valueOf(otherUserId));
    }

    /**
     * 网络请求：根据userId获取女神对象详细数据类型
     *
     * @param playerId
     */
    private void getAnleInfo(final String playerId) {
        // The request pairs the profile's ids with the viewer's app id, user id and token.
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        pelvobexEditAo.userId = playerId;
        pelvobexEditAo.appId = targetAppId;
        pelvobexEditAo.consumerAppId = AppInfo.getAppId();
        pelvobexEditAo.consumerUserId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        pelvobexEditAo.token = PelvobexUserModel.getUser(this).token;
        UserProxy.getAngleInfoByUserId(pelvobexEditAo, new RetrofitCallback<PelvobexGoddessDetail>() {

            @Override
            public void onSuccess(final PelvobexGoddessDetail playerInfo) {
                // A response that arrives after the screen is closing is dropped before it can
                // touch views.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (null == playerInfo) {
                    return;
                }
                // When the shared status map already holds this vsId with a different status, the
                // map is updated and an anchorStatusUpdate event is posted for other screens. E.g.
                // cached "2" and a fresh 0 gives "0" and an event with status "0". With no cached
                // entry nothing is posted here, but the status is still stored below.
                if (DataHandler.anchorStateMap.containsKey(playerInfo.vsId) &&
                        Integer.parseInt(DataHandler.anchorStateMap.get(playerInfo.vsId)) != playerInfo.getStatus()) {
                    DataHandler.anchorStateMap.put(playerInfo.vsId, playerInfo.getStatus() + "");
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.anchorStatusUpdate;
                    HashMap map = new HashMap();
                    map.put("id", playerInfo.vsId);
                    map.put("appId", playerInfo.appId);
                    map.put("userId", playerInfo.getUserId());
                    map.put("status", String.valueOf(playerInfo.getStatus()));
                    eventBusBaseData.map = map;
                    EventBus.getDefault().post(eventBusBaseData);
                }

                mDetail = playerInfo;
                // The follow button is set up only when not editing and the profile allows
                // following. An explicit false followRelation shows it. A true or null value hides
                // it and sets isLike, since a null Boolean prints as "null".
                if(!canEdit) {
                    if(mDetail.canFollow()) {
                        if(!"null".equals(String.valueOf(mDetail.followRelation)) && !mDetail.followRelation) {
                            isLike = false;
                            iv_like.setVisibility(View.VISIBLE);
                        } else {
                            isLike = true;
                            iv_like.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Registers this user's name and head image with the IM service under vsId.
                ServiceLocator.get(IRongIMService.class).setUserInfoProvider(mDetail.vsId, mDetail.getNickName(), mDetail.getHeadImg());
                String getStatus = String.valueOf(mDetail.getStatus());
                // Storing the status first guarantees setStatusUI finds an entry for this vsId and
                // does not return early on an empty map.
                DataHandler.anchorStateMap.put(mDetail.vsId, getStatus);
                setUI();
                setStatusUI();
                AnchorHonorLevelView anchorHonorLevelView = findViewById(R.id.view_anchorHonor);


                // Anchors show the honor-level view and hide the user level. queryUser also
                // toggles view_level, and whichever callback arrives later decides what stays.
                if(playerInfo.isAnchor()){
                    anchorHonorLevelView.setVisibility(View.VISIBLE);
                    view_level.setVisibility(View.GONE);
                    anchorHonorLevelView.setAnchorHonorLevel(playerInfo.starLevel4Real);
                } else {
                    anchorHonorLevelView.setVisibility(View.GONE);
                    view_level.setVisibility(View.VISIBLE);
                }
            }
        });
        // The honor request starts at once, not after the detail response.
        initHonor(pelvobexEditAo.userId, pelvobexEditAo.appId);
    }

    /**
     * Fetches account info for the profile owner. queryUser is started only from here, in both the
     * empty and non-empty cases, so that newCharge is already set when queryUser reads it.
     */
    private void initHonor(String userId, String appId) {
        Room_AccountAo room_accountAo = new Room_AccountAo();
        room_accountAo.userId = userId;
        room_accountAo.appId = appId;
        room_accountAo.category = 0;
        Room_PurchaseProxy.getUserAccountIntgr(room_accountAo, new RetrofitCallback<Room_AccountDetail>() {
            @Override
            public void onSuccess(Room_AccountDetail data) {
                // Without account data the tag row is hidden and user levels are still queried.
                if (data == null) {
                    lin_honor.setVisibility(View.GONE);
                    queryUser(otherUserId, targetAppId);
                    return;
                }
                newCharge = data.newCharge;
                // Old tags are cleared before this callback adds new ones. When there is no new
                // charge the row is hidden, and queryUser may show it again for other tags.
                lin_honor.removeAllViews();
                if (data.newCharge) {
                    lin_honor.addView(NewChargeView());
                } else {
                    lin_honor.setVisibility(View.GONE);
                }
                queryUser(otherUserId, targetAppId);

                //------------------徽章---------------
                List<BadgeListBean> badges = data.badges;
                // The badge title uses the server's badgeCount, not the list size. Each badge
                // image is 72×72 dp with a 4 dp start margin.
                if(badges != null && badges.size() > 0){
                    tv_badge.setVisibility(View.VISIBLE);
                    ll_badge_layout.setVisibility(View.VISIBLE);
                    tv_badge.setText("Badge(" + data.badgeCount + ")");
                    for(int i = 0;i < badges.size();i++){
                        ImageView contextImageView;
                        contextImageView = new ImageView(mContext);
                        contextImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The image is added before its layout params are read, so the
                        // LinearLayout supplies LinearLayout.LayoutParams; the cast on the next
                        // line relies on that.
                        ll_badge_layout.addView(contextImageView);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contextImageView.getLayoutParams();
                        params.width = ScreenUtil.dpToPx(72);
                        params.height = ScreenUtil.dpToPx(72);
                        params.setMarginStart(ScreenUtil.dpToPx(4));
                        contextImageView.setLayoutParams(params);
                        ImageUtils.loadImg(contextImageView, badges.get(i).getImgUrl());
                    }
                }
            }
        });
    }

    /**
     * 查询主播级别之类的
     *
     * @param userId

     */
    private void queryUser(String userId, String appId) {
        // userId is the viewer and othersUserId/othersAppId are the profile owner, so the server
        // answers from the viewer's side.
        Room_UserEditAo room_userEditAo = new Room_UserEditAo();
        room_userEditAo.userId = PelvobexUserModel.getUserId();
        room_userEditAo.othersUserId = userId;
        room_userEditAo.othersAppId = appId;

        Room_UserProxy.queryUserOthers(room_userEditAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                if (result != null) {
                    // Anchors hide the user-level badge; everyone gets the charm badge.
                    anchorRole = result.isAnchor();
                    if(anchorRole) {
                        view_level.setVisibility(View.GONE);
                    } else {
                        view_level.setVisibility(View.VISIBLE);
                        view_level.setUserLevelView(result.level, 1);
                    }
                    view_charm.setUserCharmView(result.charmLevel, 1);
                    // The new-user tag is added only when the new-charge tag is absent, and the
                    // agency tag is added on its own test. E.g. newUser true, newCharge false and
                    // family true gives new-user, then agency.
                    if (result.newUser && !newCharge) {
                        lin_honor.setVisibility(View.VISIBLE);
                        lin_honor.addView(NewUserView());
                    }
                    if(result.isFamily()) {
                        lin_honor.setVisibility(View.VISIBLE);
                        lin_honor.addView(agencyView());
                    }
                }
            }
        });
    }

    /**
     * Set from the role reported by queryUser.
     */
    private boolean anchorRole;

    private void refreshAlbumList(List<PelvobexSecretPicBean> pelvobexSecretPicBeans) {
        // The pager is refilled only for a non-empty list. The head image (or the cover when the
        // head image is empty) goes first, e.g. covers a,b become head,a,b.
        if (secretPicPager != null && null != pelvobexSecretPicBeans && pelvobexSecretPicBeans.size() > 0) {
            albumDetails = pelvobexSecretPicBeans;
            PelvobexSecretPicBean item;
            if (Utils.isEmpty(mDetail.getHeadImg())) {
                item = new PelvobexSecretPicBean(mDetail.getCover());
            } else {
                item = new PelvobexSecretPicBean(mDetail.getHeadImg());
            }
            albumDetails.add(0, item);
            secretPicPager.setImages(albumDetails).start(0);
        }
        // albumDetails points at the same list, so the adapter gets the list with the head picture
        // already inserted. A null or empty list is passed on as is.
        if (null != albumAdapter) {
            albumAdapter.setNewData(pelvobexSecretPicBeans);
        }

    }

    /**
     * 礼物墙
     */
    private void refreshGiftWall() {
        GiftAo giftAo = new GiftAo();
        giftAo.userId = otherUserId;
        giftAo.appId = targetAppId;
        UserProxy.queryGiftWall(giftAo, new RetrofitCallback<List<GiftBean>>() {
            @Override
            public void onSuccess(List<GiftBean> pelvobexGoddessAlbumDetails) {
                // An empty or null result leaves the gift section unchanged.
                if(pelvobexGoddessAlbumDetails != null && pelvobexGoddessAlbumDetails.size() > 0) {
                    // When the pay switch is off, gifts whose id matches an entry in the
                    // comma-separated "gift_examine" config are removed. Ids must match exactly,
                    // because split does not trim spaces.
                    if(!ServiceLocator.get(IPayService.class).isPaySwitch()) {
                        String giftExamine = PelvobexAppConfigHelper.getVaueByKey("gift_examine");
                        if(!TextUtils.isEmpty(giftExamine)) {
                            String[] idExamine = giftExamine.split(",");
                            // Walking backwards keeps unvisited indexes stable after a removal.
                            // The size check skips get(i) once index i has been removed from the
                            // end. E.g. ids g1,g2,g3 with config "g2,g9" leave g1,g3.
                            for(int i = pelvobexGoddessAlbumDetails.size()-1; i >=0; i--) {
                                for(int j = idExamine.length-1; j >= 0; j--) {
                                    if(pelvobexGoddessAlbumDetails.size()>i && TextUtils.equals(pelvobexGoddessAlbumDetails.get(i).id, idExamine[j])) {
                                        pelvobexGoddessAlbumDetails.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    recyclerView_gift.setVisibility(View.VISIBLE);
                    ll_gift_title.setVisibility(View.VISIBLE);
                    giftAdapter.setNewData(pelvobexGoddessAlbumDetails);
                }
            }
        });
    }

    private void refreshSecretList(List<PelvobexSecretPicBean> secrets) {
        // Clears and refills the shared list in place, then notifies in every case. A null or
        // empty list hides the secret title and list; otherwise the count label shows the list
        // size.
        if (secretAdapter != null) {
            details.clear();
            if(secrets == null || secrets.isEmpty()) {
                ll_secret_tilte.setVisibility(View.GONE);
                recyclerView_secret.setVisibility(View.GONE);
            } else {
                details.addAll(secrets);
                ll_secret_tilte.setVisibility(View.VISIBLE);
                recyclerView_secret.setVisibility(View.VISIBLE);
                tv_secret_nums.setText(String.valueOf(secrets.size()));
            }
            secretAdapter.notifyDataSetChanged();
        }
    }

    public void showGuideView(){
        // Shows the call guide overlay and hides the button row until the user dismisses the
        // overlay by tapping it.
        int cl_guide = R.id.cl_guide;
        findViewById(cl_guide).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_btn).setVisibility(View.INVISIBLE);
        findViewById(cl_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.rl_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.cl_guide).setVisibility(View.GONE);
            }
        });

        // The animation file is chosen by layout direction. An OutOfMemoryError while loading it
        // is swallowed, and the overlay stays visible and can still be tapped away.
        try {
            SVGAImageView svgaImageView = findViewById(R.id.iv_cal_click_guide);
            if (RTLUtil.isRTL(this)) {
                SVGUtils.loadAssetsImage(this, "personal_call_click_guide_ar.svga", svgaImageView);
            } else {
                SVGUtils.loadAssetsImage(this, "personal_call_click_guide.svga", svgaImageView);
            }
            svgaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // performClick sends the tap through onClick as a real tap would, including
                    // the fast-click guard and all call checks, then restores the buttons and
                    // releases the animation image.
                    iv_freecard_call.performClick();
                    findViewById(R.id.rl_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.cl_guide).setVisibility(View.GONE);
                    svgaImageView.setImageDrawable(null);
                    svgaImageView.clearAnimation();
                }
            });
        } catch (OutOfMemoryError outOfMemoryError){}
    }

    /**
     * Also makes the edit icon open the editor instead of a report or liked popup, and hides the
     * call button row.
     */
    public boolean canEdit;//true是编辑自己

    /**
     * Block state last fetched when the liked popup opened; the block button sends its opposite.
     */
    private boolean mBlock = false;

    /**
     * Call-threshold result; clickVideoImage does nothing until it and mDetail are both set.
     */
    private AnchorLimitFansLevelBean anchorLimitFansLevelBeans;

    private void queryAnchorFansLimit() {
        // The viewer's id goes with the anchor's ids so the threshold is worked out for this
        // viewer.
        AnchorLimitFansLevelAo ao = new AnchorLimitFansLevelAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.anchorUserId = otherUserId;
        ao.anchorAppId = targetAppId;
        CommonProxy.queryAnchorLinkThreshold(ao, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean data) {
                if (data == null) {
                    return;
                }
                anchorLimitFansLevelBeans = data;
                showNoLimitCall();
                // A fan-level requirement is shown in preference to the minimum minutes. E.g.
                // level 3 gives the fan-level text with 3; level 0 and minutes 2 gives the
                // minimum-minutes text with "2"; level 0 with negative minutes leaves the label
                // unchanged.
                if (data.linkFansLevel > 0) {
                    tv_link_min.setText(String.format(AppContextHolder.get().getResources().getString(R.string.str_enter_fan_level), data.linkFansLevel));
                } else if (data.linkMinMinutes >= 0) {
                    tv_link_min.setText(String.format(AppContextHolder.get().getResources().getString(R.string.str_min_at_least_s), data.linkMinMinutes + ""));
                }
            }
        });
    }

    /**
     * 弹窗
     */
    public PopupWindow popupWindow;

    /**
     * bottom call me
     */
    private View svgaCallMe;
    private View iv_freecard_call; // 右侧拨打视频图标
    private View parent_bottom_rightcall; // 拨打视频区域
    private TextView tv_call_me_price;
    private TextView tv_call_me_price1;
    private ImageView iv_call_me_offline_bg;
    private View rl_btn;
    private TextView tv_link_min;


    /**
     * 拨打视频
     */
    private void clickVideoImage() {
        // Silently ignores the tap until both the detail and the threshold have loaded.
        if (mDetail == null || anchorLimitFansLevelBeans == null) {
            return;
        }
        // Calls only proceed when the shared map holds "0" for this vsId; any other value, or no
        // entry, redraws the page through setUI and stops.
        if (DataHandler.anchorStateMap.get(mDetail.vsId) == null || !DataHandler.anchorStateMap.get(mDetail.vsId).equals("0")) {
            setUI();
            return;
        }

        // Without camera, audio and storage permission the request is started and this tap ends,
        // so the user must tap again after granting.
        if (!hasStoragePermission()) {
            storagePermissionTask();
            return;
        }
        int callFreeCard;//免费卡
        // A free card is used only when the source counts as a free call type and the call
        // strategy grants one for this price and vsId; the service is then told which source spent
        // it.
        if (AppDataUtilInstance.INSTANCE.isCallTypeFree(from) && CallStrategy.Companion.getFreeCardByCallStrategy(from, mDetail.getPrice(), mDetail.vsId)) {
            callFreeCard = 1;
        } else {
            callFreeCard = 0;
        }
        if (callFreeCard != 0) {
            ServiceLocator.get(PelvobexService.class).setUserFreeCard(from);
        }
        // If showCallKeepDialog returns true, this method goes no further and the call continues
        // only through finishDone. If it returns false, the branch below runs at once.
        if (!ServiceLocator.get(RoomService.class).showCallKeepDialog(this, new FinishDoneCallback() {
            @Override
            public void finishDone() {
                if (anchorLimitFansLevelBeans == null) {
                    return;
                }
                // The minimum-minutes value is passed as the third argument. If showCallNotifyPop
                // returns false the call starts directly; otherwise it starts from that popup's
                // finishDone.
                int callSeconds = anchorLimitFansLevelBeans.linkMinMinutes;
                if (!ServiceLocator.get(PelvobexService.class).showCallNotifyPop(PersonalActivity.this, (int)mDetail.getPrice(), callSeconds,
                        mDetail.getHeadImg(), mDetail.getNickName(), new FinishDoneCallback() {
                            @Override
                            public void finishDone() {
                                goLive();
                            }
                        })) {
                    goLive();
                }
            }
        })) {
            // Free-card calls start directly. Paid calls first run the level comparison with the
            // price, and start only through its success callback; this step is skipped when vsId
            // is empty.
            if (callFreeCard != 0) {
                goLive();
            } else {
                if (mDetail != null && !TextUtils.isEmpty(mDetail.vsId)) {
                    CallStrategy.Companion.callBeforeLevelCompare(otherUserId, targetAppId, this, (int)mDetail.getPrice(), mDetail.getHeadImg(), mDetail.getNickName(),
                            new SendSucceededCallback() {
                                @Override
                                public void sendSucceeded() {
                                    goLive();
                                }
                            });
                }
            }
        }
    }

    public void showReportPopWindow(View targetV, String vsId, String userId, String appId) {
        ServiceLocator.get(PelvobexService.class).showReportPopWindow(targetV, vsId, userId, appId);
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Back is swallowed while the call guide overlay is showing, so the overlay has to be
        // dismissed by a tap.
        if (findViewById(R.id.cl_guide).getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The pager's auto play is stopped on every close, whether started by the back icon, back
        // press, report event or login check.
        super.finish();
        if (secretPicPager != null) {
            secretPicPager.stopAutoPlay();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_onetoone_girl_detail;
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, XYPermissionConstant.STRORAGE_CAMERA_AND_AUDIO);
    }

    /**
     * EasyPermissions ties this method to request code 123, the same code put in the dialog
     * config, so the method runs again once the permissions are granted.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionDialogConfig config = new PermissionDialogConfig(XYPermissionConstant.STRORAGE_CAMERA_AND_AUDIO,
                123, "FillUserInfo", 1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(config, new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // The permission proxy fragment is added over the content area; its granted and denied
        // callbacks do nothing here.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    private void goLive() {
        // Sends analytics (VIP flag, anchor id and name, source), records in DataHandler that the
        // call started from this page, and logs an event whose name ends with the status, e.g.
        // status 0 gives "ClickGoLiveLocalOnlineState0".
        String user_category1 = PelvobexUserModel.getUser(mContext).userInfo.isVip() ? "vip" :"not vip";
        Map<String,String> map = new HashMap<>();
        map.put("user_category", user_category1);
        map.put("anchorid", otherUserId);
        map.put("anchorname", mDetail.getNickName());
        map.put("from", from);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_home_anchor_video_click",map);
        DataHandler.goLiveActivityFrom = "fromPersonActivity";
        PelvobexUserBehaviorManager.getInstance().onKVEvent("ClickGoLiveLocalOnlineState" + mDetail.getStatus(), null);
        LogUtil.loge("PersonalActivityFrom", "from   " + from);

        // VIP viewers go through CheckBeforeLianMai; others open the live screen directly. Both
        // pass vsId and the "FromMySelfCall" tag.
        if (PelvobexUserModel.isVip()) {
            ServiceLocator.get(IArgoraService.class).CheckBeforeLianMai(mActivity, mDetail.vsId, "FromMySelfCall", null);
        } else {
            ServiceLocator.get(IArgoraService.class).goLiveActivity(mActivity, mDetail.vsId, "FromMySelfCall");
        }
        // Also reports a "details_page_call" event whose extra is JSON holding the viewer's app id
        // as robotAppId and vsId as robotUid; the response is ignored.
        PelvobexAppEventInformAo pelvobexAppEventInformAo = new PelvobexAppEventInformAo();
        pelvobexAppEventInformAo.userId = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.userId;
        pelvobexAppEventInformAo.event = "details_page_call";
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("robotAppId", PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.appId);
        hashMap.put("robotUid", mDetail.vsId + "");
        pelvobexAppEventInformAo.extra = new Gson().toJson(hashMap);
        UserProxy.appEventInform(pelvobexAppEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    /**
     * Main binder, run after every detail load and again from the call and offline taps. It
     * assumes mDetail is set, and binds the picture, text, price and album sections only when a
     * cover or head image exists.
     */
    private void setUI() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (null != mDetail.getCover() || null != mDetail.getHeadImg()) {
            secretAdapter.setUserinfo(mDetail);
            if (TextUtils.isEmpty(mDetail.getDescription())) {
                mDescript.setVisibility(View.GONE);
            } else {
                mDescript.setVisibility(View.VISIBLE);
                mDescript.setText(mDetail.getDescription());
            }
            // In right-to-left layouts the arrow icons are turned 180°; the edit icon is turned
            // only when it shows the report icon, not the editor icon.
            if (RTLUtil.isRTL(mContext)) {
                iv_secret.setRotation(180);
                iv_album.setRotation(180);
                mIvBack.setRotation(180);
                if (!canEdit) {
                    mIvEdit.setRotation(180);
                }
            }
            if (RTLUtil.isRTL(mContext)) {
                tv_album.setGravity(Gravity.RIGHT);
                tv_secret.setGravity(Gravity.RIGHT);
                tv_comment.setGravity(Gravity.RIGHT);
                mDescript.setGravity(Gravity.RIGHT);
            }
            // Both city and region empty hides the row. With exactly one of them the separator is
            // INVISIBLE so spacing is kept. The flag and region text need a flag URL. E.g. city
            // set, region empty and no flag gives the city alone.
            if (TextUtils.isEmpty(mDetail.city) && TextUtils.isEmpty(mDetail.regionName)) {
                ll_region.setVisibility(View.GONE);
            } else {
                ll_region.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(mDetail.city) || TextUtils.isEmpty(mDetail.regionName)) {
                    view_between_city.setVisibility(View.INVISIBLE);
                } else {
                    view_between_city.setVisibility(View.VISIBLE);
                }
                if(TextUtils.isEmpty(mDetail.flagUrl)) {
                    tv_country.setVisibility(View.GONE);
                    iv_country.setVisibility(View.GONE);
                } else {
                    tv_country.setVisibility(View.VISIBLE);
                    iv_country.setVisibility(View.VISIBLE);
                    tv_country.setText(mDetail.getRegionName());
                    ImageUtils.loadImgThumb(iv_country,mDetail.flagUrl);
                }
                if(TextUtils.isEmpty(mDetail.city)) {
                    tv_city.setVisibility(View.GONE);
                } else {
                    tv_city.setVisibility(View.VISIBLE);
                    tv_city.setText(mDetail.city);
                }
            }
            // The pager starts with one picture and refreshAlbumList then adds the covers. The
            // banner opens the full picture viewer at the tapped index, using whichever list
            // albumDetails holds at tap time.
            albumDetails = new ArrayList<>();
            PelvobexSecretPicBean item;
            if (Utils.isEmpty(mDetail.getHeadImg())) {
                item = new PelvobexSecretPicBean(mDetail.getCover());
            } else {
                item = new PelvobexSecretPicBean(mDetail.getHeadImg());
            }
            albumDetails.add(item);
            secretPicPager.setImages(albumDetails).start(0);
            secretPicPager.setMargin();
            secretPicPager.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (albumDetails != null && albumDetails.size() > 0) {
                        ActivityMgr.startSecretPicturePagerActivity(mActivity, mDetail, (ArrayList<PelvobexSecretPicBean>) albumDetails, position,
                                AppContextHolder.get().getResources().getString(R.string.str_albums), mDetail.getAppId(), mDetail.getUserId(), user_category, mDetail.getNickName(), from, mDetail.vsId);
                        Map<String,String> map = new HashMap<>();
                        map.put("user_category", user_category);
                        map.put("anchorid", otherUserId);
                        map.put("anchorname", mDetail.getNickName());
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_home_anchor_album_photo_click",map);
                    }
                }
            });
            tv_center.setText(mDetail.getNickName());
            mTvNickname.setText(mDetail.getNickName());
            tv_age.setAgeAndSex(mDetail.getAge() + "", mDetail.getGender());
            // The room lookup is skipped on one's own profile and when AppInfo.isArbic() is true.
            // Parsing vsId as an int throws for a non-numeric id; the catch then skips the lookup.
            if (!isMe){
                try {
                    if(!AppInfo.isArbic()) {
                        RoomAo roomAo = new RoomAo();
                        roomAo.users = new ArrayList();
                        roomAo.users.add(Integer.parseInt(mDetail.vsId));
                        HomeModel.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
                            @Override
                            public void onSuccess(List<RoomBean> data) {
                                if (PersonalActivity.this.isDestroyed() || PersonalActivity.this.isFinishing()) {
                                    return;
                                }
                                // Only the first room counts, and an empty or literal "null"
                                // roomId means the user is not in a room. The status is cached in
                                // the shared map keyed by uid, and the room tap later reads it
                                // back by vsId. Live rooms show the live badge, other rooms the
                                // party badge.
                                if (data != null && data.size() > 0 && !TextUtils.isEmpty(data.get(0).roomId)
                                        && !TextUtils.equals(data.get(0).roomId, "null")) {
                                    AnchorInRoomStatus status = new AnchorInRoomStatus();
                                    status.needPassword = data.get(0).needPassword + "";
                                    status.type = data.get(0).type + "";
                                    status.appId = data.get(0).appId;
                                    status.userId = data.get(0).userId;
                                    status.uid = data.get(0).uid + "";
                                    status.roomId = data.get(0).roomId;
                                    status.roomMode = data.get(0).roomMode + "";
                                    status.ownerAppId = data.get(0).ownerAppId + "";
                                    status.ownerUserId = data.get(0).ownerUserId + "";
                                    status.mixCardDenied = data.get(0).mixCardDenied;
                                    DataHandler.anchorInRoomMap.put(data.get(0).uid + "", status);
                                    ImageUtils.loadLocalResImage(R.drawable.icon_in_party, iv_in_party);
                                    if (status.isLive()) {
                                        iv_in_live.setVisibility(View.VISIBLE);
                                        tv_in_live.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_in_party.setVisibility(View.VISIBLE);
                                        tv_in_room.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Hides the room badges and drops any cached room entry for
                                    // this vsId.
                                    iv_in_party.setVisibility(View.GONE);
                                    tv_in_room.setVisibility(View.GONE);
                                    iv_in_live.setVisibility(View.GONE);
                                    iv_in_live.setVisibility(View.GONE);
                                    if (DataHandler.anchorInRoomMap.containsKey(mDetail.vsId)) {
                                        DataHandler.anchorInRoomMap.remove(mDetail.vsId);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(mDetail.getPrice() + "")) {
                // Both price labels are formatted from the same price, e.g. 60 gives str_price_min
                // filled with "60".
                tv_call_me_price.setText(String.format(mContext.getResources().getString(R.string.str_price_min), mDetail.getPrice() + ""));
                tv_call_me_price1.setText(AppContextHolder.get().getString(R.string.str_price_min,String.valueOf(mDetail.getPrice())));
                // The free-card icon replaces the bottom call area only when the source is a free
                // call type, the user is neither busy (1) nor offline (2), and the strategy grants
                // a card. Every other case shows the bottom call area and rechecks the
                // no-threshold badge.
                if (AppDataUtilInstance.INSTANCE.isCallTypeFree(from)) {
                    if (mDetail.getStatus() == 1 || mDetail.getStatus() == 2) {
                        iv_freecard_call.setVisibility(View.GONE);
                        showNoLimitCall();
                        parent_bottom_rightcall.setVisibility(View.VISIBLE);
                    } else {
                        if (CallStrategy.Companion.getFreeCardByCallStrategy(from, mDetail.getPrice(), mDetail.vsId)) {
                            iv_freecard_call.setVisibility(View.VISIBLE);
                            parent_bottom_rightcall.setVisibility(View.GONE);
                        } else {
                            iv_freecard_call.setVisibility(View.GONE);
                            showNoLimitCall();
                            parent_bottom_rightcall.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    iv_freecard_call.setVisibility(View.GONE);
                    showNoLimitCall();
                    parent_bottom_rightcall.setVisibility(View.VISIBLE);
                }
            }

            // With no covers, a single cover (the head image, or the cover when it is empty) is
            // written back into mDetail, so later reloads find it.
            if (mDetail.getCovers() == null || mDetail.getCovers().size() == 0) {
                List<String> covers = new ArrayList<>();
                if (Utils.isEmpty(mDetail.getHeadImg())) {
                    covers.add(mDetail.getCover());
                } else {
                    covers.add(mDetail.getHeadImg());
                }
                mDetail.setCovers(covers);
            }

            // Each cover becomes one picture bean; refreshAlbumList then puts the head picture in
            // front of them in the pager.
            List<String> covers = mDetail.getCovers();
            List<PelvobexSecretPicBean> pelvobexSecretPicBeans = new ArrayList<>();
            for (int i = 0; i < covers.size(); i++) {
                pelvobexSecretPicBeans.add(new PelvobexSecretPicBean(covers.get(i)));
            }
            refreshAlbumList(pelvobexSecretPicBeans);
            refreshSecretList(mDetail.getSecrets());
        }

        // Button modes: the editor keeps the edit icon and hides the row; one's own profile hides
        // both; anyone else gets the report icon and the row.
        if (canEdit) {
            rl_btn.setVisibility(View.GONE);
            mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
        } else if(isMe) {
            mIvEdit.setVisibility(View.GONE);
            rl_btn.setVisibility(View.GONE);
        } else {
            mIvEdit.setVisibility(View.VISIBLE);
            mIvEdit.setImageResource(R.drawable.iv_report);
            rl_btn.setVisibility(View.VISIBLE);
        }
        //喜欢的按钮判断
        likeUIShow();

        if (!hadReport) {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.get(), "Pelvobex_anchor_profile_open_success", null);
            hadReport = true;
        }

        // The label shows displayId but is hidden when vsId is empty, and a tap copies vsId, not
        // displayId, to the clipboard.
        TextView tv_id = findViewById(R.id.tv_id);
        if (TextUtils.isEmpty(mDetail.vsId)) {
            tv_id.setVisibility(View.GONE);
        } else {
            tv_id.setVisibility(View.VISIBLE);
        }
        tv_id.setText("ID:" + mDetail.getDisplayId());
        tv_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label",mDetail.vsId));
                ToastUtils.showText(getResources().getString(R.string.str_copy_succeeded));
            }
        });
    }

    /**
     * 判断喜欢按钮的显示
     */
    private void likeUIShow() {
        // Each call replaces the like icon's click listener with a fresh one.
        if (mDetail == null) {
            return;
        }
        if (isMe) {
            rl_btn.setVisibility(View.GONE);
        } else {
            rl_btn.setVisibility(View.VISIBLE);
        }
        clickLike();//添加 取消 喜欢的相关事件
    }

    private void clickLike() {
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optimistic: the icon hides and the animation plays before the request. Success
                // posts showUnlikeButton and sets isLike. Failure, no network or an exception only
                // shows the icon again and leaves isLike unchanged.
                iv_like.setVisibility(View.INVISIBLE);
                svgaLike.setVisibility(View.VISIBLE);
                svgaLike.startAnimation();
                QueryLikeRelationAo queryLikeRelationAo = new QueryLikeRelationAo();
                queryLikeRelationAo.userId = PelvobexUserModel.getUserId();
                queryLikeRelationAo.anchorAppId = targetAppId;
                queryLikeRelationAo.anchorUserId = otherUserId;
                HomeModel.followAnchor(queryLikeRelationAo, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.showUnlikeButton;
                        EventBus.getDefault().post(eventBusBaseData);
                        Toast.makeText(AppContextHolder.get(), R.string.live_onetoone_Like_success,Toast.LENGTH_SHORT).show();
                        isLike = true;
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        Toast.makeText(AppContextHolder.get(), message,Toast.LENGTH_SHORT).show();
                        iv_like.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        Toast.makeText(AppContextHolder.get(), R.string.str_network_error,Toast.LENGTH_SHORT).show();
                        iv_like.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onException(Throwable t) {
                        super.onException(t);
                        iv_like.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }


    //---------------------svaga--------------

    /**
     * 状态svga变化
     */
    private void setStatusUI() {
        //接口的状态
        if (tv_online == null || mDetail == null) {
            return;
        }
        // Nothing is drawn while the shared map is empty. A map entry for vsId overrides mDetail's
        // own status and is copied into it.
        if (DataHandler.anchorStateMap == null || DataHandler.anchorStateMap.size() == 0) {
            return;
        }
        int status = -1;
        if (DataHandler.anchorStateMap.get(mDetail.vsId) != null) {
            status = Integer.parseInt(DataHandler.anchorStateMap.get(mDetail.vsId));
            mDetail.setStatus(status);
        } else {
            status = mDetail.getStatus();
        }
        // 0 shows online (green dot, animated call button), 1 busy (red) and 2 offline (gray),
        // both with the static offline button. Any other value leaves the views as they were; e.g.
        // map "1" gives busy.
        switch (status) {
            case 0:
                tv_online.setText(getResources().getString(R.string.str_online));
                mIvOnline.setBackground(getDrawable(R.drawable.live_onetoone_dot_green));
                svgaCallMe.setVisibility(View.VISIBLE);
                iv_call_me_offline_bg.setVisibility(View.GONE);
                break;
            case 1:
                tv_online.setText(getResources().getString(R.string.str_busy));
                mIvOnline.setBackground(getDrawable(R.drawable.live_onetoone_dot_red));
                svgaCallMe.setVisibility(View.INVISIBLE);
                iv_call_me_offline_bg.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_online.setText(getResources().getString(R.string.str_offline));
                mIvOnline.setBackground(getDrawable(R.drawable.live_onetoone_dot_gray));
                svgaCallMe.setVisibility(View.INVISIBLE);
                iv_call_me_offline_bg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 不限
     */
    private void showNoLimitCall() {
        // Hides the no-threshold badge while data is missing. It queries the fan record only when
        // a fan level is required and the strategy marks this vsId as no-threshold; otherwise the
        // badge keeps its current visibility.
        if (anchorLimitFansLevelBeans == null || mDetail == null) {
            iv_call_no_threshold.setVisibility(View.GONE);
            return;
        }
        if (anchorLimitFansLevelBeans.linkFansLevel > 0 && CallStrategy.Companion.isNoThreshold(mDetail.vsId)) {
            ServiceLocator.get(PelvobexService.class).queryFansRecord(PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(), otherUserId,
                    targetAppId, 0, new FansRecordBeanListener() {
                        @Override
                        public void getRecordBean(QueryFansRecordBean b) {
                            if (b == null) {
                                return;
                            }
                            int callFreeCard;
                            if (AppDataUtilInstance.INSTANCE.isCallTypeFree(from) && CallStrategy.Companion.getFreeCardByCallStrategy(from, mDetail.getPrice(), mDetail.vsId)) {
                                callFreeCard = 1;
                            } else {
                                callFreeCard = 0;
                            }
                            // Badge shown only when the viewer's fan level is below the required
                            // level and no free card applies. E.g. required 5 with level 3 shows
                            // it; level 5, or a free card, hides it.
                            if (b.fansLevel >= anchorLimitFansLevelBeans.linkFansLevel || callFreeCard != 0) {
                                iv_call_no_threshold.setVisibility(View.GONE);
                            } else {
                                iv_call_no_threshold.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one's own profile reacts, after the editor returns OK: the fields are reloaded from
        // the saved user before redrawing.
        if (isMe && requestCode == RC_EDIT && resultCode == RESULT_OK) {
            userInfoBean = PelvobexUserModel.getUser(this).userInfo;
            otherUserId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            avatar = userInfoBean.headImg;
            sex = userInfoBean.sex;
            refreshUserInfo();
        }
    }

    /**
     * The picture, nickname and age come from mDetail; on one's own profile the centre title and
     * the description come from the saved user, otherwise from mDetail. For anchors the full
     * detail is fetched again, which redraws everything through setUI.
     */
    private void refreshUserInfo() {
        if (mDetail == null) {
            return;
        }
        // The pager is reset to one picture: the head image, or the cover when the head image is
        // empty.
        PelvobexSecretPicBean item = new PelvobexSecretPicBean();
        if (Utils.isEmpty(mDetail.getHeadImg())) {
            item.url = mDetail.getCover();
        } else {
            item.url = mDetail.getHeadImg();
        }
        albumDetails = new ArrayList<>();
        albumDetails.add(item);
        secretPicPager.setImages(albumDetails).start(0);
        mTvNickname.setText(mDetail.getNickName());
        tv_age.setAgeAndSex(mDetail.getAge() + "", mDetail.getGender());
        tv_center.setText(isMe ? userInfoBean.nickname : mDetail.getNickName());
        mDescript.setText(isMe ? userInfoBean.extendInfo : mDetail.getDescription());
        // The refetch depends on userInfoBean, the signed-in user's saved info, not on mDetail's
        // role.
        if (userInfoBean.isAnchor()) {
            getAnleInfo(otherUserId);
        }
    }

    /**
     * Null until the first detail response; handlers that can run earlier check it before use.
     */
    public PelvobexGoddessDetail mDetail;
    private TextView mTvAge;
    private ImageView mIvBack;
    private TextView mTvTag;
    private SVGAImageView svgaLike;
    private ImageView mIvOnline;
    private ImageView mIvEdit;
    private TextView tv_online;
    private TextView mDescript;
    private View mTvVerified;
    private TextView mTvDiscount;
    private TextView mTvNickname;
    private TextView tv_center;
    private Group call_me_group;
    private ImageView mIvMessage;

    private UserLevelOrCharmBigView view_level, view_charm;
    private UserSexOrCountryView tv_age;

    /**
     * Gift wall grid cells. The count reads "3x" in right-to-left layouts and "x3" otherwise; a
     * gift without a URL gets a dark background instead of an image.
     */
    public class GiftViewApdater extends BaseQuickAdapter<GiftBean, BaseViewHolder> {
        public GiftViewApdater(int layoutResId, @Nullable List<GiftBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, GiftBean item) {
            if (item == null) {
                return;
            }
            // Holders that bind gifts are marked not recyclable, so RecyclerView does not reuse
            // them for other positions.
            holder.setIsRecyclable(false);
            ImageView giftWallItemImg = holder.getView(R.id.gift_wall_item_img);
            TextView giftWallItemNum = holder.getView(R.id.gift_wall_item_num);
            if (RTLUtil.isRTL(AppContextHolder.get())) {
                giftWallItemNum.setText(item.giftNum + "x");
            } else {
                giftWallItemNum.setText("x" + item.giftNum);
            }
            if (null != item.url) {
                ImageUtils.loadImgThumb(giftWallItemImg, item.url);
            } else {
                giftWallItemImg.setBackgroundColor(getResources().getColor(R.color.color_282828));
            }
        }
    }

    /**
     * Album thumbnails; the play icon in the item layout is always hidden.
     */
    public class ImageAdapter extends BaseQuickAdapter<PelvobexSecretPicBean, BaseViewHolder> {
        public ImageAdapter(int layoutResId, @Nullable List<PelvobexSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, PelvobexSecretPicBean item) {
            ImageUtils.loadImageThumb((CamdyImageView) holder.getView(R.id.imageView), item.url);
            holder.getView(R.id.iv_play).setVisibility(View.GONE);
        }
    }

    /**
     * 更新秘密照片和相册
     *
     * @param pelvobexEventPhotoEdit
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(PelvobexEventPhotoEdit pelvobexEventPhotoEdit) {
        // Null parts of the event are skipped, so an event with only albums leaves the secret list
        // as it is; an empty secret list hides that section.
        if (pelvobexEventPhotoEdit.albums != null) {
            refreshAlbumList(pelvobexEventPhotoEdit.albums);
        }
        List<PelvobexSecretPicBean> secrets = pelvobexEventPhotoEdit.secrets;
        if(secrets != null) {
            refreshSecretList(secrets);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status map is shared, so the status is read again on resume to show changes made by
        // other screens.
        secretAdapter.notifyDataSetChanged();
        setStatusUI();
    }

    /**
     * 关闭popupWindow
     */
    @Override
    public void onStop() {
        super.onStop();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData) {

        // Handles three keys: the call guide, a refreshed free card, and a report that closes this
        // screen.
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.showCallClickGuide)) {
            showGuideView();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.getMatchCard)) {
            if (mDetail == null) {
                return;
            }
            if (AppDataUtilInstance.INSTANCE.isCallTypeFree(from)) {
                // With a free call type and a busy or offline user, a refreshed card changes
                // nothing. Outside free call types the bottom call area is always shown.
                if (mDetail.getStatus() != 1 && mDetail.getStatus() != 2) {
                    if (CallStrategy.Companion.getFreeCardByCallStrategy(from, mDetail.getPrice(), mDetail.vsId)) {
                        iv_freecard_call.setVisibility(View.VISIBLE);
                        parent_bottom_rightcall.setVisibility(View.GONE);
                    } else {
                        iv_freecard_call.setVisibility(View.GONE);
                        showNoLimitCall();
                        parent_bottom_rightcall.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                iv_freecard_call.setVisibility(View.GONE);
                parent_bottom_rightcall.setVisibility(View.VISIBLE);
            }
        } else if(TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.ReprotEvent)) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(String s) {
        // Only the exact string "updateAnchorInfo" triggers a reload of levels, threshold and
        // basic info; other strings are ignored.
        if("updateAnchorInfo".equals(s)) {
            queryUser(otherUserId, targetAppId);
            queryAnchorFansLimit();
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(PelvobexUserInfoUpdateEvent updateEvent) {
        // Ignored until the views are bound, and on other users' profiles.
        if(null == tv_age || !isMe) {
            return;
        }
        // On one's own profile, the fields and views are refilled from the saved user whenever a
        // user-info update event arrives, and otherUserId is replaced with the caller's own id.
        RegisterBean userBean = PelvobexUserModel.getUser(this);
        userInfoBean = userBean.userInfo;
        otherUserId = userInfoBean.userId;
        nickname = userInfoBean.nickname;
        age = userInfoBean.getAge();
        avatar = userInfoBean.headImg;
        sex = userInfoBean.sex;
        mTvNickname.setText(nickname);
        tv_age.setAgeAndSex(age, userInfoBean.sex);
        mDescript.setText(userInfoBean.extendInfo);
        tv_center.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, including taps made through performClick.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The VIP flag is recomputed on every tap, and the banner listener reuses it.
        user_category = PelvobexUserModel.getUser(mContext).userInfo.isVip() ? "vip" :"not vip";
        if (v.equals(mIvBack)) {
            finish();
        } else if (v.equals(mIvEdit)) {//report
            // The editor receives the current album and secret lists. Liked users get the
            // report/block/unlike popup; others get the plain report popup.
            if (canEdit) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("albums", (ArrayList<PelvobexSecretPicBean>) albumAdapter.getData());
                intent.putExtra("secrets", (ArrayList<PelvobexSecretPicBean>) secretAdapter.getData());
                startActivityForResult(intent, RC_EDIT);
            } else if (isLike){
                showPopHadLike();
            } else {
                if (mDetail == null) {
                    return;
                }
                showReportPopWindow(mIvEdit, mDetail.vsId, mDetail.getUserId(), mDetail.appId);
            }
        } else if (v.equals(mIvMessage)) {
            clickMessageImage();
        } else if (v.equals(svgaCallMe) || v.equals(iv_freecard_call)) {
            // Calls are ignored on one's own profile, before the detail loads, and when the
            // profile is neither an anchor nor a family member.
            if (isMe) {
                return;
            }
            if (mDetail == null) {
                return;
            }
            if (!mDetail.isAnchor() && !mDetail.isFamily()) {
                return;
            }
            TrackingHelper.report(1004);
            clickVideoImage();
        } else if (v.equals(iv_call_me_offline_bg)) {
            // If the shared map now says online, the page is redrawn so the live call button
            // appears; otherwise a toast names busy (1) or offline (2).
            if (DataHandler.anchorStateMap.get(mDetail.vsId) != null && DataHandler.anchorStateMap.get(mDetail.vsId).equals("0")) {
                setUI();
                return;
            }
            if (mDetail.getStatus() == 1) {
                ToastUtils.show(R.string.str_the_girl_is_busy);
            } else if (mDetail.getStatus() == 2) {
                ToastUtils.show(R.string.str_the_girl_is_offline);
            }
        } else if (v.equals(tv_in_room) || v.equals(tv_in_live)) {
            try {
                // Uses the room status cached by setUI's room lookup; needPassword "1" asks for a
                // password. Any exception is printed and the tap does nothing.
                AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(mDetail.vsId);
                if (null != anchorInRoomStatus && !TextUtils.isEmpty(anchorInRoomStatus.type)) {
                    ServiceLocator.get(RoomService.class).enterRoom((Activity) mContext, anchorInRoomStatus.roomId, 1, anchorInRoomStatus.needPassword.equals("1"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(v.equals(ll_badge_layout)){
            ServiceLocator.get(IBadgeService.class).openBadgeActivity(this,otherUserId,targetAppId);
        }
    }

    private void clickMessageImage() {
        // Messaging needs a loaded detail, an anchor or family profile, and a non-empty vsId and
        // nickname; a missing id or name shows a data-error toast.
        if (mDetail == null) {
            return;
        }
        if(!mDetail.isAnchor() && !mDetail.isFamily()) {
            return;
        }
        if(TextUtils.isEmpty(mDetail.vsId) || TextUtils.isEmpty(mDetail.getNickName())) {
            ToastUtils.show(R.string.str_data_error);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        RegisterBean userBean = PelvobexUserModel.getUser(mContext);
        boolean isVip = userBean.userInfo.isVip();
        map.put("user_category", isVip ? "vip" :"not vip");
        map.put("anchorid", otherUserId);
        map.put("from", from);
        map.put("anchorname", mDetail.getNickName());
        PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_home_anchor_chat_click", map);
        AccountAo accountAo = new AccountAo();
        UserInfoBean currentUserInfo = PelvobexUserModel.getUser(this).userInfo;
        if (currentUserInfo != null) {
            accountAo.userId = currentUserInfo.userId;
        }
        LogUtil.loge("OkHttpResult", "detail" + new Gson().toJson(mDetail));
        // The conversation is opened by vsId and nickname after a chat-click analytics event.
        ServiceLocator.get(IRongIMService.class).startConversation(mActivity,mDetail.vsId, mDetail.getNickName());
    }

    /**
     * 已喜欢时的举报、拉黑、取消喜欢弹窗
     */
    private void showPopHadLike() {
        // The popup is built only after the block state comes back, and not at all if the top
        // activity is not usable at that point.
        if (mDetail == null) {
            return;
        }
        ServiceLocator.get(RoomService.class).isBlockUser(AppInfo.getAppId(), PelvobexUserModel.getUserId(), mDetail.getAppId(), mDetail.getUserId(), new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
                if(AppManager.getAppManager().topActivityIsNotOk()) return;
                boolean block = (boolean) data.get("isBlock");
                // mBlock is read again from the server each time the popup opens, and the block
                // button sends its opposite.
                mBlock = block;

                final View contentView = LayoutInflater.from(AppContextHolder.get()).inflate(R.layout.layout_report_and_unlike_popwindow, null);
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // A 140×120 dp focusable popup with an empty ColorDrawable background.
                final PopupWindow mAddFriendPopupWindow = new PopupWindow(contentView,
                        DisplayHelper.dp2px(AppContextHolder.get(), 140),
                        DisplayHelper.dp2px(AppContextHolder.get(), 120), true);
                mAddFriendPopupWindow.setBackgroundDrawable(new ColorDrawable());
                contentView.findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mDetail == null) return;
                        //点击举报
                        ServiceLocator.get(PelvobexService.class).goReportActivity(mDetail.vsId, mDetail.getUserId());
                        mAddFriendPopupWindow.dismiss();
                    }
                }); //举报
                ImageView iv_block = (ImageView) contentView.findViewById(R.id.iv_block);
                TextView tv_block_content = (TextView) contentView.findViewById(R.id.tv_block_content);
                if (block) {
                    iv_block.setImageResource(R.drawable.iv_unblock);
                    tv_block_content.setText(AppContextHolder.get().getString(R.string.str_unblock));
                } else {
                    iv_block.setImageResource(R.drawable.iv_block);
                    tv_block_content.setText(AppContextHolder.get().getString(R.string.str_block));
                }
                contentView.findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The block request sends !mBlock. On success it posts BlockUserEvent with
                        // the new state as text, updates the IM blacklist to match, then toasts
                        // and closes the popup if the top activity is usable.
                        ServiceLocator.get(RoomService.class).blockUser(!mBlock, AppInfo.getAppId(), PelvobexUserModel.getUserId(), targetAppId, mDetail.getUserId(), new RetrofitCallback<Map>() {
                            @Override
                            public void onSuccess(Map data) {
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.BlockUserEvent;
                                HashMap map = new HashMap();
                                map.put("block", String.valueOf(!mBlock));
                                eventBusBaseData.map = map;
                                EventBus.getDefault().post(eventBusBaseData);
                                if(mBlock){
                                    ServiceLocator.get(IRongIMService.class).removeFromBlacklist(mDetail.vsId);
                                }else {
                                    ServiceLocator.get(IRongIMService.class).addToBlacklist(mDetail.vsId);
                                }
                                if(AppManager.getAppManager().topActivityIsNotOk()) return;
                                if(mBlock) {
                                    ToastUtils.show(com.obnotro.app.room.R.string.str_unblock_successfully);
                                } else {
                                    ToastUtils.show(com.obnotro.app.room.R.string.str_block_successfully);
                                }
                                mAddFriendPopupWindow.dismiss();
                            }
                        });
                    }
                }); //block
                contentView.findViewById(R.id.ll0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unfollow posts showLikeButton, clears isLike and shows the like icon
                        // again on success; the popup closes at once without waiting for the
                        // result.
                        QueryLikeRelationAo queryLikeRelationAo = new QueryLikeRelationAo();
                        queryLikeRelationAo.userId = PelvobexUserModel.getUserId();
                        queryLikeRelationAo.anchorAppId = targetAppId;
                        queryLikeRelationAo.anchorUserId = otherUserId;
                        HomeModel.unFollowAnchor(queryLikeRelationAo, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.showLikeButton;
                                EventBus.getDefault().post(eventBusBaseData);
                                Toast.makeText(AppContextHolder.get(), R.string.live_onetoone_unlike_success,Toast.LENGTH_SHORT).show();
                                isLike = false;
                                iv_like.setVisibility(View.VISIBLE);
                            }
                        });
                        mAddFriendPopupWindow.dismiss();
                    }
                });
                // The x offset of minus 140 dp plus the icon width lines the popup's right edge up
                // with the icon's, e.g. a 40 dp icon shifts it 100 dp left; it drops 12 dp below.
                mAddFriendPopupWindow.showAsDropDown(mIvEdit, -DisplayHelper.dp2px(AppContextHolder.get(), 140) + mIvEdit.getWidth(), DisplayHelper.dp2px(AppContextHolder.get(), 12));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in afterInject.
        EventBus.getDefault().unregister(this);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        // Screen time is sent in whole seconds, and the anchor id and name are added only when
        // vsId is known.
        stringStringHashMap.put("time", String.valueOf((System.currentTimeMillis() - crateTime) / 1000));
        if (mDetail!= null && !TextUtils.isEmpty(mDetail.vsId)) {
            stringStringHashMap.put("anchor_id", mDetail.vsId);
            stringStringHashMap.put("anchorname", mDetail.getNickName());
        }
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.get(), "Pelvobex_home_anchor_screenview", stringStringHashMap);
    }
}
