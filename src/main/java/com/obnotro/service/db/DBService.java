/*
 * Declares local storage calls keyed by user id: free-call timestamps, pay result rows by order
 * number, robot link counts and flags, and Rong user info lookup.
 */
package com.obnotro.service.db;

import android.content.Context;

import app.core.service.ServiceName;
import app.common.service.db.UserInfo;

import java.io.Serializable;
import java.util.List;

@ServiceName(
        value = "com.obnotro.db.api.DBServiceImp"
)
public interface DBService extends Serializable {

    void init(Context context);

    /**
     * Has the same three-argument shape as insertFreeCallData; the time is passed in milliseconds,
     * as System.currentTimeMillis gives it.
     */
    boolean canFreeCall(String uId, String account_id, long currentTimeMillis);

    void insertFreeCallData(String uId, String account_id, long currentTimeMillis);

    List<String> queryPayUpiResultBean();

    void deletePayUpiResultBean(String orderNo);

    void insertPayUpiResultBean(String uId, String extend, String state, String orderNo);

    void insertRobotLinkBean(String uId);

    int queryRobotLinkBeanNum(String uId);

    void deleteRobotLinkBeanAll();

    void inserRobotABBean(String uId);

    boolean isRobotABBean(String uId);

    void deleteRobotABBean();

    void insertRongUserInfo(String userId, String headImg, String nickName);

    UserInfo queryUserInfo(String rongUserId);
}
