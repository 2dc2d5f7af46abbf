/*
 * Shows a full-screen, bottom-anchored subscription sheet: a horizontal list of packages, a banner
 * carousel, a countdown and a continue button that opens the payment flow for the selected
 * package. The constructor sets up the window and click handlers, then loads packages through
 * getVipData, which uses the pay service's cached list or requests one, keeps only showType 0
 * items and builds the adapter. selectPosition is shared by the item click handler, itemSwitch,
 * the adapter's convert and the continue button. The countdown runs on mHandler: it starts when
 * the adapter is built and again on attach, and stops on detach. show and dismiss slide the
 * content in from, and out to, the bottom over 300 ms.
 */
package com.obnotro.freecall.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceLocator;
import core.module.base.report.SourceNameUtils;
import app.context.AppContextHolder;
import app.fileutil.NetworkUtils;
import app.fileutil.KeyValueStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.UserInfoData;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.LocalIntentReceiverMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;
import com.obnotro.freecall.home.vip.VipPagerBanner;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PelvobexVipDialog extends Dialog {

    public View conentView;
    public View parent;
    public Activity activity;

    private RecyclerView recyclerView;
    /**
     * Adapter index of the highlighted package; starting at 0 preselects the first one, and the
     * continue button pays for this index.
     */
    private int selectPosition = 0;
    private VipAdapter adapter;
    /**
     * Source code passed by the caller, used for the banner start page, the payment dialog and the
     * click event.
     */
    private int from;
    private LiveProductItem liveProductItem;
    /**
     * Starts as the pay service's cached list; getVipData replaces it with the showType 0 subset.
     */
    public List<LiveProductItem> subProductItems = ServiceLocator.get(IPayService.class).getSubProductItems();
    private VipPagerBanner viewPagerTip;
    private SVGAImageView tvConfirm;
    private TextView tv_time_down;

    private String anchorname;
    private String anchor_id;

    /**
     * The activity is kept for the payment dialog, the web pages and string resources.
     */
    public PelvobexVipDialog(final Activity context, final int from) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
        this.from = from;
        conentView = View.inflate(getContext(), R.layout.vip_dialog, null);
        setContentView(conentView);
        parent = conentView.findViewById(R.id.parent);
        //设置Dialog从屏幕底部弹出
        final Window window = getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT in both directions let the layout
        // fill the screen, so view_bg works as a tap-to-close backdrop.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//高度
        window.setAttributes(lp);

        // Both the back icon and the backdrop close through the animated dismiss.
        conentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        conentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        tvConfirm = findViewById(R.id.tv_confirm);
        tv_time_down = findViewById(R.id.tv_time_down);
        viewPagerTip = findViewById(R.id.viewpager_tip);
        // The field is declared further down, which Java allows; it is null-checked before use.
        tvCopyContent = findViewById(R.id.tv_copy_content);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast is shown and no payment starts.
                boolean isConnect = NetworkUtils.isNetworkAvailable(getContext());
                if (!isConnect) {
                    ToastUtils.show(getContext(), getContext().getResources().getString(R.string.str_network_error), 0);
                } else {
                    // The adapter is null until product data arrives, and the list may be shorter
                    // than selectPosition. With an empty list, 0 > 0 is false, so the tap does
                    // nothing.
                    if (adapter != null && adapter.getData() != null && adapter.getData().size() > selectPosition) {
                        liveProductItem = adapter.getItem(selectPosition);
                        ServiceLocator.get(IPayService.class).showPayDialog(activity, liveProductItem, from, anchor_id, anchorname, "", 1);
                        HashMap<String, String> value = new HashMap<>();
                        value.put("product_id", liveProductItem.getConfigId());
                        value.put("from", SourceNameUtils.getSourceName(from));
                        // String.valueOf turns an unset anchor field into the text "null" instead
                        // of putting a null value into the map.
                        value.put("anchor_id", String.valueOf(anchor_id));
                        value.put("anchorname", String.valueOf(anchorname));
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(activity, "Pelvobex_members_continue_click", value);
                    }
                }
            }
        });
        // May build the adapter at once from the cached list, or later from the request's
        // callback.
        getVipData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // With an empty cache a second request is sent. Its filtered result replaces the adapter's
        // data only if getVipData's callback has already built the adapter; otherwise it is
        // dropped.
        if (ServiceLocator.get(IPayService.class).getSubProductItems().size() == 0) {
            LocalIntentReceiverMgr.sendFinishLoginActSelf(activity);
            ServiceLocator.get(IPayService.class).requestGetSubItems(activity, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> vipProductItems) {
                    if (vipProductItems == null) {
                        return;
                    }
                    List<LiveProductItem> productItems1 = new ArrayList<>();
                    for (int i = 0; i < vipProductItems.size(); i++) {
                        if (vipProductItems.get(i).showType == 0) {
                            productItems1.add(vipProductItems.get(i));
                        }
                    }
                    if (adapter != null) {
                        adapter.setNewData(productItems1);
                    }
                }
            });
        }
        if (tvCopyContent != null) {
            tvCopyContent.setVisibility(View.VISIBLE);
        }
        initBanner();
        UserInfoData.isNeedSelectVip = true;
        // Catching OutOfMemoryError leaves the button without its animated background instead of
        // crashing the dialog.
        try {
            SVGUtils.loadAssetsImage(AppContextHolder.getAppContext(), "vip_continue_bg.svga", tvConfirm);
        } catch (OutOfMemoryError error) {

        }
        TextView tvAgree = findViewById(R.id.tv_user_agree);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IAppInfoService iAppInfoService = ServiceLocator.get(IAppInfoService.class);
                ActivityMgr.startNormalWebview(activity, iAppInfoService.getUrlProtocol(), activity.getResources().getString(R.string.str_user_agreement));
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IAppInfoService iAppInfoService = ServiceLocator.get(IAppInfoService.class);
                ActivityMgr.startNormalWebview(activity, iAppInfoService.getUrlPrivacy(), activity.getResources().getString(R.string.str_privacy_policy));
            }
        });
        ServiceLocator.get(IPayService.class).queryConifig();
        ServiceLocator.get(IPayService.class).queryPayWay();
    }

    private TextView tvCopyContent;

    /**
     * Set after the first successful response builds the adapter, so a later response doesn't
     * rebuild it.
     */
    private boolean hadGetVipData = false;

    private void getVipData() {
        if (subProductItems.size() == 0) {
            LocalIntentReceiverMgr.sendFinishLoginActSelf(activity);
            ServiceLocator.get(IPayService.class).requestGetSubItems(activity, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> liveProductItems0) {
                    // Only the first successful response is used.
                    if (hadGetVipData) {
                        return;
                    }
                    // A null response is ignored and leaves the list as it was.
                    if (liveProductItems0 == null) {
                        return;
                    }
                    // Filtering keeps only items with showType 0; the filtered list becomes both
                    // the field and the adapter's data.
                    subProductItems = liveProductItems0;
                    List<LiveProductItem> productItems0 = new ArrayList<>();
                    for (int i = 0; i < subProductItems.size(); i++) {
                        if (subProductItems.get(i).showType == 0) {
                            productItems0.add(subProductItems.get(i));
                        }
                    }
                    subProductItems = productItems0;
                    initAdapter(productItems0);
                    hadGetVipData = true;
                }
            });
        } else {
            List<LiveProductItem> productItems1 = new ArrayList<>();
            for (int i = 0; i < subProductItems.size(); i++) {
                if (subProductItems.get(i).showType == 0) {
                    productItems1.add(subProductItems.get(i));
                }
            }
            // In the cached branch the adapter is built synchronously, while the constructor is
            // still running.
            subProductItems = productItems1;
            initAdapter(subProductItems);
        }
    }

    /**
     * Created on the constructing thread and used only for the countdown ticks; all its callbacks
     * are cleared before each restart and on detach.
     */
    private Handler mHandler = new Handler();

    private void initAdapter(List<LiveProductItem> productItems) {
        adapter = new VipAdapter(productItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the old highlight and sets the new one on visible rows only; rows off
                // screen take their state from convert when bound.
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

    private void initBanner() {
        PelvobexBannerInfo value = new PelvobexBannerInfo();
        value.configDrawable = R.drawable.indian_1new;
        value.configTitle = activity.getResources().getString(R.string.str_vip_banner_text_1a);
        value.configDesc = activity.getResources().getString(R.string.str_vip_banner_text_1b);

        PelvobexBannerInfo value2 = new PelvobexBannerInfo();
        value2.configDrawable = R.drawable.indian_2new;
        value2.configTitle = activity.getResources().getString(R.string.str_vip_banner_text_2a);
        value2.configDesc = activity.getResources().getString(R.string.str_vip_banner_text_2b);

        PelvobexBannerInfo value3 = new PelvobexBannerInfo();
        value3.configDrawable = R.drawable.indian_3new;
        value3.configTitle = activity.getResources().getString(R.string.str_vip_banner_text_3a);
        value3.configDesc = activity.getResources().getString(R.string.str_vip_banner_text_3b);

        PelvobexBannerInfo value4 = new PelvobexBannerInfo();
        value4.configDrawable = R.drawable.indian_4new;
        value4.configTitle = activity.getResources().getString(R.string.str_vip_banner_text_4a);
        value4.configDesc = activity.getResources().getString(R.string.str_vip_banner_text_4b);

        PelvobexBannerInfo value5 = new PelvobexBannerInfo();
        value5.configDrawable = R.drawable.indian_5new;
        value5.configTitle = activity.getResources().getString(R.string.str_vip_banner_text_5a);
        value5.configDesc = activity.getResources().getString(R.string.str_vip_banner_text_5b);

        List<PelvobexBannerInfo> infos = new ArrayList<>();
        infos.add(value);
        infos.add(value2);
        infos.add(value3);
        infos.add(value4);
        infos.add(value5);

        // Picks the banner page to start on from `from`; for example 9 or 10 gives index 3 (the
        // fourth banner), and any value not listed gives 1.
        int index = 1;
        switch (from) {
            case 6:
            case 7:
                index = 0;
                break;
            case 9:
            case 10:
                index = 3;
                break;
            case 3:
                index = 0;
                break;
            case 2:
                index = 2;
                break;
            case 12:
                index = 3;
                break;
            case 8:
                index = 2;
                break;
            default:
                index = 1;
                break;
        }
        // Catching OutOfMemoryError leaves the banner blank instead of crashing.
        try {

            viewPagerTip.setImages(infos)
                    .start(index);
        } catch (OutOfMemoryError err) {

        }

    }

    private void initDiscountTime() {

        // The first call stores the current time under this key, and later calls reuse it, so the
        // offer window is measured from that first moment and persists between dialogs.
        long aLong = KeyValueStore.getLong(AppContextHolder.getAppContext(), MMKVConfigKey.usactivitybuyfreevip, 0L);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getAppContext(), MMKVConfigKey.usactivitybuyfreevip, System.currentTimeMillis());
        }
        long finalALong = aLong;
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. For example, a timestamp stored 10 h ago
        // shows the countdown, while one stored 25 h ago hides it.
        if (System.currentTimeMillis() - aLong > 24 * 60 * 60 * 1000) {
            tv_time_down.setVisibility(View.GONE);
        } else {
            tv_time_down.setVisibility(View.VISIBLE);
            String totalTime = TimeUtils.getTotalTime(aLong, System.currentTimeMillis());
            tv_time_down.setText("Offer ends in " + totalTime);
            // Clearing first means that starting again (in initAdapter, then onAttachedToWindow)
            // leaves a single ticking runnable.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Uses finalALong because aLong is reassigned above and can't be captured by
                    // the anonymous class.
                    String totalTime = TimeUtils.getTotalTime(finalALong, System.currentTimeMillis());
                    tv_time_down.setText("Offer ends in " + totalTime);
                    // Reposts itself every second until the window detaches.
                    mHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    private void itemSwitch(int position, boolean select) {
        if (recyclerView != null) {
            // Returns null for positions not laid out on screen, and those rows are left alone.
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                if (select) {
                    viewHolder.getView(R.id.ll_selected).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_not_select).setVisibility(View.GONE);
                } else {
                    viewHolder.getView(R.id.ll_selected).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_not_select).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public class VipAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {


        public VipAdapter(List<LiveProductItem> data) {
            super(R.layout.dateu_vip_package_item_new, data);
        }


        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dateu_vip_package_item_new, parent, false);
            int widthScreen = getContext().getResources().getDisplayMetrics().widthPixels;
            // Width is (screen width − 20 dp) / 3, so three items fit across. For example, on a
            // 1080 px screen at density 3, 20 dp is 60 px, giving (1080 − 60) / 3 = 340 px.
            view.setLayoutParams(new ViewGroup.LayoutParams((widthScreen - ScreenUtil.dp2px(getContext(), 20)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(BaseViewHolder helper, LiveProductItem item) {
            // The selected and unselected layouts get the same text, so switching between them
            // only changes visibility.
            helper.setText(R.id.tv_discount, item.getDiscount() + "% Off");
            helper.setText(R.id.tv_name, ServiceLocator.get(IPayService.class).getPriceById(item));
            helper.setText(R.id.tv_desc, item.getTitle());
            helper.setText(R.id.tv_number, item.getName());
            helper.setText(R.id.tv_discount_2, item.getDiscount() + "% Off");
            helper.setText(R.id.tv_name_2, ServiceLocator.get(IPayService.class).getPriceById(item));
            helper.setText(R.id.tv_desc_2, item.getTitle());
            helper.setText(R.id.tv_number_2, item.getName());

            // desc is parsed as JSON into VipBonusItem for the reward counts; an empty desc or a
            // failed parse shows "0" for both.
            if (!TextUtils.isEmpty(item.desc)) {
                Gson gson = new Gson();

                try {
                    VipBonusItem bonusItem = gson.fromJson(item.desc, VipBonusItem.class);
                    helper.setText(R.id.tv_diamonds_reward, "" + bonusItem.diamondNum);
                    helper.setText(R.id.tv_match_reward, "" + bonusItem.matchCardNum);
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setText(R.id.tv_diamonds_reward, "0");
                    helper.setText(R.id.tv_match_reward, "0");
                }
            } else {
                helper.setText(R.id.tv_diamonds_reward, "0");
                helper.setText(R.id.tv_match_reward, "0");
            }
            // indexOf returns the first equal element, so equal items all compare against the
            // first one's position.
            if (selectPosition == mData.indexOf(item)) {
                helper.getView(R.id.ll_selected).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_not_select).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.ll_selected).setVisibility(View.GONE);
                helper.getView(R.id.ll_not_select).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dismiss() {
        // Sends the plain dismiss through the animated slide-out.
        dismiss(null);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach stops the ticks, so reattaching restarts the countdown, but only once the
        // adapter exists.
        if (adapter != null) {
            initDiscountTime();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown ticks and the banner's auto-play while the window is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (viewPagerTip != null) {
            viewPagerTip.stopAutoPlay();
        }
    }

    @Override
    public void show() {
        try {
            // Shows only if not already showing and the activity isn't finishing, or destroyed on
            // API 17+. Exceptions are swallowed.
            if (!isShowing() && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing())) {
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && (getContext() instanceof Activity) && ((Activity) getContext()).isDestroyed())) {
                    super.show();

                    // Slides the content up from one screen height below its place, over 300 ms.
                    TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, ScreenUtil.getScreenHeight(AppContextHolder.getAppContext()), 0);
                    alphaAnimation.setDuration(300);
                    conentView.startAnimation(alphaAnimation);

                }
            }
        } catch (Exception e) {
        }
    }

    private boolean isDismissing;

    public void dismiss(final Runnable listener) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, 0, ScreenUtil.getScreenHeight(AppContextHolder.getAppContext()));
        alphaAnimation.setDuration(300);
        conentView.startAnimation(alphaAnimation);

        // The end listener is attached before the next frame runs the animation, so the real
        // dismiss follows the slide-out.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this.dismiss() would restart the animated
                // path.
                PelvobexVipDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

}
