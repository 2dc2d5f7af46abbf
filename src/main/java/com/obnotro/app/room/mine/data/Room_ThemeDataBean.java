/*
 * Serializable theme entry that refers to a drawable resource id rather than a URL, alongside
 * lock, free and check flags and a name. Plain getters and setters are the only logic.
 */
package com.obnotro.app.room.mine.data;

import java.io.Serializable;

public class Room_ThemeDataBean implements Serializable {
    /**
     * These fields carry an is prefix, but their accessors do not repeat it: isLocked and
     * setLocked, isFree and setFree, isCheck and setCheck.
     */
    private boolean isLocked;
    private boolean isFree;
    private boolean isCheck;
    /**
     * Reads 0 until setDrawableRes is called, and 0 is never a valid Android resource id.
     */
    private int drawableRes;
    private String themeName;

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
