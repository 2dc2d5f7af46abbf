/*
 * Builds the address of the anchor management page. It appends the stored user's token, user id
 * and app id, a fixed language and the current time as query parameters to a base URL.
 */
package com.obnotro.freecall.home.mine.helper;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;

public class UrlHelper {

    /**
     * 主播后台管理
     */
    public static String getAnchorManaerUrl(String url){
        StringBuffer stringBuffer = new StringBuffer(url);
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        // The stored RegisterBean and its userInfo must be present, or the dereferences below
        // throw.
        UserInfoBean user = registerBean.userInfo;

        // A '?' is always added, so url must have no query yet: base "m" gives
        // "m?token=T&userId=U&appId=A&lang=en&time=" followed by the millisecond clock.
        return stringBuffer
                .append("?")
                .append("token=")
                .append(registerBean.token)
                .append("&")
                .append("userId=")
                .append(user.userId)
                .append("&")
                .append("appId=")
                .append(user.appId)
                .append("&")
                .append("lang=")
                .append("en")
                .append("&")
                .append("time=")
                .append(System.currentTimeMillis())
                .toString();
    }
}
