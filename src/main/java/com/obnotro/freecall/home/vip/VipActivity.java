/*
 * Shows a horizontal row of subscription packages with a banner carousel and a 24-hour countdown,
 * and opens the payment dialog for the chosen package. afterInject drives setup: it reads the
 * launch extras and logs an open event, binds views, then loads packages from IPayService, locally
 * if cached or otherwise by request. After that it starts the banner at a page chosen by the from
 * extra. selectPosition is shared by the adapter's binding, the item clicks and the confirm
 * button, so the highlighted card is the one sent to payment. EventBus events close the screen
 * after payment or once the user is VIP, and finishing as a non-VIP may show a follow-up dialog on
 * the next top activity.
 */
package com.obnotro.freecall.home.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import com.obnotro.app.room.event.Room_EventPayFinish;
import app.core.module.report.FromSourceUtils;
import app.service.ServiceLocator;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.UserInfoData;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.LocalIntentReceiverMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog2;
import com.obnotro.freecall.home.event.PelvobexEventConfig;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the highlighted card in the adapter's data. It starts at 0, so the first package is
     * preselected and is what confirm pays for if the user taps nothing.
     */
    private int selectPosition = 0;
    private RecyclerView recyclerView;
    private VipAdapter adapter;
    private ImageView ivBack;
    private SVGAImageView tvConfirm;
    /**
     * Read once when the activity is constructed. getVipData later replaces it with a filtered
     * copy that keeps only items whose showType is 0.
     */
    public List<LiveProductItem> subProductItems = ServiceLocator.getService(IPayService.class).getSubProductItems();
    private LiveProductItem liveProductItem;
    private int from;
    public String from2;
    private String anchor_id;
    private String anchorname;
    private VipPagerBanner viewPagerTip;
    private TextView tvCopyContent;
    /**
     * Ticks the countdown, and its callbacks are cleared in onDestroy. It is kept separate from
     * handler so that clearing it does not cancel the dialog that finish posts.
     */
    private Handler mHandler = new Handler();
    private TextView tv_time_down;
    /**
     * Set after the first successful response is applied, so a later onSuccess on this callback is
     * ignored instead of rebuilding the adapter.
     */
    private boolean hadGetVipData = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    private void getVipData() {
        // An empty cached list means nothing is loaded yet, so the adapter is built only when the
        // request returns. Otherwise the adapter is built right away from the cache.
        if (subProductItems.size() == 0) {
            LocalIntentReceiverMgr.sendFinishLoginActSelf(VipActivity.this);
            ServiceLocator.getService(IPayService.class).requestGetSubItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> data) {
                    if (hadGetVipData) {
                        return;
                    }
                    subProductItems = data;
                    // 过滤掉不显示的item
                    List<LiveProductItem> showProductItems = new ArrayList<>();
                    for (int i = 0; i < subProductItems.size(); i++) {
                        LiveProductItem liveProductItem = subProductItems.get(i);
                        if (liveProductItem.showType == 0) {
                            showProductItems.add(liveProductItem);
                        }
                    }

                    // Only showType 0 items survive. For example, showType values [0, 1, 0] keep
                    // the first and third items, which become positions 0 and 1.
                    subProductItems = showProductItems;
                    initAdapter(subProductItems);
                    hadGetVipData = true;
                }
            });
        } else {
            // 过滤掉不显示的item
            List<LiveProductItem> showProductItems = new ArrayList<>();
            for (int i = 0; i < subProductItems.size(); i++) {
                LiveProductItem liveProductItem = subProductItems.get(i);
                if (liveProductItem.showType == 0) {
                    showProductItems.add(liveProductItem);
                }
            }
            subProductItems = showProductItems;
            initAdapter(subProductItems);
        }
    }

    /**
     * Builds a fresh adapter and starts the countdown. It must run after afterInject has found
     * recyclerView and tv_time_down, since both are used here.
     */
    private void initAdapter(List<LiveProductItem> subProductItems) {
        adapter = new VipAdapter(subProductItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The old card is switched off directly on its holder rather than by rebinding. A
                // card scrolled off screen has no holder and is skipped, but convert rechecks
                // selectPosition when that card is bound again.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });
        recyclerView.setAdapter(adapter);
        initDiscountTime();
    }

    /**
     * Binds one package card. The same values go into both sets of text views (plain and _2 ids),
     * and the visibility of ll_selected and ll_not_select then follows selectPosition.
     */
    public class VipAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {
        public VipAdapter(List<LiveProductItem> subProductItems) {
            super(R.layout.dateu_vip_package_item_new, subProductItems);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dateu_vip_package_item_new, parent, false);
            DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
            // Width is a third of the screen after subtracting dp2px(20). If that returns 60 on a
            // 1080-pixel screen, each card is (1080 - 60) / 3 = 340 px, so three cards sit side by
            // side in the horizontal list.
            int rvW = (dm.widthPixels - ScreenUtil.dp2px(AppContextHolder.getContext(), 20)) / 3;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(rvW, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(BaseViewHolder helper, LiveProductItem item) {
            helper.setText(R.id.tv_discount, item.getDiscount() + "% Off");
            helper.setText(R.id.tv_name, ServiceLocator.getService(IPayService.class).getPriceById(item));
            helper.setText(R.id.tv_desc, item.getTitle());
            helper.setText(R.id.tv_number, item.getName());
            helper.setText(R.id.tv_discount_2, item.getDiscount() + "% Off");
            helper.setText(R.id.tv_name_2, ServiceLocator.getService(IPayService.class).getPriceById(item));
            helper.setText(R.id.tv_desc_2, item.getTitle());
            helper.setText(R.id.tv_number_2, item.getName());

            // desc holds JSON for the bonus counts. An empty desc, or any exception from parsing
            // it or reading the result, shows 0 for both rewards.
            if (!TextUtils.isEmpty(item.desc)) {
                Gson gson = new Gson();
                try {
                    VipBonusItem bonusItem = gson.fromJson(item.desc, VipBonusItem.class);
                    helper.setText(R.id.tv_diamonds_reward, bonusItem.diamondNum + "");
                    helper.setText(R.id.tv_match_reward, bonusItem.matchCardNum + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setText(R.id.tv_diamonds_reward, "0");
                    helper.setText(R.id.tv_match_reward, "0");
                }
            } else {
                helper.setText(R.id.tv_diamonds_reward, "0");
                helper.setText(R.id.tv_match_reward, "0");
            }

            // indexOf finds the first position equal to item, so the highlight is recomputed from
            // selectPosition on every bind, including after setNewData.
            if (selectPosition == mData.indexOf(item)) {
                helper.getView(R.id.ll_selected).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_not_select).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.ll_selected).setVisibility(View.GONE);
                helper.getView(R.id.ll_not_select).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds five fixed pages from drawables and string resources. Only the starting page depends
     * on the launch extra.
     */
    private void initBanner() {
        PelvobexBannerInfo bannerInfo1 = new PelvobexBannerInfo();
        bannerInfo1.configDrawable = (R.drawable.indian_1new);
        bannerInfo1.configTitle = getResources().getString(R.string.str_vip_banner_text_1a);
        bannerInfo1.configDesc = (getResources().getString(R.string.str_vip_banner_text_1b));

        PelvobexBannerInfo bannerInfo2 = new PelvobexBannerInfo();
        bannerInfo2.configDrawable = (R.drawable.indian_2new);
        bannerInfo2.configTitle = getResources().getString(R.string.str_vip_banner_text_2a);
        bannerInfo2.configDesc = (getResources().getString(R.string.str_vip_banner_text_2b));

        PelvobexBannerInfo bannerInfo3 = new PelvobexBannerInfo();
        bannerInfo3.configDrawable = (R.drawable.indian_3new);
        bannerInfo3.configTitle = getResources().getString(R.string.str_vip_banner_text_3a);
        bannerInfo3.configDesc = (getResources().getString(R.string.str_vip_banner_text_3b));

        PelvobexBannerInfo bannerInfo4 = new PelvobexBannerInfo();
        bannerInfo4.configDrawable = (R.drawable.indian_4new);
        bannerInfo4.configTitle = getResources().getString(R.string.str_vip_banner_text_4a);
        bannerInfo4.configDesc = (getResources().getString(R.string.str_vip_banner_text_4b));

        PelvobexBannerInfo bannerInfo5 = new PelvobexBannerInfo();
        bannerInfo5.configDrawable = (R.drawable.indian_5new);
        bannerInfo5.configTitle = getResources().getString(R.string.str_vip_banner_text_5a);
        bannerInfo5.configDesc = (getResources().getString(R.string.str_vip_banner_text_5b));

        List<PelvobexBannerInfo> items = new ArrayList<>();
        items.add(bannerInfo1);
        items.add(bannerInfo2);
        items.add(bannerInfo3);
        items.add(bannerInfo4);
        items.add(bannerInfo5);

        int curItem = 0;
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        // Maps the from extra to a start page: 2 or 8 give index 2; 3, 6 or 7 give 0; 9, 10 or 12
        // give 3; anything else gives 1, including a missing extra read as 0. For example, from =
        // 10 opens on the fourth banner.
        switch (from) {
            case 2:
                curItem = 2;
                break;
            case 8:
                curItem = 2;
                break;
            case 3:
            case 6:
            case 7:
                curItem = 0;
                break;
            case 9:
            case 10:
            case 12:
                curItem = 3;
                break;
            default:
                curItem = 1;
                break;
        }

        // An OutOfMemoryError while loading the banner images is swallowed, leaving the carousel
        // unstarted rather than closing the screen.
        try {
            viewPagerTip.setImages(items).start(curItem);
        } catch (OutOfMemoryError oe) {
        }

    }

    /**
     * The start time is stored under usactivitybuyfreevip the first time and reused on later
     * visits, so the window is counted from the first visit, not from this one.
     */
    private void initDiscountTime() {
        long startTime = KeyValueStore.getLong(AppContextHolder.getContext(), MMKVConfigKey.usactivitybuyfreevip, 0L);
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.usactivitybuyfreevip, System.currentTimeMillis());
        }


        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A start 23 hours ago shows the label and ticks,
        // while one 25 hours ago hides it and posts no ticker.
        if (System.currentTimeMillis() - startTime > 24 * 60 * 60 * 1000) {
            tv_time_down.setVisibility(View.GONE);
        } else {
            tv_time_down.setVisibility(View.VISIBLE);
            String timeDown = TimeUtils.getTotalTime(startTime, System.currentTimeMillis());
            tv_time_down.setText("Offer ends in " + timeDown);

            // Copied to an effectively final local so the anonymous Runnable can capture it.
            long finalStartTime = startTime;
            // Reposts itself every 1000 ms, recomputing the text from TimeUtils.getTotalTime on
            // each tick. Only removeCallbacksAndMessages in onDestroy stops it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String timeDown1 = TimeUtils.getTotalTime(finalStartTime, System.currentTimeMillis());
                    tv_time_down.setText("Offer ends in " + timeDown1);
                    mHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    /**
     * Toggles the selected and unselected groups on the holder at the given layout position. It
     * does nothing if the list or that holder is missing.
     */
    private void itemSwitch(int position, boolean b) {
        if (recyclerView != null) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                if (b) {
                    holder.getView(R.id.ll_selected).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_not_select).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_selected).setVisibility(View.GONE);
                    holder.getView(R.id.ll_not_select).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Copies the launch extras into fields before any reporting, because reportEvent, onClick and
     * reportExit read them. A from value of 1 also logs a login-members open event.
     */
    private void maidian() {
        from = getIntent().getIntExtra("from", 0);
        from2 = getIntent().getStringExtra("from2");
        anchor_id = getIntent().getStringExtra("anchor_id");
        anchorname = getIntent().getStringExtra("anchorname");
        HashMap<String, String> hashMap = new HashMap<>();
        if (from == 1) {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_login_homemembers_open_success", hashMap);
        }
        reportEvent();
    }

    @Override
    public void afterInject() {
        // maidian runs first so that from, anchor_id and anchorname are set before the open event
        // is sent.
        maidian();
        recyclerView = findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.iv_back);
        tvConfirm = findViewById(R.id.tv_confirm);
        tv_time_down = findViewById(R.id.tv_time_down);
        viewPagerTip = findViewById(R.id.viewpager_tip);
        tvCopyContent = findViewById(R.id.tv_copy_content);
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Registered before any request is made, so a pay-finish or close event arriving during
        // loading is delivered. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Views must be found before this call, since initAdapter may run synchronously and uses
        // recyclerView and tv_time_down.
        getVipData();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Asks the service again. If its list is still empty, a second request is made, and its
        // filtered result replaces the adapter's data only if an adapter already exists.
        if (ServiceLocator.getService(IPayService.class).getSubProductItems().size() == 0) {
            LocalIntentReceiverMgr.sendFinishLoginActSelf(VipActivity.this);
            ServiceLocator.getService(IPayService.class).requestGetSubItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> data) {
                    if (data == null) {
                        return;
                    }
                    List<LiveProductItem> list = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).showType == 0) {
                            list.add(data.get(i));
                        }
                    }
                    if (adapter != null) {
                        adapter.setNewData(list);
                    }
                }
            });
        }

        if (tvCopyContent != null) {
            tvCopyContent.setVisibility(View.VISIBLE);
        }

        initBanner();

        UserInfoData.isNeedSelectVip = true;

        // Loads the SVGA animation onto the confirm button. Out-of-memory errors are swallowed, so
        // the click listener set above still works without the animation.
        try {
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "vip_continue_bg.svga", tvConfirm);
        } catch (OutOfMemoryError oe) {
        }

        TextView tvUserAgree = findViewById(R.id.tv_user_agree);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);

        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAppInfoService infoService = ServiceLocator.getService(IAppInfoService.class);
                ActivityMgr.startNormalWebview(VipActivity.this, infoService.getUrlProtocol(), getString(R.string.str_user_agreement));
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAppInfoService infoService = ServiceLocator.getService(IAppInfoService.class);
                ActivityMgr.startNormalWebview(VipActivity.this, infoService.getUrlPrivacy(), getString(R.string.str_privacy_policy));
            }
        });

        ServiceLocator.getService(IPayService.class).queryConifig();
        ServiceLocator.getService(IPayService.class).queryPayWay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before either button is checked, which keeps a double tap
        // from opening two payment dialogs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(ivBack)) {
            reportExit();
            finish();
        }
        // There is no else here. After the back branch finishes, this check still runs but cannot
        // match, since v is ivBack.
        if (v.equals(tvConfirm)) {

            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, getString(R.string.str_network_error), 0);
                return;
            }
            // Guards against a tap before packages load, or a selectPosition past the end of the
            // list, for example after setNewData shrank it.
            if (adapter == null || adapter.getData() == null || adapter.getData().size() <= selectPosition) {
                return;
            }
            liveProductItem = adapter.getItem(selectPosition);
            // The pay dialog receives the package plus the launch extras, so the purchase carries
            // the same source values as the logged events. The click event is logged after the
            // dialog is requested.
            ServiceLocator.getService(IPayService.class).showPayDialog(mContext, liveProductItem, from, anchor_id, anchorname, from2, 1);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("product_id", liveProductItem.getConfigId());
            hashMap.put("from", FromSourceUtils.getFromName(from));
            hashMap.put("anchor_id", anchor_id + "");
            hashMap.put("anchorname", anchorname + "");
            PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_members_continue_click", hashMap);
        }
    }

    /**
     * 支付完 finish
     *
     * @param eventPayFinish
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(Room_EventPayFinish eventPayFinish) {
        // Goes through the overridden finish, so a non-VIP user may still get the follow-up
        // dialog.
        finish();
    }

    /**
     * 刷新config成功 显示copy
     *
     * @param eventConfig
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConfig(PelvobexEventConfig eventConfig) {
        // Repeats the visibility change that afterInject already makes, each time a config event
        // is posted.
        if (tvCopyContent != null) {
            tvCopyContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 is handled. Its response extra is passed to checkThirdOrderStatus,
        // and a null Intent is ignored.
        if (requestCode == 999) {
            if (data != null) {
                String response = data.getStringExtra("response");
                ServiceLocator.getService(IPayService.class).checkThirdOrderStatus(response);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit event is logged after the default back handling, whereas the back button in
        // onClick logs before calling finish.
        super.onBackPressed();
        reportExit();
    }

    /**
     * anchor_id and anchorname are concatenated with an empty string, so a missing extra is sent
     * as the text null.
     */
    private void reportEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", FromSourceUtils.getFromName(from));
        hashMap.put("anchor_id", anchor_id + "");     // 跳转 vip 页对应的用户 id
        hashMap.put("anchorname", anchorname + "");   // 跳转 vip 页对应的用户 name
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_memberspage_open_success", hashMap);
    }

    /**
     * Logs only the source name. It is called from both the back button and the system back key.
     */
    private void reportExit() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", FromSourceUtils.getFromName(from));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_memberspage_out_success", hashMap);
    }

    public void logSubscribeEvent(String subPayport, String currency, double totalPrice) {
    }

    @Override
    public void onDestroy() {
        // Hides the shared loading view, then stops the countdown ticker before the screen is torn
        // down.
        PelvobexLoadingView.getInstance(mContext).hide();
        mHandler.removeCallbacksAndMessages(null);
        viewPagerTip.stopAutoPlay();
        viewPagerTip = null;
        super.onDestroy();
        // Pairs with the register call in afterInject, so bus events stop once the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // super.finish runs first, so the screen closes even when the dialog branch follows. A
        // user who is already VIP sees nothing more.
        super.finish();
        // 判断是否显示弹窗
        if (!PelvobexUserModel.isVip()) {
            // The first non-VIP exit only records VipActivityShowDialog and returns. From the
            // second exit on, the dialog is posted.
            boolean everShow = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.VipActivityShowDialog, false);
            if (!everShow) {
                KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.VipActivityShowDialog, true);
                return;
            }
            // Posted on the main-looper handler, which onDestroy does not clear. After 300 ms it
            // shows on whatever AppManager reports as the top activity, and exceptions and
            // out-of-memory errors are swallowed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty clickBaoNum value picks LuckBuyVipDialog, and any other value
                        // picks LuckBuyVipDialog2.
                        String clickBaoNumId = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.clickBaoNum, "");
                        if (TextUtils.isEmpty(clickBaoNumId)) {
                            new LuckBuyVipDialog(AppManager.getAppManager().getTopActivity()).show();
                        } else {
                            new LuckBuyVipDialog2(AppManager.getAppManager().getTopActivity()).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError oe) {
                    }
                }
            }, 300);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getClose(EventBusBaseData data) {
        // Closes only for the closeVipActivity key, and only when the stored user info exists and
        // reports VIP. Other EventBusBaseData keys are ignored.
        if (EventBusBaseData.closeVipActivity.equals(data.KEY)) {
            UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
            if (userInfo != null && userInfo.isVip()) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the shared loading view each time the screen is paused, before the base class
        // handles the pause.
        PelvobexLoadingView.getInstance(mContext).hide();
        super.onPause();
    }
}
