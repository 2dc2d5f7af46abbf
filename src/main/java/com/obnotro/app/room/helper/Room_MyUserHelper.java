/*
 * Forwards storage of the registered user's information to PelvobexUserModel, passing the context
 * and bean straight through.
 */
package com.obnotro.app.room.helper;

import android.content.Context;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;

public class Room_MyUserHelper {

    public static final String TAG="Room_MyUserHelper";
    /**
     * Store the registered personal information
     */
    public static void insertUser(Context mContext, RegisterBean registerBean){
        PelvobexUserModel.insertUser(mContext,registerBean);
    }

}
