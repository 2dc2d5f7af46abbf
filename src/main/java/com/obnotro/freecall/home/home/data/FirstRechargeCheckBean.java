/*
 * Plain result holder; count and payCount are boxed Integers, so they stay null when unset rather
 * than becoming zero.
 */
package com.obnotro.freecall.home.home.data;

public class FirstRechargeCheckBean {

    public boolean newCharge; //是否新用户
    public int subCount;//是否弹窗限时折扣 0：已到弹窗最大限制数量次数，大于0弹窗
    public int thirdPayCount;//剩余首充第三支付可弹窗次数
    public Integer count;
    public Integer payCount;

}
