/*
 * Shows a two-column grid of diamond packages in an animated dialog, lets the user pick one, and
 * hands the pick to the pay service's pay dialog. init inflates the layout, builds the list with
 * initRecycleView, wires the buttons in click, and sets the dismiss hook. The product list comes
 * from the pay service, minus any items that app config hides for users who have never paid; if
 * that list is empty, it is fetched again. selectPosition is the one piece of shared state: the
 * confirm button, the price label, itemSwitch and the adapter's convert all read it. Closing
 * without buying can chain into a lucky-offer dialog for unpaid users, while a confirmed purchase
 * turns that off.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;
import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class PelvobexLiveDiamondsDialog extends Dialog implements View.OnClickListener {

    public static final int code_pay_code = 11111;

    /**
     * Index into the adapter's data of the highlighted package; it starts at 0, so the first
     * package is preselected and its price is shown before any tap.
     */
    private int selectPosition = 0;

    private View mContentView;
    private View mDialogView;
    private DialogInterface.OnDismissListener listener;
    private boolean isDismissing;
    public RecyclerView recyclerView;
    public List<LiveProductItem> productItems;
    private PurchaseAdapter adapter;

    /**
     * Cleared only when the user confirms a purchase, so the dismiss hook in init shows the
     * lucky-offer dialog only when the user leaves without buying.
     */
    private boolean needShowLuckDialog = true;//判断是否开启幸运福利弹窗

    private TextView tv_confirm_price;

    public PelvobexLiveDiamondsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PelvobexLiveDiamondsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor and the one below inflate the layout and wire the views through init.
     */
    public PelvobexLiveDiamondsDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The listener is not set on this dialog; showLuckDialog passes it to whichever lucky-offer
     * dialog it opens.
     */
    public PelvobexLiveDiamondsDialog(@NonNull Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    private void click() {
        findViewById(R.id.cl_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the dialog stays open and shows a toast, so the user can
                // retry.
                if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                    ToastUtils.show(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.str_network_error), 0);
                    return;
                }
                // Guards against an empty list, or a list replaced by the async fetch that is
                // shorter than the stored index.
                if (adapter.getData().size() <= selectPosition) return;
                LiveProductItem item = adapter.getItem(selectPosition);
                if (item == null) return;
                // Must be set before dismiss(), because the dismiss hook reads this flag once the
                // closing animation ends.
                needShowLuckDialog = false;
                // The top Activity is used rather than this dialog's context, since this dialog
                // closes right after; the fixed arguments are passed as they stand.
                ServiceLocator.get(IPayService.class).showPayDialog(AppManager.getAppManager().getTopActivity(), item, 11, "", "", null, 0);

                dismiss();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
    }

    /**
     * Runs once from the inflating constructors; mDialogView and tv_confirm_price must be bound
     * before initRecycleView, which writes the first price into the label.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.live_diamonds_dialog, null, false);
        setContentView(mContentView);

        Window dialogWindow = getWindow();
        // A transparent window background, so only the layout's own shape is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Back press and outside taps do nothing; the dialog closes only through iv_close,
        // confirm, or code.
        setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        tv_confirm_price = mContentView.findViewById(R.id.tv_confirm_price);
        initRecycleView();
        click();
        ((TextView) findViewById(R.id.tv_diamonds)).setText(String.valueOf(PelvobexUserModel.getGold()));

        // This fires after super.dismiss(), which runs only at the end of the 200 ms fade in
        // dismiss(Runnable).
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (needShowLuckDialog) showLuckDialog();
            }
        });
    }

    private void initRecycleView() {
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        productItems = ServiceLocator.get(IPayService.class).getProductItemsWithOnlyCheckAndShowType0();

        //去掉后台配置中不显示的商品
        if (!PelvobexUserModel.hadPay()) {
            // The config string is checked with a substring match. For example, a value of "a1,b2"
            // removes the items whose config id is "a1" or "b2".
            String notshowinfo = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("pay_notshow_dialog");
            // Walks backwards so that removing index i does not shift the items still to be
            // checked.
            for (int i = productItems.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(notshowinfo) && notshowinfo.contains(productItems.get(i).getConfigId())) {
                    productItems.remove(i);
                }
            }

        }
        adapter = new PurchaseAdapter(productItems);

        // Shows the price of item 0 so the label matches the default selectPosition of 0.
        if (productItems.size() > 0) {
            LiveProductItem item = productItems.get(0);
            tv_confirm_price.setText(ServiceLocator.get(IPayService.class).getPriceById(item));
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unhighlights the old row before highlighting the new one; itemSwitch also
                // rewrites the price label, so the tapped item's price ends up shown.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(AppContextHolder.getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only a 2 dp right gap is added between grid cells; the other sides stay at zero.
                outRect.left = DensityUtils.dp2px(AppContextHolder.getContext(), 0);
                outRect.right = DensityUtils.dp2px(AppContextHolder.getContext(), 2);
                outRect.top = DensityUtils.dp2px(AppContextHolder.getContext(), 0);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        recyclerView.setAdapter(adapter);

        // Fallback when the cached list was empty, either from the start or after config
        // filtering: fetch the SKUs and filter them through productItemCheck.
        if (productItems == null || productItems.isEmpty()) {
            ServiceLocator.get(IPayService.class).requestGetSkuItems(getContext(), new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> liveProductItems) {
                    if (adapter != null) {
                        // The callback may arrive off the main thread, and views and adapter data
                        // must be changed on the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<LiveProductItem> list = ServiceLocator.get(IPayService.class).productItemCheck(liveProductItems);
                                if (list.size() > 0) {
                                    LiveProductItem item = list.get(0);
                                    tv_confirm_price.setText(ServiceLocator.get(IPayService.class).getPriceById(item));
                                }
                                // Replaces the adapter data. selectPosition stays at 0, which
                                // matches the first-item price just shown.
                                adapter.setNewData(list);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Changes the selected state only of a row that is currently laid out. Rows off screen get
     * their state from convert when they are bound, because convert compares against
     * selectPosition.
     */
    private void itemSwitch(int position, boolean selected) {
        if (recyclerView != null) {
            BaseViewHolder lastViewholder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (lastViewholder != null) {
                lastViewholder.itemView.setSelected(selected);
                lastViewholder.getView(R.id.tv_price).setSelected(selected);
                lastViewholder.getView(R.id.tv_amount).setSelected(selected);
            }
        }
        // The bounds check keeps a stale or negative position from reaching getItem.
        if (adapter != null && adapter.getData() != null && position >= 0 && position < adapter.getData().size()) {
            LiveProductItem item = adapter.getItem(position);
            tv_confirm_price.setText(ServiceLocator.get(IPayService.class).getPriceById(item));
        }
    }

    /**
     * Routes every dismissal, including dismissals from the confirm and close buttons, through the
     * animated path below.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
        }
    }


    @Override
    public void show() {
        try {
            // Showing a dialog on a finishing or destroyed Activity fails with a window error, so
            // these checks skip the call instead.
            if (isShowing()) return;

            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) return;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                    && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            // If super.show() throws, the entrance animations still run on views that are not
            // attached, which has no visible effect.
            try {
                super.show();
            } catch (Exception exception) {
            }
            // Scales from 80% to full size around the view's centre while the whole content fades
            // in, both over 200 ms.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(200);
            mDialogView.startAnimation(animation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDismissing stops repeated calls from starting the exit animation again while the first one
     * is still running.
     */
    public void dismiss(Runnable runnable) {

        if (isDismissing) return;
        isDismissing = true;

        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(200);
        mDialogView.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // The real dismiss waits for the fade to finish, so the dismiss listener and the
        // lucky-offer check run about 200 ms after the call.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                PelvobexLiveDiamondsDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showLuckDialog() {
        // Applies only to users who have never paid. On the first such dismissal it only records
        // the stored flag; from the second dismissal on, it opens a lucky-offer dialog.
        if (!PelvobexUserModel.hadPay()) {
            if (!KeyValueStore.getBoolean(getContext(), MMKVConfigKey.VipActivityShowDialog, false)) {
                KeyValueStore.putBoolean(getContext(), MMKVConfigKey.VipActivityShowDialog, true);
            } else {
                try {
                    // An empty stored clickBaoNum picks LuckBuyVipDialog, and any other value
                    // picks LuckBuyVipDialog2; both receive the listener from the constructor.
                    if (TextUtils.isEmpty(KeyValueStore.getString(getContext(), MMKVConfigKey.clickBaoNum, ""))) {
                        LuckBuyVipDialog luckBuyVipDialog = new LuckBuyVipDialog(AppManager.getAppManager().getTopActivity(), listener);
                        luckBuyVipDialog.show();
                    } else {
                        LuckBuyVipDialog2 luckBuyVipDialog = new LuckBuyVipDialog2(AppManager.getAppManager().getTopActivity());
                        luckBuyVipDialog.setOnDismissListener(listener);
                        luckBuyVipDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class PurchaseAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public PurchaseAdapter(List<LiveProductItem> priceItems) {
            super(R.layout.home_purchase_item2, priceItems);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_purchase_item2, parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);

            return holder;
        }


        @Override
        public void convert(BaseViewHolder helper, LiveProductItem item) {
            ((TextView) helper.getView(R.id.tv_amount_fake)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.tv_amount, "" + item.getItemCount()); //设置金币
            helper.setText(R.id.tv_price, ServiceLocator.get(IPayService.class).getPriceById(item));
            // An original count of 0 means there is no crossed-out count to show.
            if (item.getItemOrigCount() != 0) {
                helper.setVisible(R.id.tv_amount_fake, true);
                helper.setText(R.id.tv_amount_fake, "" + item.getItemOrigCount());
            } else {
                helper.setVisible(R.id.tv_amount_fake, false);
            }

            // desc holds JSON for VipBonusItem. For example, linkCardNum 2 and mixCardNum 3 show
            // "+5", and purchaseLimitTimes 1 shows the iv_only_bg badge.
            if (!TextUtils.isEmpty(item.desc)) {
                Gson gson = new Gson();
                try {
                    VipBonusItem vipBonusItem = gson.fromJson(item.desc, VipBonusItem.class);
                    if (vipBonusItem.purchaseLimitTimes == 1) {
                        helper.getView(R.id.iv_only_bg).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_only_bg).setVisibility(View.GONE);
                    }

                    int cardNum = vipBonusItem.linkCardNum + vipBonusItem.mixCardNum;
                    if (cardNum > 0) {
                        helper.getView(R.id.rl_card_num).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_card_num, "+" + cardNum); //设置bonus
                    } else {
                        helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
            }
            // The position is found with indexOf on the backing list, so the row's highlight
            // follows selectPosition even after scrolling and rebinding.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }

    }
}
