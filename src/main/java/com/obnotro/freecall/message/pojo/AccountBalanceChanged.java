/*
 * Serializable snapshot of a user's balance after it changes: whole-number gold and a BigDecimal
 * vigor amount, kept in public fields that also have getters and setters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 账号余额变动
 */

public class AccountBalanceChanged implements Serializable {
    public long userGold;//用户金币数量
    public BigDecimal userVigor;//用户精力数量
    /**
     * 获取金币数量
     * @return
     */
    public long getUserGod() {
        // getUserGod and setUserGod are the accessors for userGold.
        return userGold;
    }

    /**
     * 获取精力数量
     * @return
     */
    public BigDecimal getUserVigor() {
        return userVigor;
    }

    /**
     * 设置账户金币
     * @param userGod
     */
    public void setUserGod(long userGod) {
        this.userGold = userGod;
    }

    /**设置账户精力
     *
     * @param userVigor
     */
    public void setUserVigor(BigDecimal userVigor) {
        this.userVigor = userVigor;
    }
}
