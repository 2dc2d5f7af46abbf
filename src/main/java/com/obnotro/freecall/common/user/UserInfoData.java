/*
 * A single process-wide flag that starts false and that any class may read or set.
 */
package com.obnotro.freecall.common.user;

public class UserInfoData {

    public static boolean isNeedSelectVip = false;

}
