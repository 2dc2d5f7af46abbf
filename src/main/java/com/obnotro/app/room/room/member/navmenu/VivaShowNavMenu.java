/*
 * Popup menu that drops down from an anchor view and is built from the base class's menuList.
 * showMenu builds a vertical LinearLayout of inflated rows, optional hairline dividers and the
 * shared click listener when the menu was updated or no window exists yet. It then places the
 * window using the widest row and the layout direction. The dismiss listener, divider flag, text
 * size and left-placement flag are read by showMenu, so they take effect on the next build.
 * dismiss and isShowing tolerate a window that was never built.
 */
package com.obnotro.app.room.room.member.navmenu;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.DensityUtils;

import com.dordeno.xiaoying.common.Utils;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.RTLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟随 anchor 的菜单
 *
 */

public class VivaShowNavMenu extends VivaShowPopMenu{

    public static final String TAG = "VivaShowNavMenu";
    private int xOffset;
    private int yOffset;
    /**
     * Held so that a window created later in showMenu still gets a listener set before it existed.
     */
    private PopupWindow.OnDismissListener onDismissListenerLazy;
    public boolean showDividers = true;
    /**
     * 0 keeps the text size from the item layout; any other value is applied in getItemView.
     */
    public float menuTextSize = 0.0f;

    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
    }

    public boolean isTryShowInLeft = false;

    public void setMenuTextSize(float menuTextSize) {
        this.menuTextSize = menuTextSize;
    }

    public void setTryShowInLeft(boolean tryShowInLeft) {
        isTryShowInLeft = tryShowInLeft;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListenerLazy = listener;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Empties the list in place without touching a window that is already built.
     */
    public void clearItem() {
        if (menuList != null) {
            menuList.clear();
        }
    }

    @Override
    public void initMenu() {
        this.menuList = new ArrayList<>();
    }

    /**
     * Overridden to do nothing, so alpha has no effect on this menu.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void showMenu(View anchor) {
        // A second call while visible is ignored rather than rebuilding or moving the window.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView;
        int maxDropWidth = 0;
        if (menuUpdated || popupWindow == null) {
            //创建 contentView
            LinearLayout contentLayout = new LinearLayout(anchor.getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setVerticalScrollBarEnabled(true);
            contentLayout.setOnClickListener(onClickListener);
            // UNSPECIFIED width lets each row report its natural width, so the widest one can be
            // found.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
            for (int i = 0; i < menuList.size(); i++) {
                // Dividers go before every row but the first, so n rows get n-1 half-dp lines.
                if (showDividers && i != 0) {
                    View lineView = new View(contentLayout.getContext());
                    lineView.setBackgroundColor(Color.parseColor("#3395949C"));
                    int height = (int) Utils.dpToPixel(AppContextHolder.getContext(), 0.5f);
                    contentLayout.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
                contentView = getItemView(i, contentLayout);
                contentView.measure(widthSpec, heightSpec);
                int itemWidth = contentView.getMeasuredWidth();
                // Keeps the widest row so far; e.g. rows of 90 and 140 px give 140.
                maxDropWidth = maxDropWidth > itemWidth ? maxDropWidth : itemWidth;
                // Inflating with the LinearLayout as parent yields LinearLayout params, which
                // makes this cast hold; the 9 dp margins are set after measuring, so they don't
                // enter maxDropWidth.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.topMargin = DensityUtils.dp2px(AppContextHolder.getContext(), 9.0f);
                params.bottomMargin = DensityUtils.dp2px(AppContextHolder.getContext(), 9.0f);
                contentLayout.addView(contentView, params);
            }
            int screenWidth = AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
            xOffset = DensityUtils.dp2px(AppContextHolder.getContext(), 6.0f);
            yOffset = DensityUtils.dp2px(AppContextHolder.getContext(), 6.0f);

            contentLayout.setBackgroundResource(R.drawable.app_nav_pop_bg);

            if (isTryShowInLeft) {
                popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            } else {
                popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            if (onDismissListenerLazy != null) {
                popupWindow.setOnDismissListener(onDismissListenerLazy);
            }
            // A background drawable is set so that outside touches can dismiss the focusable
            // window.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(false);

        }
        // Skips showing when the window has no content view or that view has no context.
        if (popupWindow.getContentView() == null || popupWindow.getContentView().getContext() == null) {
            return;
        }
        if (isTryShowInLeft) {
            // Shifts the menu left by half the widest row.
            popupWindow.showAsDropDown(anchor, -maxDropWidth / 2, 0);
            return;
        }
        if (RTLUtil.isRTL(anchor.getContext())) {
            // In right-to-left layouts the menu is shifted left by the widest row plus a 12 dp
            // margin.
            popupWindow.showAsDropDown(anchor, -maxDropWidth - DensityUtils.dp2px(AppContextHolder.getContext(), 12.0f), 0);
        } else {
            // Shifts left by the widest row minus 6 dp; e.g. a 140 px row at density 3 gives an x
            // offset of -140 + 18 = -122 px.
            popupWindow.showAsDropDown(anchor, -maxDropWidth + xOffset, 0);
        }
    }

    public int getItemLayoutRes() {
        return R.layout.vivashow_base_nav_menu_item;
    }

    public View getItemView(int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
        // The position stored as the tag is what the shared click listener uses to find the
        // MenuItemAction, so rows must be built in menuList order.
        itemView.setTag(position);
        itemView.setOnClickListener(onClickListener);
        MenuItemAction menuItemAction = menuList.get(position);
        TextView tvName = itemView.findViewById(R.id.tv_title);
        tvName.setText(menuItemAction.name);
        if (menuTextSize != 0.0f)
            tvName.setTextSize(menuTextSize);
        return itemView;
    }
}
