/*
 * Builds the message tab: a status-bar spacer, a server-fed banner carousel, the conversation list
 * supplied by the IM service, and, for non-VIP users, a buy-VIP chest icon with a one-hour
 * repeating countdown. afterInject wires everything once: it registers with EventBus, sizes the
 * views, adds the child conversation fragment, fires the banner request and decides whether the
 * chest shows. Banner taps are routed by the banner's type to a webview, an external viewer, a
 * game page or a room lookup. The countdown start time lives in the key-value store so it survives
 * restarts, and onDestroy undoes the EventBus registration and stops the countdown loop.
 */
package com.obnotro.freecall.home.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.context.AppContextHolder;
import app.service.ServiceLocator;
import app.toolkit.info.version.VersionUtils;
import app.fileutil.DensityUtils;
import app.fileutil.KeyValueStore;
import app.fileutil.ScreenUtils;

import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.GameWebPage;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog2;
import com.obnotro.freecall.home.home.data.PelvobexBannerAo;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.widget.banner.LoopViewPager;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMessageFragment extends BaseFragment {

    private LoopViewPager mBannerView;
    public GameWebPage gameWebPage;

    private LinearLayout dotLayout;
    /**
     * Start of the current one-hour chest window in epoch milliseconds, mirrored to the store
     * under BaoVIPSTARTTIME and read by the ticking runnable.
     */
    public long aLong;
    public ImageView iv_buy_svip;
    public TextView tv_time;
    /**
     * Bound to the main looper so the countdown runnable can update the TextView directly; its
     * callbacks are all cleared in onDestroy.
     */
    public Handler timehandler = new Handler(Looper.getMainLooper());


    @Override
    public int getLayoutId() {
        return R.layout.fragment_minemessage;
    }

    @Override
    public void afterInject(View view) {
        super.afterInject(view);

        // Paired with the unregister in onDestroy; without it getEventBus would never receive the
        // chest-count change event.
        EventBus.getDefault().register(this);
        mBannerView = (LoopViewPager) getView().findViewById(R.id.lvp_banner);
        int height = ScreenUtil.getStatusBarHeight(getActivity());
        // A reported height of 0 falls back to 28dp so the spacer never collapses under the status
        // bar.
        if (height == 0) {
            height = ScreenUtil.dp2px(getActivity(), 28);
        }
        view.findViewById(R.id.statusBarHeight).setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBannerView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32.0F);
        // Keeps the banner at a 328:95 ratio of the width left after 32dp of margins; e.g. 1080px
        // screen at density 3 gives 1080 - 96 = 984 and 984 * 95 / 328 = 285px high.
        params.height = screenWidth * 95 / 328;
        params.bottomMargin = ScreenUtil.dpToPx(12);
        mBannerView.setLayoutParams(params);
        dotLayout = (LinearLayout) getView().findViewById(R.id.ll_pager_dot_layout);
        int padding = DensityUtils.dp2px(getContext(), 5.0F);
        dotLayout.setPadding(padding, 0, padding, 0);

        FragmentManager childManager = getChildFragmentManager();
        // The child manager restores its fragments after recreation, so adding only when the slot
        // is empty avoids stacking a second conversation list.
        if (childManager.findFragmentById(R.id.fragmentLayout) == null) {
            Fragment conversationListFragment = ServiceLocator.get(IRongIMService.class).getConversationListFragment();
            FragmentTransaction beginTransaction = childManager.beginTransaction();
            beginTransaction.add(R.id.fragmentLayout, conversationListFragment);
            // Allows the commit even if state was already saved, instead of throwing; the add may
            // then be lost on restore.
            beginTransaction.commitAllowingStateLoss();
        }

        requestBanner();


        // 宝箱
        iv_buy_svip = view.findViewById(R.id.iv_buy_svip);
        tv_time = view.findViewById(R.id.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LuckBuyVipDialog2(getActivity()).show();
            }
        });

        // VIP users never see the chest entry or countdown; others get it only if a chest count is
        // stored (see showBaoXiangBuy).
        if (PelvobexUserModel.isVip()) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        } else {
            showBaoXiangBuy();
        }


    }

    private void initDiscountTime() {
        // A missing value reads as 0, which starts a fresh window at the current time.
        aLong = KeyValueStore.getLong(AppContextHolder.get(), MMKVConfigKey.BaoVIPSTARTTIME, 0);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.get(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        // Once more than 3,600,000 ms have passed, the window restarts at now, so the countdown
        // repeats hourly rather than expiring.
        if (System.currentTimeMillis() - aLong > (60 * 60 * 1000)) {
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.get(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }

        if (System.currentTimeMillis() - aLong > (60 * 60 * 1000)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String time = TimeUtils.getTotalTimeOneHours(aLong, System.currentTimeMillis());
            tv_time.setText(time);
            // Ticks every second; each tick rolls the window over after an hour and reschedules
            // itself only while the user is still not VIP, hiding the chest views once they become
            // VIP.
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - aLong > (60 * 60 * 1000)) {
                        aLong = System.currentTimeMillis();
                        KeyValueStore.putLong(AppContextHolder.get(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
                    }
                    String time = TimeUtils.getTotalTimeOneHours(aLong, System.currentTimeMillis());
                    tv_time.setText(time);
                    if (!PelvobexUserModel.isVip()) {
                        timehandler.postDelayed(this, 1000);
                    } else {
                        tv_time.setVisibility(View.GONE);
                        iv_buy_svip.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }

    }


    /**
     * Delivered on the main thread, so showBaoXiangBuy can touch views; only events keyed
     * clickBaoNum are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData baseEventBusData) {
        if (TextUtils.equals(baseEventBusData.KEY, EventBusBaseData.clickBaoNum)) {
            showBaoXiangBuy();
        }
    }

    private boolean showBaoXiangBuy() {
        // An empty stored value hides both the chest icon and the countdown and skips the timer
        // entirely.
        String clickBaoNum = KeyValueStore.getString(AppContextHolder.get(), MMKVConfigKey.clickBaoNum, "");
        if (TextUtils.isEmpty(clickBaoNum)) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            return true;
        }
        iv_buy_svip.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
        String i = KeyValueStore.getString(AppContextHolder.get(), MMKVConfigKey.clickBaoNum, "0");
        // Values "0", "1" and "2" pick the matching chest image; any other value leaves the
        // current image in place.
        switch (i) {
            case "2":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_2);
                break;
            case "0":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_0);
                break;
            case "1":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_1);
                break;
        }
        // Called on every visible refresh, including each clickBaoNum event, so the countdown text
        // is recomputed from the stored start.
        initDiscountTime();
        return false;
    }


    /**
     * Static and using the application context, hence FLAG_ACTIVITY_NEW_TASK; resolveActivity
     * skips the start when no app can open the URL instead of letting it throw.
     */
    public static void rateNow(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(AppContextHolder.get().getPackageManager()) != null) {//可以接收
            AppContextHolder.get().startActivity(intent);
        }
    }


    private void requestBanner() {
        String string = KeyValueStore.getString(getContext(),
                MMKVConfigKey.device_id, "");
        // Turns a null lookup into the text "null" so the request always carries a non-null device
        // field.
        string = String.valueOf(string);

        PelvobexBannerAo pelvobexBannerAo = new PelvobexBannerAo();
        pelvobexBannerAo.userId = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.userId;
        pelvobexBannerAo.lang = ScreenUtil.getCurLang();
        pelvobexBannerAo.modelCode = 1;
        pelvobexBannerAo.device = string;
        pelvobexBannerAo.version = VersionUtils.getVersion(mContext);
        pelvobexBannerAo.appType = 2;
        HomeModel.getBanner(pelvobexBannerAo, new RetrofitCallback<List<PelvobexBannerInfo>>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // On failure both the carousel and its dot indicator are hidden.
                mBannerView.setVisibility(View.GONE);
                dotLayout.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(final List<PelvobexBannerInfo> bannerInfos) {
                // The callback can arrive after the fragment's activity is gone; returning early
                // avoids touching views of a dead screen.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                if (bannerInfos != null && bannerInfos.size() > 0) {
                    if (bannerInfos.size() > 0) {
                        mBannerView.init(bannerInfos, true, bannerInfos.size() > 0);
                        // Visibility and indicator dots are turned on only when the pay service's
                        // switch is on; otherwise the carousel is initialised but its visibility
                        // is left as it was.
                        if (bannerInfos.size() > 0 && ServiceLocator.get(IPayService.class).isPaySwitch()) {
                            mBannerView.setVisibility(View.VISIBLE);
                            dotLayout.setVisibility(View.VISIBLE);
                            mBannerView.initIndicator(R.drawable.haya_banner_dot_focus, R.drawable.haya_banner_dot, dotLayout);
                        }
                    }
                } else {
                    mBannerView.setVisibility(View.GONE);
                    dotLayout.setVisibility(View.GONE);
                }
            }
        });

        mBannerView.setClickListener(new LoopViewPager.ClickListener() {
            @Override
            public void clickView(PelvobexBannerInfo pelvobexBannerInfo) {
                // Type 100 and any unmatched type open the URL in the in-app webview; 101 hands it
                // to an external viewer, 102 opens the game page and 104 looks up a room by
                // gameId.
                if (pelvobexBannerInfo.type == 100) {
                    ActivityMgr.startNormalWebview(getContext(), pelvobexBannerInfo.url, "");
                } else if (pelvobexBannerInfo.type == 101){
                    // rateNow can still fail, e.g. on a malformed URL; the exception is only
                    // printed so a tap never crashes the screen.
                    try {
                        rateNow(pelvobexBannerInfo.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }  else if (pelvobexBannerInfo.type == 102) {
                    showGreedy(pelvobexBannerInfo.url);
	            } else if (pelvobexBannerInfo.type == 104) {
                    searchRoom("" + pelvobexBannerInfo.gameId);
                } else {
                    ActivityMgr.startNormalWebview(getContext(), pelvobexBannerInfo.url, "");
                }
            }
        });
    }

    private void searchRoom(String roomId) {
        HomeModel.searchRoom(roomId, new RetrofitCallback<RoomBean>() {
            @Override
            public void onSuccess(RoomBean data) {
                // A null room result is ignored, so nothing is entered.
                if (data == null) {
                    return;
                }
                // The password flag is passed through so the room service can prompt for it before
                // entering.
                boolean isPass = data.isNeedPwd();
                ServiceLocator.get(RoomService.class).enterRoom(getActivity(), roomId, 1, isPass);
            }
        });
    }

    private void showGreedy(String url) {
        Locale locale;
        // API 24+ exposes a locale list and the first entry is used; older versions read the
        // single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContextHolder.get().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContextHolder.get().getResources().getConfiguration().locale;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses '&' when the URL already has a query and '?' otherwise, so a URL like a/game
        // becomes a/game?appId=...&lang=xx with the user's id, token and language appended.
        if (url.contains("?")) {
            url += "&appId=" + AppInfo.getAppId() + "&userId=" + PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.userId + "&roomId=" + "0" + "&token=" + PelvobexUserModel.getUser(AppContextHolder.get()).token + "&version=" + "10010" + "&lang=" + locale.getLanguage();
        } else {
            url += "?appId=" + AppInfo.getAppId() + "&userId=" + PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.userId + "&roomId=" + "0" + "&token=" + PelvobexUserModel.getUser(AppContextHolder.get()).token + "&version=" + "10010" + "&lang=" + locale.getLanguage();

        }

        FragmentManager m = getChildFragmentManager();
        try {
            // Looks for an existing page under the same tag before creating one; any failure while
            // showing it is swallowed silently.
            gameWebPage = (GameWebPage) m.findFragmentByTag("gameWebPage");
            if (null == gameWebPage) {
                gameWebPage = new GameWebPage(url);
            }
            gameWebPage.show(m, "gameWebPage");
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending tick, ending the self-rescheduling countdown loop.
        timehandler.removeCallbacksAndMessages(null);
    }

}
