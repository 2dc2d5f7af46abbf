/*
 * Base for popup menus. It keeps the items in menuList, merges new items in through setMenu, and
 * supplies the click handling shared by every row. Subclasses create the list in initMenu, which
 * the constructor calls, and build popupWindow in showMenu. setMenu sets menuUpdated whenever it
 * adds an item. onClickListener expects each clicked view's tag to be its Integer index into
 * menuList, forwards that item to mItemClickListener, and then dismisses the popup.
 */
package com.obnotro.freecall.home.widget.navmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

import com.obnotro.freecall.home.R;

import java.util.List;

public abstract class VivaShowPopMenu {

    public PopupWindow popupWindow;

    public List<MenuItem> menuList;
    /**
     * Set by the constructor and by setMenu; VivaShowNavMenu.showMenu reuses its popup only while
     * this is false.
     */
    public boolean menuUpdated;

    public boolean isFullScreen = false;

    public ItemClickListener mItemClickListener;

    public int alpha = 0xff;

    /**
     * A view whose tag is not an Integer, such as one with no tag, is ignored.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (!(object instanceof Integer)) {
                return;
            }
            int pos = (int) object;
            MenuItem item = menuList.get(pos);
            // The item callback runs before the popup is dismissed.
            if (mItemClickListener != null) {
                mItemClickListener.clickItem(item);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    public VivaShowPopMenu() {
        initMenu();
        // Starts true so the first showMenu builds a popup.
        menuUpdated = true;
    }

    public void isFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public abstract void initMenu();

    /**
     * A null or empty list resets menuList to empty through initMenu. Otherwise each new item is
     * copied, and compulory replaces the item's own compulsory flag. An item whose name or tag
     * matches one already present is skipped, and this includes items added earlier in the same
     * call. For example, with "Share"/"share" present, "Send"/"share" is dropped because its tag
     * matches.
     */
    public void setMenu(Context context, List<MenuItem> menus, boolean compulory) {
        if (menus == null || menus.size() == 0) {
            initMenu();
            return;
        }
        for (MenuItem menu : menus) {
            if (hasMenu(menu.name, menu.tag)) {
                continue;
            }
            Drawable icon = menu.icon;
            // When an item has no icon, one is looked up by its tag.
            if (icon == null) {
                icon = getDrawable(context,menu.tag);
            }
            MenuItem item = new MenuItem(menu.name, menu.tag, icon, compulory);
            menuList.add(item);
            menuUpdated = true;
        }
    }

    /**
     * Matches on either field, so equal names with different tags still count as duplicates;
     * existing items need non-null name and tag or equals throws.
     */
    private boolean hasMenu(String name, String tag) {
        for (MenuItem menu : menuList) {
            if (menu.name.equals(name) || menu.tag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the complain and share tags map to a drawable; delete and any other tag give null.
     */
    private Drawable getDrawable(Context context,String type) {
        Resources res = context.getResources();
        Drawable drawable = null;
        if (NavType.MENU_COMPLAIN.equals(type)) {
            drawable = res.getDrawable(R.drawable.vivashow_base_nav_complain);
        } else if (NavType.MENU_SHARE.equals(type)) {
            drawable = res.getDrawable(R.drawable.vivashow_base_nav_share);
        }
        return drawable;
    }

    public abstract void showMenu(View parent);

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void clickItem(MenuItem item);
    }

    public static class MenuItem {
        public String name;
        public String tag;
        public Drawable icon;
        public boolean compulsory;
        /**
         * Neither constructor sets weight, so it stays 0 unless assigned directly.
         */
        public int weight;
        public MenuItem(String name, String tag, Drawable icon, boolean compulsory) {
            this.name = name;
            this.tag = tag;
            this.icon = icon;
            this.compulsory = compulsory;
        }

        /**
         * Leaves icon null, so setMenu fills it from the tag when possible.
         */
        public MenuItem(String name, String tag, boolean compulsory) {
            this.name = name;
            this.tag = tag;
            this.compulsory = compulsory;
        }
    }
}
