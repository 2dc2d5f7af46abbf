/*
 * Shows a bottom-anchored ranking of UserPoints with avatar, nickname, points and rank. onCreate
 * builds the list with the nested adapter, caps its height at five rows, and hands dismiss to
 * ThreadUtils with a 5000 ms auto-close time. show() removes background dimming and sizes the
 * window to full width and half the screen height. The caller's list is the adapter's data.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.message.pojo.UserPoints;

import java.util.List;

public class CalculateResultDialog extends Dialog {
    private Context mContext;
    private ImageView iv_close_results;
    private RecyclerView rv_calculator_results;
    private CalculateResultAdapter mAdapter;
    private List<UserPoints> userPointsList;
    /**
     * Auto-close time in milliseconds, passed with dismiss to ThreadUtils in onCreate.
     */
    private static final int autoCloseTime = 5000;

    public CalculateResultDialog(@NonNull Context context, List<UserPoints> userPointsList) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        this.userPointsList = userPointsList;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs inside a try, so a failure from the window is printed instead of
        // reaching the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Up to limitItemNumb entries the list uses wrap_content. Past that, the height is limit rows
     * plus 20 dp, so with limit 5 at 40 dp per row it is about 220 dp in pixels. It ends by
     * notifying mAdapter, so it must run after onCreate has created the adapter.
     */
    public void notifyWithLimitItemNumb(int limitItemNumb, int dpOfAnItem, RecyclerView rvList) {
        ViewGroup.LayoutParams layoutParams = rvList.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //不多于指定数量item的时候用wrap_content，多于就设置height为定值
        if (userPointsList.size() <= limitItemNumb) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = ScreenUtil.dp2px(mContext, dpOfAnItem) * limitItemNumb + ScreenUtil.dp2px(mContext, 20);
        }
        rvList.setLayoutParams(layoutParams);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calculate_result_layout);
        iv_close_results = findViewById(R.id.iv_close_results);
        rv_calculator_results = findViewById(R.id.rv_calculator_results);
        rv_calculator_results.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // Resolves to the nested CalculateResultAdapter, which shadows the top-level class of the
        // same name and fixes the item layout itself.
        mAdapter = new CalculateResultAdapter(userPointsList);
        rv_calculator_results.setAdapter(mAdapter);
        notifyWithLimitItemNumb(5, 40, rv_calculator_results);
        iv_close_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // onCreate runs once per dialog instance, so the auto-close is set up once, on the first
        // show.
        ThreadUtils.runOnUiThread(this::dismiss,autoCloseTime);
    }

    @Override
    public void show() {
        // Returns early so window attributes are not applied again to a dialog that is already
        // showing.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            // The window attributes are changed after super.show(). dimAmount 0 leaves the content
            // behind undimmed, and the height is half the display, so a 1920 px tall screen gives
            // 960 px.
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.0F;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.5);
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CalculateResultAdapter extends BaseQuickAdapter<UserPoints, BaseViewHolder> {
        public CalculateResultAdapter(List<UserPoints> data) {
            super(R.layout.calculate_result_item_layout, data);
        }

        @Override
        public void convert(BaseViewHolder helper, UserPoints item) {
            // Rank comes from the layout position. Row 0 shows the first-place icon, and the rank
            // text is position plus one, so the third row shows "3" with no icon.
            int index = helper.getLayoutPosition();
            helper.setText(R.id.tv_points, ""+item.giftPoints);
            // A null nickname is shown as an empty string instead of being passed to setText.
            helper.setText(R.id.tv_result_item_name, item.nickname != null ? item.nickname : "");
            helper.getView(R.id.iv_result_first).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            helper.setText(R.id.tv_result_no, String.valueOf(index + 1));
            ImageUtils.loadCirceImageWithDefault((ImageView) helper.getView(R.id.result_item_avatar), item.headImg);
        }
    }
}
