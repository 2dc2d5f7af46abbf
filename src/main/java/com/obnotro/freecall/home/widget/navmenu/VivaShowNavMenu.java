/*
 * Shows the shared menuList of VivaShowPopMenu as a vertical popup that drops down under an anchor
 * view. showMenu inflates one row per item, puts a 1px gray divider between rows when showDividers
 * is set, and measures each row to find the widest. It then wraps the rows in a focusable
 * PopupWindow. The existing popup is reused only when menuUpdated is false and a popup already
 * exists. Each row carries its list index as a tag and uses the parent's onClickListener, which
 * maps the tag back to the item, calls the item listener and dismisses the popup. A dismiss
 * listener given before the popup exists is kept and attached once it is built.
 */
package com.obnotro.freecall.home.widget.navmenu;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnotro.freecall.home.R;

import java.util.ArrayList;

public class VivaShowNavMenu extends VivaShowPopMenu {

    public static final String TAG = VivaShowNavMenu.class.getSimpleName();

    /**
     * Holds the dismiss listener, so it can be attached to each popup that showMenu builds.
     */
    private PopupWindow.OnDismissListener onDismissListenerLazy;

    /**
     * xOffset is computed in showMenu from the screen width; yOffset holds 6dp in pixels and is
     * used as the horizontal shift in the right-aligned drop-down.
     */
    private int xOffset,yOffset;
    public boolean showDividers = true;
    /**
     * Zero means each row keeps the text size from its layout.
     */
    public float menuTextSize = 0;
    /**
     * Selects between centering the popup on the anchor's left edge (true) and pulling it left by
     * the full content width (false).
     */
    public boolean isTryShowInLeft = false;

    /**
     * The value is ignored, so alpha keeps the base default of 0xff.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Runs from the base constructor before this class's field initializers, such as showDividers
     * = true, have run, so it must not depend on them; setMenu also calls it to reset the list to
     * empty.
     */
    @Override
    public void initMenu() {
        menuList = new ArrayList<>();
    }

    /**
     * Goes straight to an existing popup, and is kept in onDismissListenerLazy for each popup that
     * showMenu builds later.
     */
    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        onDismissListenerLazy = dismissListener;
    }

    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
    }

    public void setMenuTextSize(float menuTextSize) {
        this.menuTextSize = menuTextSize;
    }

    /**
     * Builds a detached row for menuList entry i; the caller adds it to the container.
     */
    public View getItemView(int i, ViewGroup root) {
        // attachToRoot is false so root only supplies layout params, and the container adds the
        // row itself after measuring it.
        View convertView = LayoutInflater.from(root.getContext()).inflate(getItemLayoutRes(),root,false);
        // The Integer tag is how the shared onClickListener finds menuList.get(i), so rows must
        // keep it.
        convertView.setTag(i);
        convertView.setOnClickListener(onClickListener);

        final VivaShowPopMenu.MenuItem mMenuItem = menuList.get(i);
        TextView titleView = convertView.findViewById(R.id.tv_title);
        titleView.setText(mMenuItem.name);
        // setTextSize(float) takes scaled-pixel units.
        if(menuTextSize != 0){
            titleView.setTextSize(menuTextSize);
        }

        return convertView;
    }

    public int getItemLayoutRes() {
        return R.layout.viva_live_base_nav_menu_item;
    }

    /**
     * Empties the shared list in place; does nothing when it is null.
     */
    public void clearItem() {
        if (menuList != null) {
            menuList.clear();
        }
    }


    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns false until showMenu has built a popup.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Builds the popup when the menu changed or none exists yet, then shows it as a drop-down
     * under parent.
     */
    @Override
    public void showMenu(View parent) {
        // A second call while visible neither rebuilds nor re-shows.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        int contentWidth = 0;
        // On reuse, contentWidth stays 0, so the drop-down shift below uses 0 for the content
        // width.
        if (!menuUpdated && popupWindow != null) {
            contentWidth = 0;
        } else {

            LinearLayout menuContainer = new LinearLayout(parent.getContext());
            menuContainer.setOrientation(LinearLayout.VERTICAL);
            menuContainer.setVerticalScrollBarEnabled(true);
            // The container has no Integer tag, so taps on it, outside any row, are ignored by the
            // shared listener.
            menuContainer.setOnClickListener(onClickListener);

            // An UNSPECIFIED width spec lets each row report its natural width through
            // getMeasuredWidth.
            int maxWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int maxHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);

            for (int i = 0; i < menuList.size(); i++) {
                // Dividers go before every row but the first, so n items get n − 1 dividers.
                if(showDividers && i != 0) {
                    View divide = new View(menuContainer.getContext());
                    divide.setBackgroundColor(Color.GRAY);
                    // -1 is MATCH_PARENT for the width and 1 is the height in pixels.
                    menuContainer.addView(divide, -1, 1);
                }
                View view = getItemView(i, menuContainer);
                view.measure(maxWidth, maxHeight);
                int width = view.getMeasuredWidth();
                // Keeps the widest row; rows measuring 200, 320 and 260 give 320.
                contentWidth = contentWidth > width ? contentWidth : width;
                menuContainer.addView(view);
            }

            int screenWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
            // Leaves a 12dp margin from the right screen edge; with a 1080px screen, 320px content
            // and 12dp as 36px, xOffset is 724.
            xOffset = screenWidth - contentWidth - DisplayHelper.dp2px(parent.getContext(),12);
            yOffset = DisplayHelper.dp2px(parent.getContext(), 6);
            menuContainer.setBackgroundResource(R.drawable.lorlavia_comments_more_options_n);
            if(isTryShowInLeft){
                // -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable.
                popupWindow = new PopupWindow(menuContainer, -2, -2, true);
            }else {
                popupWindow = new PopupWindow(menuContainer, -2, -2, true);
            }

            if (onDismissListenerLazy != null) {
                popupWindow.setOnDismissListener(onDismissListenerLazy);
            }
            // A non-null background together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Lets the popup extend past the screen edges instead of being pushed inside them.
            popupWindow.setClippingEnabled(false);
        }
        if (popupWindow.getContentView() != null && popupWindow.getContentView().getContext() != null) {
            if(isTryShowInLeft){
                // Shifting left by half the content width centers the popup on the anchor's left
                // edge; 320px content gives an x offset of -160.
                popupWindow.showAsDropDown(parent, -contentWidth / 2, 0);
            }else {
                // With 320px content and an 18px yOffset, the x offset is -302, so the popup's
                // right edge ends 18px right of the anchor's left edge.
                popupWindow.showAsDropDown(parent, -contentWidth + yOffset, 0);
            }

        }
    }

    public void setTryShowInLeft(boolean tryShowInLeft) {
        isTryShowInLeft = tryShowInLeft;
    }
}
