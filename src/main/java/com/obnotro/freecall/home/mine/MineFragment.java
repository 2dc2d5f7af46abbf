/*
 * Builds the signed-in user's profile page: avatar, nickname, ID, diamond and golden-bean
 * balances, level, badges, and rows that open activities or web pages. afterInject binds the
 * views, registers with EventBus and draws the stored user. Each onResume re-reads local config
 * and calls getUserInfo, which chains three steps: fetch the user by vsId, run the account-gold
 * helper, then query the level. The stored user is written back after the first and last steps,
 * and a separate wallet query fills the golden-bean count. EventBus subscribers handle phone
 * binding, silence state, finished payments and profile edits; the edit event only sets a flag
 * that the next onResume consumes.
 */
package com.obnotro.freecall.home.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.context.AppContextHolder;
import app.core.membership.PayFinishEvent;
import app.core.module.pay.PayRecord;
import app.service.ServiceLocator;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.support.device.info.ChannelUtil;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.UserLevelBean;
import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.SignInDialog;
import com.obnotro.freecall.home.event.PelvobexUserInfoUpdateEvent;
import com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.edit.EditUserInfoActivity;
import com.obnotro.freecall.home.mine.helper.UrlHelper;
import com.obnotro.freecall.home.network.NetworkProxy;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.freecall.home.network.data.QueryDailySignInBean;
import io.agora.openlive.data.QueryLevelAo;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.freecall.home.network.data.WalletInfoBean;
import com.obnotro.freecall.home.store.StoreActivity;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.service.badge.IBadgeService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one onClick dispatches most rows by comparing the
 * clicked view with the stored fields. The avatar, greedy, call-state and agency-cooperation views
 * use their own anonymous listeners.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {


    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvUserId;
    private ImageView iv_call_state;
    private LinearLayout llBadge;
    private RelativeLayout rlVipCenter;
    private RelativeLayout rlStore;
    private RelativeLayout rlNetworkTest;
    private RelativeLayout rlAbout;
    private RelativeLayout rlMylevel;
    private RelativeLayout rlAbout2;
    private RelativeLayout rlSecret;
    private ImageView iv_daily_lucky;
    private ImageView mIvEdit;
    private TextView mIvLevel;
    /**
     * Filled from the stored RegisterBean by refreshUserInfoUI and replaced in onHiddenChanged.
     * onClick treats null as having no logged-in user and finishes the host activity.
     */
    private UserInfoBean userInfoBean;
    /**
     * getUserInfo writes the fetched user into this object and stores it. It relies on
     * refreshUserInfoUI having filled this field and userInfoBean, which afterInject does before
     * any onResume.
     */
    private RegisterBean registerBean;
    /**
     * Set by userUpdateEvent and cleared in onResume, so an edit made on another screen is redrawn
     * only when this fragment resumes.
     */
    private boolean bNeedRefreshUserInfo = false;
    private TextView tv_diamonds_num;
    private TextView tv_goldenbean_num;
    /**
     * Last wallet balance from queryWalletInfo. It is shown in tv_goldenbean_num and copied into
     * the stored user as walletInfobean.
     */
    private int balance;
    /**
     * Shown when the refreshed user has no mobile number. Hidden when a bindPhone event arrives or
     * when the mobile is set.
     */
    public View mRedDot;
    /**
     * The anchor and agency rows become visible only when the refreshed user isAnchor or isFamily.
     * Nothing here hides them again.
     */
    public View mRelativityRole;
    public View mRelativityAnchor;
    public View mRelativityAgency;
    private RelativeLayout rl_apply_host;
    private RelativeLayout rl_recruit_bonus;//邀请注册奖励
    private ConstraintLayout cl_recharge_left;// 左边充值按钮
    private ConstraintLayout cl_recharge_right; // 右边充值按钮

    private View rootView;

    private long lastTime;

    private RelativeLayout rlAccountBinding;
    private RelativeLayout rlBadge;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    private int testNumber = 0;

    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void afterInject(View rootView) {
        this.rootView = rootView;
        EventBus.getDefault().register(this);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvNickname = rootView.findViewById(R.id.tv_nickname);
        tvUserId = rootView.findViewById(R.id.tv_id);
        iv_call_state = rootView.findViewById(R.id.iv_call_state);
        rlVipCenter = rootView.findViewById(R.id.rl_vip_center);
        rlStore = rootView.findViewById(R.id.rl_store);
        rlNetworkTest = rootView.findViewById(R.id.rl_network_test);
        rlAbout = rootView.findViewById(R.id.rl_about);
        rlMylevel = rootView.findViewById(R.id.rl_my_level);
        rlAbout2 = rootView.findViewById(R.id.rl_about2);
        rlSecret = rootView.findViewById(R.id.rl_secret);
        iv_daily_lucky = rootView.findViewById(R.id.iv_daily_lucky);
        mIvEdit = rootView.findViewById(R.id.iv_edit);
        mIvLevel = rootView.findViewById(R.id.tv_level);
        rlAccountBinding = rootView.findViewById(R.id.rl_account_binding);
        cl_recharge_left = rootView.findViewById(R.id.cl_recharge_left);
        cl_recharge_right = rootView.findViewById(R.id.cl_recharge_right);
        rl_recruit_bonus = rootView.findViewById(R.id.rl_recruit_bonus);
        rlBadge = rootView.findViewById(R.id.rl_my_badge);
        llBadge = rootView.findViewById(R.id.badge_info);


        // outRole is read once when the view is set up. A value of 1 removes the right recharge
        // button until the view is rebuilt.
        int outRole = PelvobexUserModel.getUser(AppContextHolder.get()).outRole;
        if (outRole == 1) {
            cl_recharge_right.setVisibility(View.GONE);
        }


        tv_diamonds_num = rootView.findViewById(R.id.tv_diamonds_num);
        tv_goldenbean_num = rootView.findViewById(R.id.tv_goldenbean_num);
        mRedDot = rootView.findViewById(R.id.view_dot);

        rl_apply_host = rootView.findViewById(R.id.rl_apply_host);
        rl_apply_host.setOnClickListener(this);

        mIvEdit.setOnClickListener(this);
        iv_daily_lucky.setOnClickListener(this);
        cl_recharge_left.setOnClickListener(this);
        cl_recharge_right.setOnClickListener(this);
        rlVipCenter.setOnClickListener(this);
        rlMylevel.setOnClickListener(this);
        rlBadge.setOnClickListener(this);
        rlStore.setOnClickListener(this);
        rlNetworkTest.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlAbout2.setOnClickListener(this);
        rlSecret.setOnClickListener(this);
        rl_recruit_bonus.setOnClickListener(this);
        rlAccountBinding.setOnClickListener(this);


        mRelativityRole = rootView.findViewById(R.id.rl_role);
        mRelativityAgency = rootView.findViewById(R.id.rl_agency);
        mRelativityAnchor = rootView.findViewById(R.id.rl_anchor);

        mRelativityRole.setOnClickListener(this);
        mRelativityAnchor.setOnClickListener(this);
        mRelativityAgency.setOnClickListener(this);


        // Hides the secret row and shows the store row no matter what the layout sets.
        rlSecret.setVisibility(View.GONE);
        rlStore.setVisibility(View.VISIBLE);
        // Must run before onResume and the avatar listener, because both read userInfoBean.
        refreshUserInfoUI();

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads userInfoBean when the tap happens, so it uses whichever user the fields
                // last held.
                ActivityMgr.startPersonalPage(getActivity(), userInfoBean.userId,
                        true, AppInfo.getAppId(), "MineFragment");
            }
        });
        initCopyRel(rootView);

        // The greedy icon shows only when the config value is exactly "1". TextUtils.equals is
        // null-safe, so a missing key (null) hides it.
        if (TextUtils.equals(ServiceLocator.get(PelvobexService.class).getAppConfigByKey("show_greedy"), "1")) {
            rootView.findViewById(R.id.iv_greedy).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.iv_greedy).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.iv_greedy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hadClick lets the random-room request fire once per visible period. onResume
                // resets it to false.
                if (hadClick) return;
                ServiceLocator.get(PelvobexService.class).goRandomRoomOpenGreedy();
                hadClick = true;
            }
        });

        rootView.findViewById(R.id.parent_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 asks the service for 1, and any other state asks for 0. The icon is not
                // changed here; the silenceState branch of the EventBus handler below redraws it.
                int silenceState = DataHandler.getSilenceState();
                if (silenceState == 0) {
                    ServiceLocator.get(PelvobexService.class).changeSilenceState(1);
                } else {
                    ServiceLocator.get(PelvobexService.class).changeSilenceState(0);
                }
            }
        });


        String agency_cooperation = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("show_agency_cooperation");

        // The row stays visible when the config is missing, empty or "1". Only a non-empty other
        // value such as "0" hides it. The click listener is attached only in the visible case.
        if (!TextUtils.isEmpty(agency_cooperation) && !TextUtils.equals(agency_cooperation, "1")) {
            rootView.findViewById(R.id.rl_agency_cooperation).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl_agency_cooperation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_agency_cooperation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web page from the top activity held by AppManager rather than from
                    // this fragment's activity.
                    ActivityMgr.startNormalWebview(AppManager.getAppManager().getTopActivity(), H5Config.agency_apply, "NO_TITLE");
                }
            });
        }

    }

    /**
     * Single main-thread subscriber for every EventBusBaseData, dispatched by KEY; other keys are
     * ignored. getUserInfo posts the silenceState key itself, so the icon follows the server's
     * extendInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBindPhone(EventBusBaseData eventBusBaseData) {
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.bindPhone)) {
            mRedDot.setVisibility(View.GONE);
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.silenceState)) {
            int silenceState = DataHandler.getSilenceState();
            if (silenceState == 0) {
                // 0 draws the online icon and any other value draws offline, which matches the
                // toggle rule in the parent_call listener.
                iv_call_state.setImageResource(R.drawable.iv_call_online);
            } else {
                iv_call_state.setImageResource(R.drawable.iv_call_offline);
            }
        }
    }

    private void initCopyRel(View convertView) {
        // The copy row is always hidden.
        convertView.findViewById(R.id.rl_copy).setVisibility(View.GONE);
    }


    /**
     * 是否是vip用户
     */
    public static boolean isVIPCustomer() {
        // Compares the user's level with the "vip_customer_level" config threshold. For example, a
        // threshold of "5" returns true at level 7 and false at level 4. An empty config returns
        // false, and any exception (non-numeric text, no stored user info) is caught and also
        // returns false.
        String vip_customer_level = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("vip_customer_level");
        if (TextUtils.isEmpty(vip_customer_level)) return false;
        try {
            int i = Integer.parseInt(vip_customer_level);

            // Loads the shared DataHandler user from storage the first time it is needed, so later
            // checks reuse it.
            if (DataHandler.mUserInfoBean == null)
                DataHandler.mUserInfoBean = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo;

            if (DataHandler.mUserInfoBean.level >= i) return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void refreshUserBadgeInfo() {
        // Clears the row first so repeated onResume calls do not append duplicate badge images.
        llBadge.removeAllViews();
        // Badges come from stored JSON. A null list leaves the row empty.
        List<ChatResMessage.BadgeMsgBean> badges = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);
        if (badges != null) {
            for (ChatResMessage.BadgeMsgBean bean : badges) {
                ImageView imageView = new ImageView(mContext);
                llBadge.addView(imageView);
                // The view is added before its params are read. addView without params gives the
                // child LinearLayout.LayoutParams from the parent, which the cast depends on.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Each badge is 24dp square with a 4dp start margin.
                params.width = ScreenUtil.dpToPx(24);
                params.height = ScreenUtil.dpToPx(24);
                params.setMarginStart(ScreenUtil.dpToPx(4));
                imageView.setLayoutParams(params);
                ImageUtils.loadImg(imageView, bean.imgUrl);
            }
        }
    }

    private void refreshUserInfoUI() {
        // If there is no stored user or no userInfo, both fields keep their previous values and
        // the header is left unchanged.
        registerBean = PelvobexUserModel.getUser(getContext());
        if (registerBean != null) {
            userInfoBean = registerBean.userInfo;
            if (userInfoBean != null) {
                ImageUtils.loadCirceImageAvatar(ivAvatar, userInfoBean.headImg, userInfoBean.sex);
                tvNickname.setText(userInfoBean.nickname);
                tvUserId.setText("ID: " + userInfoBean.displayId);
            }
        }
    }

    public boolean hadClick;
    public static final int MIN_CLICK = 600;

    @Override
    public void onClick(View view) {
        // The guard order matters. With no activity the tap is ignored. With no user the activity
        // is finished, even on a rapid second tap, because this check comes before ClickGuard.
        if (getActivity() == null) return;
        if (userInfoBean == null) {
            getActivity().finish();
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        // These two checks are separate ifs outside the else-if chain. They match only their own
        // views, so one action still runs per tap.
        if (view.equals(rlAccountBinding)) {
            ActivityMgr.startBindindNumActivity();
        }
        if (view.equals(rlAbout2)) {
            ActivityMgr.startFeedbackActivity(0);
        }

        if (view.equals(rlAbout)) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (view.equals(rlVipCenter)) {
            // VIP users open the club. Others open the VIP purchase page, and the payment source,
            // page and code are then written to PayRecord's static fields.
            if (PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.isVip()) {
                ActivityMgr.startVipClub();
            } else {

                ActivityMgr.startVipActivity();
                PayRecord.source = "From_Membership_Center";
                PayRecord.page = "MineFragment";
                PayRecord.code = "0000";
            }

        } else if (view.equals(mIvEdit)) {
            startActivity(new Intent(mContext, EditUserInfoActivity.class));
        } else if (view.equals(rlStore)) {
            StoreActivity.createActivity(getActivity(), 0, 0);

        } else if (view.equals(rlSecret)) {
            AppInfo.isQA();
            PelvobexEditAo userInfoAO = new PelvobexEditAo();
            userInfoAO.userId = userInfoBean.userId;
            // Gives the device a fresh ID. For example, "abc_123" splits to "abc" and becomes
            // "abc_<now>", and "abc" becomes "abc_<now>". new_A and the stored value each call
            // currentTimeMillis separately, and resetData writes new_A again after clearing.
            String A = String.valueOf(KeyValueStore.getString(mContext, "device_id", ""));
            userInfoAO.device = A;
            String new_A = null;
            if (A.contains("_")) {
                String[] split = A.split("_");
                new_A = split[0] + "_" + System.currentTimeMillis();
                KeyValueStore.putString(AppContextHolder.get(), "device_id", split[0] + "_" + System.currentTimeMillis());
            } else {
                new_A = A + "_" + System.currentTimeMillis();
                KeyValueStore.putString(AppContextHolder.get(), "device_id", A + "_" + System.currentTimeMillis());
            }
            ToastUtils.show(mContext, "ok", 0);
            // The session is torn down in this order: stored user, login screen, IM cache, message
            // ID list. appId and env config are read before resetData wipes the store and written
            // back afterwards, so both survive.
            PelvobexUserModel.deleteUser(mContext);
            ActivityMgr.startLogin(mContext);
            ServiceLocator.get(IRongIMService.class).clear();
            DataHandler.msgIdList.clear();
            String appId = KeyValueStore.getString(AppContextHolder.get(), "pelvobex_appId", "");
            String type = KeyValueStore.getString(AppContextHolder.get(), "Pelvobex_appinfo_env_config", "0");
            resetData(new_A);
            KeyValueStore.putString(AppContextHolder.get(), "pelvobex_appId", appId);
            KeyValueStore.putString(AppContextHolder.get(), "Pelvobex_appinfo_env_config", type);
            // Finishing comes after resetData, which still calls getActivity for one key.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (view.equals(rl_apply_host)) {
            ServiceLocator.get(PelvobexService.class).goApplyHostWeb();
        } else if (view.equals(cl_recharge_left)) {
            ActivityMgr.startPurchaseActivity(getActivity(), "11", 0);
            PayRecord.source = "FromMineFragment_Buy_Coins";
            PayRecord.page = "MineFragment";
            PayRecord.code = "0000";
        } else if (view.equals(cl_recharge_right)) {
            // Wallet page. An empty config URL aborts the tap. Otherwise the user ID, level,
            // package app ID, token and app ID are appended, and cashOut=false is always added.
            String url = PelvobexAppConfigHelper.getVaueByKey("waller_page_url");

            String pageLevel = PelvobexAppConfigHelper.getVaueByKey("pageLevel");
            String paymethodLevel = PelvobexAppConfigHelper.getVaueByKey("paymethodLevel");

            if (TextUtils.isEmpty(url)) return;

            RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.get());

            // These query values are appended without Uri.encode, unlike the nickname and headImg
            // on the level page.
            String real_url = url + "?userId=" + registerBean.userInfo.userId
                    + "&level=" + registerBean.userInfo.level
                    + "&packageAppId=" + AppInfo.getPackageAppId()
                    + "&token=" + registerBean.token
                    + "&appId=" + registerBean.userInfo.appId
                    + "&cashOut=false";

            // The level parameters are appended only when both are non-empty. For example, "2" and
            // "3" add &pageLevel=2&paymethodLevel=3, while one empty value adds neither.
            if (!TextUtils.isEmpty(pageLevel) && !TextUtils.isEmpty(paymethodLevel)) {
                real_url += "&pageLevel=" + pageLevel + "&paymethodLevel=" + paymethodLevel;
            }

            ActivityMgr.startNormalWebview(mContext, real_url, "NO_TITLE");
        } else if (view.equals(rlMylevel)) {
            // An empty URL aborts the tap. This branch also refreshes the registerBean field from
            // storage. Values taken from PelvobexService are concatenated as-is, so a null becomes
            // the text "null".
            String url = PelvobexAppConfigHelper.getVaueByKey("user_level_page");
            if (TextUtils.isEmpty(url)) return;

            registerBean = PelvobexUserModel.getUser(AppContextHolder.get());
            String real_url = url + "?userId=" + registerBean.userInfo.userId
                    + "&uid=" + registerBean.userInfo.id
                    + "&nickname=" + Uri.encode(registerBean.userInfo.nickname)
                    + "&headImg=" + Uri.encode(registerBean.userInfo.headImg)
                    + "&token=" + registerBean.token
                    + "&appId=" + registerBean.userInfo.appId
                    + "&waka_host_apply=" + ServiceLocator.get(PelvobexService.class).getAppConfigByKey("waka_host_apply")
                    + "&totalRichLevel=" + ServiceLocator.get(PelvobexService.class).getAppConfigByKey("richlevel_useranchor");

            ActivityMgr.startNormalWebview(getActivity(), real_url, "NO_TITLE");
        } else if (view.equals(mRelativityAgency)) {

            // The family and anchor URLs go through the same UrlHelper method before opening.
            String familyURL = H5Config.getFamilyURL();
            String agencyUrl = UrlHelper.getAnchorManaerUrl(familyURL);
            ActivityMgr.startNormalWebview(getActivity(), agencyUrl, "NO_TITLE");

        } else if (view.equals(mRelativityAnchor)) {
            //不管有没有主播角色，一律往下发
            String anchorURL = H5Config.getAnchorURL();
            String anchorManaUrl = UrlHelper.getAnchorManaerUrl(anchorURL);
            ActivityMgr.startNormalWebview(getActivity(), anchorManaUrl, "NO_TITLE");
        } else if (view.equals(iv_daily_lucky)) {
            showSignInDialog();
        } else if (view.equals(rlNetworkTest)) {
            getActivity().startActivity(new Intent(getActivity(), NetworkTestActivity.class));
        } else if (view.equals(rl_recruit_bonus)) {
            String url = PelvobexAppConfigHelper.getVaueByKey("uri_recruit_bonus");
            if (TextUtils.isEmpty(url)) return;

            // Uses the registerBean field rather than a fresh read, so it reflects the last
            // refreshUserInfoUI, getUserInfo or level-row tap.
            String real_url = url + "?userId=" + registerBean.userInfo.userId
                    + "&uid=" + registerBean.userInfo.id
                    + "&nickname=" + Uri.encode(registerBean.userInfo.nickname)
                    + "&headImg=" + Uri.encode(registerBean.userInfo.headImg)
                    + "&token=" + registerBean.token
                    + "&appId=" + registerBean.userInfo.appId;
            ActivityMgr.startNormalWebview(mContext, real_url, "NO_TITLE");

        } else if (view.equals(rlBadge)){
            ServiceLocator.get(IBadgeService.class).openBadgeActivity(mContext, PelvobexUserModel.getUserId(), AppInfo.getAppId());
        }
    }

    /**
     * Clears the whole key-value store, then writes the device ID first so the new ID survives. It
     * also empties the robot tables in the database and writes fresh defaults for the flags and
     * counters that follow.
     */
    private void resetData(String device) {
        KeyValueStore.clear(AppContextHolder.get());
        KeyValueStore.putString(AppContextHolder.get(), "device_id", device);
        ServiceLocator.get(DBService.class).deleteRobotLinkBeanAll();
        ServiceLocator.get(DBService.class).deleteRobotABBean();
        KeyValueStore.putBoolean(AppContextHolder.get(), "show_lucky_guide", true);
        KeyValueStore.putInt(AppContextHolder.get(), MMKVConfigKey.usedCardNum, 0);
        KeyValueStore.putString(AppContextHolder.get(), "payversion_" + ChannelUtil.getChannel(AppContextHolder.get()), "0");
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.isBackUser, true);
        // This key is written through getActivity(), which still works because onClick finishes
        // the activity only after resetData returns.
        KeyValueStore.putBoolean(getActivity(), "first_login_success_show_recommend", false);
        KeyValueStore.putString(AppContextHolder.get(), "appEventInform", "");
        KeyValueStore.putBoolean(AppContextHolder.get(), "firstClickLike", false);
        KeyValueStore.putString(getContext(), MMKVConfigKey.clickBaoNum, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.needToShowClickGuide, "");
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.getWafaRewardFromHttp, false);
        KeyValueStore.putInt(AppContextHolder.get(), MMKVConfigKey.everyDayShowRandomPopularTime, 0);
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.everyDayShowSecretVideo, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.secretVideoIdDay, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.gpdataSub, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.gpdataInApp, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.robotHuiCallDay, "");
        ServiceLocator.get(DBService.class).deleteRobotLinkBeanAll();
        ServiceLocator.get(DBService.class).deleteRobotABBean();
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.everySignDialogShow, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.reportUserIdList, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.reportVsIdList, "");
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.giftGetBeanGuide_Show, false);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.giftGetBeanGuideFromService, false);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.firstClickRoomTab, true);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.bossSeatRuleDialog, false);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.changeNewAnchorPick, true);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.isGPAccount, false);
        KeyValueStore.putInt(AppContextHolder.get(), MMKVConfigKey.secondOpenGiftPop, 0);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.firstRecharge, false);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.firstRechargeCombo, true);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.HOMEGUIDE, true);
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.exchangeCPCard, "");
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.HOMEGUIDE, true);
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.exchangeCPCard, "");
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.roomGuideJoin, "");
        KeyValueStore.putInt(AppContextHolder.get(), MMKVConfigKey.OpenAppTimes, 0);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.firstOpenCheck, false);
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.showWithdrawDialogEveryDay, "");
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.isGuideCpRoom, false);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.isFirstShowTargetView, true);
        KeyValueStore.putString(AppContextHolder.get(), MMKVConfigKey.everyDayChangesilenceState, "");
        KeyValueStore.putBoolean(AppContextHolder.get(), "new_user_box_receiver", false);
        KeyValueStore.putBoolean(AppContextHolder.get(), "has_show_languafe_dialog", false);
        KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.hadShowLiveRoomSlideGuide, false);
    }


    private void showSignInDialog() {
        //判断当前用户是否已经签到
        QueryDailySignInAo queryLuckyAo = new QueryDailySignInAo();
        // Request fields for the sign-in query: a fixed activity type and the stored user's ID.
        queryLuckyAo.activityType = "19";
        queryLuckyAo.userId = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.userId;
        // The dialog opens on any successful response; the returned bean is not read. The callback
        // first checks the activity is alive, because the response can arrive after the user
        // leaves.
        NetworkProxy.queryDailyLucky(queryLuckyAo, new RetrofitCallback<QueryDailySignInBean>() {
            @Override
            public void onSuccess(QueryDailySignInBean queryDailySignInBean) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                new SignInDialog(getActivity()).show();
            }
        });

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Looks the user up by the numeric id taken from the cached userInfoBean.
        VsUserAo ao = new VsUserAo();
        ao.vsId = String.valueOf(userInfoBean.id);
        NetworkProxy.queryUserVsid(ao, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(final UserInfoBean user) {

                // With no attached activity, the whole success body is skipped and nothing is
                // stored.
                if (getActivity() != null) {
                    if (getActivity().isDestroyed()) {
                        return;
                    }

                    if (getActivity().isFinishing()) {
                        return;
                    }

                    // A null user or one with an empty userId counts as a failed fetch, and the
                    // cached data is kept.
                    if (user == null || TextUtils.isEmpty(user.userId)) {
                        return;
                    }

                    user.setOtherInfo();
                    registerBean.userInfo = user;

                    String extendInfo = user.extendInfo;
                    if(!TextUtils.isEmpty(extendInfo)){
                        try {
                            // For example, extendInfo {"silenceState":1} sets DataHandler to 1 and
                            // posts the event, so getBindPhone switches the icon to offline.
                            // Malformed JSON is printed and ignored, and the user is still stored.
                            JSONObject obj = new JSONObject(extendInfo);
                            if(obj.has("silenceState")){
                                DataHandler.setSilenceState(obj.getInt("silenceState"));
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.silenceState;
                                EventBus.getDefault().post(eventBusBaseData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 存到数据库
                    PelvobexUserModel.insertUser(AppContextHolder.get(), registerBean);

                    //更新用户金豆数量
                    PelvobexAccountDetailHelper.getAccountGold(new PelvobexAccountDetailHelper.OnSuccessListener() {
                        @Override
                        public void onSuccess() {

                            // Re-reads the stored user after the gold helper instead of using the
                            // fetched object, so it sees whatever the helper stored. The local
                            // userInfoBean shadows the field.
                            RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.get());
                            // 更新UI
                            UserInfoBean userInfoBean = registerBean.userInfo;

                            // These calls only turn the rows on; an earlier VISIBLE state is never
                            // reverted here.
                            if(userInfoBean.isAnchor()){
                                mRelativityAnchor.setVisibility(View.VISIBLE);
                            }

                            if(userInfoBean.isFamily()){
                                mRelativityAgency.setVisibility(View.VISIBLE);
                            }

                            tv_diamonds_num.setText("" + userInfoBean.gold);
                            // The VIP center row is hidden on every successful refresh.
                            rlVipCenter.setVisibility(View.GONE);

                            if (TextUtils.isEmpty(userInfoBean.mobile)) {
                                mRedDot.setVisibility(View.VISIBLE);
                            } else {
                                mRedDot.setVisibility(View.GONE);
                            }

                            // Reassigns the registerBean and userInfoBean fields from storage and
                            // redraws the header.
                            refreshUserInfoUI();

                            QueryLevelAo queryLevelAo = new QueryLevelAo();
                            queryLevelAo.userId = userInfoBean.userId;
                            NetworkProxy.queryUserLevel(queryLevelAo, new RetrofitCallback<UserLevelBean>() {
                                @Override
                                public void onSuccess(UserLevelBean bean) {
                                    if (getActivity() != null) {
                                        if (getActivity().isDestroyed()) {
                                            return;
                                        }

                                        if (getActivity().isFinishing()) {
                                            return;
                                        }

                                        // The level comes from bean.grade.
                                        // DataHandler.mUserInfoBean is updated before
                                        // isVIPCustomer runs, so the account-binding check uses
                                        // the new level.
                                        userInfoBean.level = bean.grade;
                                        DataHandler.mUserInfoBean = userInfoBean;
                                        registerBean.userInfo = userInfoBean;

                                        PelvobexUserModel.insertUser(AppContextHolder.get(), registerBean);
                                        showUILevel(userInfoBean.level);

                                        if (isVIPCustomer()) {
                                            rootView.findViewById(R.id.rl_account_binding).setVisibility(View.VISIBLE);
                                        } else {
                                            rootView.findViewById(R.id.rl_account_binding).setVisibility(View.GONE);
                                        }

                                        ServiceLocator.get(IRongIMService.class).setSystemUserInfo();

                                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                        // Tells other subscribers that the balances changed.
                                        eventBusBaseData.KEY = EventBusBaseData.getBeanChange;
                                        EventBus.getDefault().post(eventBusBaseData);
                                        showSvipGuide();
                                    }

                                }
                            });

                        }
                    });
                }
            }

        });

        // Runs alongside the user chain rather than after it, so the two may finish in either
        // order. It re-reads the stored user before writing the balance into it.
        NetworkProxy.queryWalletInfo(2, new RetrofitCallback<WalletInfoBean>() {
            @Override
            public void onSuccess(WalletInfoBean walletInfoBean) {
                if (walletInfoBean != null) {
                    if (tv_goldenbean_num == null) return;
                    balance = walletInfoBean.balance;
                    tv_goldenbean_num.setText("" + balance);
                    RegisterBean storedUser = PelvobexUserModel.getUser(AppContextHolder.get());
                    UserInfoBean userInfoBean = storedUser.userInfo;
                    userInfoBean.walletInfobean = walletInfoBean.balance;
                    // 存到数据库
                    PelvobexUserModel.insertUser(AppContextHolder.get(), storedUser);
                }

            }
        });
    }

    private void showSvipGuide(){
    }

    private void showUILevel(int level) {
        // For example, level 3 is shown as "Rich Lv 3".
        mIvLevel.setText("Rich Lv " + level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in afterInject. Events still reach this fragment while it is
        // hidden, until it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again, the user is re-read from storage but only the diamond count is
            // redrawn.
            userInfoBean = PelvobexUserModel.getUserInfo();
            tv_diamonds_num.setText("" + userInfoBean.gold);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the greedy icon tap.
        hadClick = false;
        if (bNeedRefreshUserInfo) {
            refreshUserInfoUI();
            bNeedRefreshUserInfo = false;
        }
        // Uses the currently cached level. The level callback in getUserInfo repeats this check
        // once the fresh level arrives.
        if (isVIPCustomer()) {
            rootView.findViewById(R.id.rl_account_binding).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_account_binding).setVisibility(View.GONE);
        }
        getUserInfo();

        // The recruit-bonus row follows the config on every resume. onClick also aborts when that
        // URL is empty.
        if(TextUtils.isEmpty(PelvobexAppConfigHelper.getVaueByKey("uri_recruit_bonus"))){
            rl_recruit_bonus.setVisibility(View.GONE);
        }else {
            rl_recruit_bonus.setVisibility(View.VISIBLE);
        }

        refreshUserBadgeInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        // Refetches only if the stored user is already VIP at the moment the payment event
        // arrives.
        if(PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.isVip()){
            //支持购买后，刷这个VIP的view
            getUserInfo();
        }
    }

    /**
     * 监听用户信息修改事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(PelvobexUserInfoUpdateEvent event) {
        // Defers the redraw to onResume instead of touching views from the event.
        bNeedRefreshUserInfo = true;
    }
}
