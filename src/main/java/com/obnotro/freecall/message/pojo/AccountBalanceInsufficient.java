/*
 * Serializable notice that the balance has run short, carrying an int countdown and the long gold
 * balance in public fields with matching getters and setters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 余额不足通知
 */

public class AccountBalanceInsufficient implements Serializable {
    /**
     * Both fields read 0 until they are set.
     */
    public int countDown;//倒计时
    public long userGold;//用户余额

    /**
     * 获取倒计时
     * @return
     */
    public int getCountDown() {
        return countDown;
    }

    /**
     * 获取账号余额
     * @return
     */
    public long getUserGold() {
        return userGold;
    }

    /**
     * 设置倒计时
     * @param countDown
     */
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    /**
     * 设置账号余额
     * @param userGold
     */
    public void setUserGold(long userGold) {
        this.userGold = userGold;
    }
}
