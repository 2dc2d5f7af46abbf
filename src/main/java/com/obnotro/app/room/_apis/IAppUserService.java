/*
 * Declares one method that returns the current user's MemberBean for a given Context.
 */
package com.obnotro.app.room._apis;

import android.content.Context;

import com.obnotro.app.room.room.data.MemberBean;

public interface IAppUserService {
    MemberBean gerUserInfo(Context context);
}
