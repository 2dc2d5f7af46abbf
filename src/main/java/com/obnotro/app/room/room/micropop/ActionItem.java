package com.obnotro.app.room.room.micropop;

import app.context.AppContextHolder;

/** One action of a seat or member menu: its tag, text and icon. */
public class ActionItem {
    private final int tag;
    private final int strRes;
    private final int resId;

    public ActionItem(int tag, int strRes, int resId) {
        this.tag = tag;
        this.strRes = strRes;
        this.resId = resId;
    }

    public int getTag() {
        return tag;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return strRes == 0 ? "" : AppContextHolder.getContext().getString(strRes);
    }
}
