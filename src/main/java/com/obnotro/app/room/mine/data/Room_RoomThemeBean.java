/*
 * Serializable description of one room theme, with getters and setters for its id, name, image
 * URL, int price and four flags. Booleans default to false and numbers to zero, so a theme whose
 * data lacks these fields reads as not free, not unlocked, not in use and priced 0.
 */
package com.obnotro.app.room.mine.data;

import java.io.Serializable;

public class Room_RoomThemeBean implements Serializable {

    private boolean free;
    private boolean needLevel;
    private boolean unlock;
    /**
     * The getter is isUsing and the setter is setUsing, so bean-style accessors see this property
     * as using.
     */
    private boolean using;
    private int price;
    /**
     * Has the same int type as Room_RoomThemeAo.themeId, so a listed theme's id can be copied into
     * that request unchanged.
     */
    private int themeId;
    private String themeName;
    private String themeUrl;

    public int getPrice() {
        return price;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isNeedLevel() {
        return needLevel;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public boolean isUsing() {
        return using;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setNeedLevel(boolean needLevel) {
        this.needLevel = needLevel;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}
