/*
 * Base for popup menus: holds the item list, the PopupWindow and the click listener that
 * subclasses attach to their rows. The constructor runs the subclass's initMenu before marking the
 * menu updated. setMenu appends items while skipping duplicates. onClickListener maps a clicked
 * row's Integer tag back to its MenuItemAction, notifies the listener and dismisses the window.
 */
package com.obnotro.app.room.room.member.navmenu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class VivaShowPopMenu {
    public boolean menuUpdated;
    public List<MenuItemAction> menuList;
    public PopupWindow popupWindow;
    public ItemClickListener mItemClickListener;
    public boolean isFullScreen = false;
    public int alpha = 255;

    public VivaShowPopMenu() {
        // initMenu runs here, before subclass field initializers, so overrides should only set
        // base fields such as menuList.
        initMenu();
        menuUpdated = true;
    }

    public interface ItemClickListener {
        void clickItem(MenuItemAction action);
    }

    public void setOnItemClickListener(ItemClickListener menuItemClickListener) {
        mItemClickListener = menuItemClickListener;
    }

    public void isFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setMenu(List<MenuItemAction> items, boolean isVipMenu) {
        // Null or empty input resets the list through initMenu instead of keeping the old items.
        if (items == null || items.size() == 0) {
            initMenu();
            return;
        }
        for (MenuItemAction item : items) {
            // An item matching an existing one by name or by tag is skipped; e.g. with a row named
            // Kick tagged kick, a new item named Remove tagged kick is not added.
            if (hasMenu(item.name, item.tag)) {
                continue;
            }

            // Items are copied with isVipMenu stored as temp for every copy; the source's weight
            // is not carried over.
            MenuItemAction menuItemAction = new MenuItemAction(item.name, item.tag, item.icon, isVipMenu);
            menuList.add(menuItemAction);
            menuUpdated = true;
        }
    }

    private boolean hasMenu(String name, String tag) {
        for (MenuItemAction action : menuList) {
            if (action.name.equals(name) || action.tag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public abstract void initMenu();

    public abstract void showMenu(View anchor);

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag();

            // Views without an Integer tag, such as the content layout itself, return here without
            // any action.
            if (!(o instanceof Integer)) {
                return;
            }
            int position = (int) o;
            MenuItemAction menuItemAction = menuList.get(position);
            if (mItemClickListener != null) {
                mItemClickListener.clickItem(menuItemAction);
            }
            // The window closes only after the listener has run.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    public static class MenuItemAction {

        public String name;
        public String tag;
        public Drawable icon;
        public int weight;
        public boolean temp = false;

        public MenuItemAction(String name, String tag, boolean temp) {
            this.name = name;
            this.tag = tag;
            this.temp = temp;
        }

        public MenuItemAction(String name, String tag, Drawable icon, boolean temp) {
            this.name = name;
            this.tag = tag;
            this.icon = icon;
            this.temp = temp;
        }
    }
}
