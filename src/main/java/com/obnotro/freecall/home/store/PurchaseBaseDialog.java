/*
 * Bottom-sheet purchase dialog for one goods entry of a Room_GiftMap. It shows the title and
 * price, a three-column grid of the entry's detail options, and Buy and Send buttons. The selected
 * option is tracked twice: as the checked flag on each PropDetailBean and as the propDetailBean
 * field, and each grid tap updates both. Buy sends an order for the checked option through
 * PurchaseProxy and passes success to the subclass's showPurchaseSuccess. Send passes the selected
 * option to a friend-search dialog. Subclasses supply addContentView, which runs from this
 * constructor before their own field initializers.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.common.bean.CreateOrderAo;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.purchase.data.Order;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.freecall.home.widget.PelvobexDialog;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.math.BigDecimal;
import java.util.List;

/**
 * @desc 购买traid、佩戴、战车 基类
 */
public abstract class PurchaseBaseDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Room_GiftMap giftMap;// tag、traid  goodsDto
    /**
     * Passed unchanged into each created order and into the friend-search dialog.
     */
    private int orderType;

    private TextView tv_title;
    private TextView tv_amount;
    private RecyclerView gridView;
    private TextView purchase_base_buy;
    private TextView purchase_base_send;
    private FrameLayout frameLayout;


    /**
     * Stays null when goodsDto.details is null or empty, which makes buy() return without sending
     * anything.
     */
    public GridItemAdapter adapter;
    //往attachView中添加view
    public abstract void addContentView(FrameLayout attachView);
    //购买成功提示
    public abstract void showPurchaseSuccess(Context context, Room_GiftMap giftMap, int currentPos);


    /**
     * Builds the whole view at once through afterInject, so giftMap and giftMap.goodsDto must be
     * non-null when the dialog is created.
     */
    public PurchaseBaseDialog(@NonNull Context context, Room_GiftMap goods, int orderType) {
        super(context,R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.giftMap = goods;
        this.orderType = orderType;
        afterInject();
    }

    /**
     * 四舍五入保留整数，空值、无穷大或NaN返回"0"
     */
    public static String zerozTrans(Double esPrice) {
        // Null, infinite and NaN are caught here because BigDecimal cannot represent them.
        if (null == esPrice || Double.isInfinite(esPrice) || Double.isNaN(esPrice))
            return "0";
        // Going through String.valueOf keeps the short decimal form of the double, so 12.5 becomes
        // "13", 12.49 becomes "12" and -2.5 becomes "-3" under HALF_UP.
        return new BigDecimal(String.valueOf(esPrice)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 设置弹窗显示在屏幕底部，自定义view
     */
    public void afterInject() {
        // Inflated with no parent, so the window attributes set below decide the dialog's size.
        View mView = View.inflate(getContext(), R.layout.haya_dialog_product_purchase_base, null);
        setContentView(mView);
        //设置窗口显示在底部，宽度满屏
        Window window = getWindow();
        // Bottom gravity, zero decor padding, full width and content height together pin the sheet
        // edge to edge at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        frameLayout = mView.findViewById(R.id.purchase_base_content_layout);
        // Called before the shared views below are looked up, so at this point a subclass can rely
        // only on attachView and its own inflated content.
        addContentView(frameLayout);//继承view实现添加的内容

        tv_title = mView.findViewById(R.id.purchase_base_title);
        tv_amount = mView.findViewById(R.id.purchase_base_amount);
        gridView = mView.findViewById(R.id.purchase_base_grid);
        purchase_base_buy = mView.findViewById(R.id.purchase_base_buy);
        purchase_base_send = mView.findViewById(R.id.purchase_base_send);
        purchase_base_buy.setOnClickListener(this);
        purchase_base_send.setOnClickListener(this);

        //三列网格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridView.setLayoutManager(gridLayoutManager);
        // 15dp converted to pixels with the application context, used as the spacing between grid
        // items.
        int itemDecoration = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 15);//此处给定数值设定两item间距
        gridView.addItemDecoration(new SimplePaddingDecoration(0,itemDecoration, 0, 0));

        // The same details list is used by the adapter and the click handler, and its checked
        // flags are reset each time a dialog is built.
        List<PropDetailBean> details = giftMap.goodsDto.details;
        if (details != null && details.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // When this loop ends, the first option has checked 1, every other option has 0, and
            // the first is stored as the current selection; three options end up as 1, 0, 0.
            for (int i = 0; i < details.size(); i++) {
                details.get(i).checked = 0;
                details.get(0).checked = 1;
                propDetailBean = details.get(0);
            }
            adapter = new GridItemAdapter(mContext, details);
            gridView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PropDetailBean detailBean = (PropDetailBean) adapter.getData().get(position);
                    // Tapping the option that is already selected changes nothing and skips the
                    // redraw.
                    if (detailBean.checked == 1) return;
                    // Exactly one option ends up checked: the tapped one is marked, stored as the
                    // selection and its price shown rounded, and every other option is cleared.
                    for (int i = 0; i < details.size(); i++) {
                        if (position == i) {
                            details.get(i).checked = 1;
                            PurchaseBaseDialog.this.propDetailBean = details.get(i);
                            tv_amount.setText(zerozTrans(details.get(i).price));
                        } else {
                            details.get(i).checked = 0;
                        }
                    }
                    // Rebinds every cell so each CheckedTextView shows the new flags.
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }
        tv_title.setText(giftMap.goodsDto.title);
        // The first amount shown is goodsDto.price without rounding; later taps show the tapped
        // option's price through zerozTrans.
        tv_amount.setText(String.valueOf(giftMap.goodsDto.price));
        mView.findViewById(R.id.iv_close).setOnClickListener(this);
    }


    public void buy() {
        int currentPos = 0;
        // Without an adapter there are no options to order, so no request is made.
        if (adapter == null) return;
        // Finds the first checked option and falls back to index 0 if none is checked.
        for (int i = 0; i < adapter.getData().size(); i++) {
            PropDetailBean detailBean = (PropDetailBean) adapter.getData().get(i);
            if (detailBean.checked == 1) {
                currentPos = i;
                break;
            }
        }
        CreateOrderAo orderAo = new CreateOrderAo();
        orderAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        // The index found in the adapter data is applied to goodsDto.details, so both must list
        // the options in the same order.
        orderAo.goodsId = giftMap.goodsDto.details.get(currentPos).propId;
        orderAo.payWay = 5;
        orderAo.orderType = orderType;
        // Copied into an effectively final local so the anonymous callback can capture it.
        int finalCurrentPos = currentPos;
        PurchaseProxy.buyPropVc(orderAo, new RetrofitCallback<Order>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Error 3002003 closes this dialog and opens a recharge prompt. Any other code
                // shows the server's message as a toast.
                if (code == 3002003) {
                    dismiss();
                    notEnoughCoins();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
            }

            @Override
            public void onSuccess(Order data) {
                // Closes this dialog before the subclass shows its success view for the bought
                // option's index.
                dismiss();
                showPurchaseSuccess(mContext, giftMap, finalCurrentPos);
            }
        });
    }


    public void notEnoughCoins(){
        if(mContext!=null) {
            // Shows the prompt for any context that is not an Activity, and for an Activity only
            // while it is not finishing.
            if (!(mContext instanceof Activity) || (mContext instanceof Activity && !((Activity) mContext).isFinishing())) {
                PelvobexDialog dialog =new PelvobexDialog(mContext);
                dialog.setLogoRes(R.drawable.live_dialog_sweat_emoji);
                dialog.setDes(R.string.str_not_enough_coins_want_to_recharge);
                dialog.setOnPositiveClickListener(R.string.str_recharge, new PelvobexDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // The recharge button closes the prompt and opens the purchase screen,
                        // casting the stored context to Activity.
                        ActivityMgr.startPurchaseActivity((Activity) mContext);
                    }
                });
                dialog.setOnNegativeClickListener(R.string.str_cancel, new PelvobexDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Handles the three clickable views; taps on the grid go through the adapter listener
        // instead.
        if (viewId == R.id.purchase_base_buy) {//购买
            buy();
        } else if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.purchase_base_send) {
            searchFriendToSendGift();//搜索好友
        }
    }

    public void searchFriendToSendGift(){
        // Hands over the current selection, which is null when the goods have no options, and
        // closes this dialog after the new one is shown.
        SearchFriendToSendGiftPopView popView = new SearchFriendToSendGiftPopView(mContext,giftMap,propDetailBean,orderType);
        popView.show();
        dismiss();
    }

    /**
     * The current selection: the first option after afterInject, then the last tapped one. The
     * Send path reads it, while buy() finds its option again from the checked flags.
     */
    private PropDetailBean propDetailBean;

    public static class GridItemAdapter extends BaseQuickAdapter<PropDetailBean, BaseViewHolder> {

        private Context context;

        public GridItemAdapter(Context context, List<PropDetailBean> data) {
            // Binds each option to the purchase_tag_item_base layout; the context is kept only to
            // read the days string.
            super(R.layout.purchase_tag_item_base, data);
            this.context = context;

        }

        @Override
        public void convert(BaseViewHolder holder, PropDetailBean detailBean) {
            CheckedTextView tagText = holder.getView(R.id.tv_room_tag);
            // The option's charm value and the localized days string are joined directly, with no
            // separator added here.
            tagText.setText(detailBean.charm + context.getString(R.string.str_days));
            // Only checked == 1 counts as selected; any other value shows as unchecked.
            if (detailBean.checked == 1) {
                tagText.setChecked(true);
            } else {
                tagText.setChecked(false);
            }
        }
    }
}
