/*
 * Lists the subscription products whose showType is 0 in a vertical list inside an animated
 * dialog, and starts payment for the product the user taps. init inflates the layout and calls
 * initRecycleView, which copies the matching products into a new list and binds them to
 * VipAdapter. A single tap both selects a row and buys it: the click handler marks the row, closes
 * the dialog, and calls buy, which passes the product to the pay service. The show and dismiss
 * methods add a 200 ms scale and fade, and the real dismissal happens only when the fade ends.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.home.R;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;

import java.util.ArrayList;
import java.util.List;

public class PelvobexLiveVipNewDialog extends Dialog implements View.OnClickListener {

    public static final int code_pay_code = 11111;

    /**
     * The row to buy. The click handler sets it just before it calls buy, which reads it.
     */
    private int selectPosition = 0;

    private View mContentView;
    private View mDialogView;
    private boolean isDismissing;
    public RecyclerView recyclerView;
    public List<LiveProductItem> subProductItems;
    private VipAdapter adapter;


    public PelvobexLiveVipNewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PelvobexLiveVipNewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor inflates the layout and builds the list through init.
     */
    public PelvobexLiveVipNewDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void buy() {
        // Returns quietly when the index is past the end of the list, for example when the list is
        // empty.
        if (subProductItems.size() <= selectPosition) return;

        LiveProductItem item = adapter.getItem(selectPosition);

        // Uses the top Activity as the host, because this dialog is closing; the fixed arguments
        // are passed as they stand.
        ServiceLocator.get(IPayService.class).showPayDialog(AppManager.getAppManager().getTopActivity(), item, 11, "", "", null, 1);
        // This second call returns at once: the click handler's dismiss() has already set
        // isDismissing, and the fade has not ended yet.
        dismiss();
    }

    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row except the first gets a 10 dp top gap. For example, rows 1, 2 and so on
            // get 10 dp, and row 0 gets 0 dp.
            int posi = parent.getChildAdapterPosition(view);
            if (posi == 0) outRect.top = DensityUtils.dp2px(AppContextHolder.getContext(), 0);
            else outRect.top = DensityUtils.dp2px(AppContextHolder.getContext(), 10);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    };

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.live_vip_dialog_new, null, false);
        setContentView(mContentView);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Unlike the diamonds dialog, back press and outside taps can close this one.
        setCancelable(true);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        initRecycleView();
    }

    private void initRecycleView() {
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        subProductItems = ServiceLocator.get(IPayService.class).getSubProductItems();

        // Filters into a new list instead of removing from the service's list, so the service's
        // data is left unchanged.
        List<LiveProductItem> newList = new ArrayList<>();
        for (int i = 0; i < subProductItems.size(); i++) {
            if(subProductItems.get(i).showType == 0) newList.add(subProductItems.get(i));
        }
        subProductItems = newList;

        adapter = new VipAdapter(subProductItems);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
                // Starts the exit animation before buy opens the pay dialog; the pay dialog still
                // gets the right item, because selectPosition was set just above.
                dismiss();
                buy();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(AppContextHolder.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Only a row currently laid out is restyled; other rows pick up their state in convert.
     */
    private void itemSwitch(int position, boolean selected) {
        if (recyclerView != null) {
            BaseViewHolder lastViewholder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (lastViewholder != null) {
                lastViewholder.itemView.setSelected(selected);
                lastViewholder.getView(R.id.tv_name).setSelected(selected);
                lastViewholder.getView(R.id.tv_number).setSelected(selected);
            }
        }
    }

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
            if (isShowing()) return;

            // Showing on a finishing or destroyed Activity fails, so the call is skipped. Unlike
            // the diamonds dialog, any error from super.show() falls through to the outer catch,
            // and then no animation starts.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) return;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                    && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();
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
     * isDismissing makes repeated calls do nothing until the fade ends and super.dismiss() runs.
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

        // super.dismiss() runs only when the 200 ms fade completes, so dismiss listeners fire
        // after the animation.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                PelvobexLiveVipNewDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    public class VipAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public VipAdapter(List<LiveProductItem> priceItems) {
            super(R.layout.dateu_vip_package_item, priceItems);
        }

        /**
         * Rows are inflated here from pelvobex_vip_package_item, not from the layout passed to the
         * super constructor.
         */
        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvobex_vip_package_item, parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);

            return holder;
        }


        @Override
        public void convert(BaseViewHolder helper, LiveProductItem item) {
            // tv_name holds the formatted price and tv_number holds the product name.
            helper.setText(R.id.tv_name, ServiceLocator.get(IPayService.class).getPriceById(item));
            helper.setText(R.id.tv_number, item.getName());

            // Highlights the row whose index in the backing list equals selectPosition, so rebound
            // rows keep the correct selected state.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_name).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_number).setSelected(selectPosition == mData.indexOf(item));
        }

    }
}
