/*
 * Implements the database service by passing each call to one of six managers held in public
 * fields. Calling init creates all six from a single Context and is needed before any other method
 * does anything. Until then every method checks its manager for null and becomes a no-op or
 * returns null, false, 0 or an empty list. The methods share no state beyond these fields, and
 * each one reaches only its own manager.
 */
package com.obnotro.db.api;

import android.content.Context;

import app.db.session.FreeCallLimiter;
import app.db.session.MessageIdRecorder;
import app.db.session.PayUpiResultManager;
import app.db.session.RobotABManager;
import app.db.session.RobotLinkManager;
import app.db.session.RongUserInfoManager;
import app.common.service.db.UserInfo;

import com.obnotro.db.manager.RongUserInfo;
import com.obnotro.service.db.DBService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DBServiceImp implements DBService, Serializable {
    /**
     * All six managers stay null until init runs, which is what the null checks in every method
     * guard against.
     */
    public MessageIdRecorder messageDaoUtils;
    public RongUserInfoManager mRongUserInfoDaoUtils;
    public RobotABManager robotABDaoUtils;
    public RobotLinkManager robotLinkDaoUtils;
    public PayUpiResultManager payUpiResultDaoUtils;
    public FreeCallLimiter freeCallLimitDaoUtils;

    @Override
    public void init(Context context) {
        messageDaoUtils = new MessageIdRecorder(context);
        mRongUserInfoDaoUtils = new RongUserInfoManager(context);
        robotABDaoUtils = new RobotABManager(context);
        robotLinkDaoUtils = new RobotLinkManager(context);
        payUpiResultDaoUtils = new PayUpiResultManager(context);
        freeCallLimitDaoUtils = new FreeCallLimiter(context);
    }

    @Override
    public void insertRongUserInfo(String vsId, String headImg, String nickName) {
        if (mRongUserInfoDaoUtils != null) {
            mRongUserInfoDaoUtils.insertIfAbsent(vsId, headImg, nickName);
        }
    }

    @Override
    public UserInfo queryUserInfo(String vsId) {
        if (mRongUserInfoDaoUtils != null) {
            RongUserInfo rongUserInfo = mRongUserInfoDaoUtils.findByVsId(vsId);
            if (null == rongUserInfo) {
                return null;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.vsId = rongUserInfo.vsId;
            userInfo.headImg = rongUserInfo.headImg;
            userInfo.nickName = rongUserInfo.nickName;
            return userInfo;
        }
        return null;
    }

    @Override
    public void inserRobotABBean(String vsId) {
        if (robotABDaoUtils != null) {
            robotABDaoUtils.saveOrUpdate(vsId);
        }
    }

    @Override
    public boolean isRobotABBean(String vsId) {
        if (robotABDaoUtils != null) {
            return robotABDaoUtils.exists(vsId);
        }
        return false;
    }

    @Override
    public void deleteRobotABBean() {
        if (robotABDaoUtils != null) {
            robotABDaoUtils.clearAll();
        }
    }

    @Override
    public void insertRobotLinkBean(String vsId) {
        if (robotLinkDaoUtils != null) {
            robotLinkDaoUtils.incrementNum(vsId);
        }
    }

    @Override
    public int queryRobotLinkBeanNum(String uid) {
        if (robotLinkDaoUtils != null) {
            return robotLinkDaoUtils.getNum(uid);
        }
        return 0;
    }

    @Override
    public void deleteRobotLinkBeanAll() {
        if (robotLinkDaoUtils != null) {
            robotLinkDaoUtils.clearAll();
        }
    }

    @Override
    public void insertPayUpiResultBean(String orderId, String response, String uipAppName, String uipAppPageName) {
        if (payUpiResultDaoUtils != null) {
            payUpiResultDaoUtils.saveResult(orderId, response, uipAppName, uipAppPageName);
        }
    }

    @Override
    public List<String> queryPayUpiResultBean() {
        // Catching both Exception and Throwable means any failure, errors included, ends in a
        // fresh empty list, so no throwable escapes this method.
        try {
            if (payUpiResultDaoUtils != null) {
                return payUpiResultDaoUtils.getAllAsJson();
            }
        } catch (Exception e) {
            // failures fall back to an empty list
        } catch (Throwable throwable) {
            // failures fall back to an empty list
        }
        return new ArrayList<>();
    }

    @Override
    public void deletePayUpiResultBean(String orderId) {
        if (payUpiResultDaoUtils != null) {
            payUpiResultDaoUtils.removeByOrderId(orderId);
        }
    }

    @Override
    public boolean canFreeCall(String anchorId, String uid, long time) {
        if (freeCallLimitDaoUtils != null) {
            return freeCallLimitDaoUtils.canCall(anchorId, uid, time);
        }
        return false;
    }

    @Override
    public void insertFreeCallData(String anchorId, String uid, long time) {
        if (freeCallLimitDaoUtils != null) {
            freeCallLimitDaoUtils.recordCallAsync(anchorId,uid,time);
        }
    }
}
