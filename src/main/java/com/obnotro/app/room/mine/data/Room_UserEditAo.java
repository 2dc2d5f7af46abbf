/*
 * Request body for queryUser, queryAnchorInfo, queryUserOthers and queryUserVsid, identifying a
 * user, another app's user or an anchor, and carrying profile fields. lang is filled in from the
 * device locale each time an instance is created.
 */
package com.obnotro.app.room.mine.data;

import android.os.Build;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_UserEditAo extends BaseAo {
    //编辑用户信息
    public String userId;
    public String nickname;
    public String birthday;
    public String headImg;
    public String othersAppId;
    public String othersUserId;
    public Integer sex;
    public String type;
    public String anchorAppId;
    public String anchorUserId;
    public String lang;
    public String vsId;
    public String countryCode;
    /**
     * On API 24 and later this reads the first entry of the locale list, and on older versions the
     * single locale field. AppContextHolder must already hold a context, or construction fails.
     */
    public Room_UserEditAo() {
        this.lang = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0) :
                AppContextHolder.getContext().getResources().getConfiguration().locale)
                .getLanguage();
    }
}
