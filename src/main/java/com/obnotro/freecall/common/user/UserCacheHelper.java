/*
 * Process-wide map from user id to UserInfoBean, with no eviction or locking.
 */
package com.obnotro.freecall.common.user;

import java.util.HashMap;

public class UserCacheHelper {

    private static HashMap<String, UserInfoBean> userHashMap= new HashMap<>();

    /**
     * Tests the key only, so an id stored with a null bean reports true while getUserInfo returns
     * null.
     */
    public static boolean containUser(String userId){
        return userHashMap.containsKey(userId);
    }

    public static void putUsrInfo(String usrId, UserInfoBean userInfoBean){
        userHashMap.put(usrId, userInfoBean);
    }

    public static UserInfoBean getUserInfo(String usrId){
        return userHashMap.get(usrId);
    }
}
