/*
 * Plain holder of one withdrawAble flag, which is false until assigned.
 */
package com.obnotro.freecall.home.home.data;

public class QueryProfileBean {

    public boolean withdrawAble;  //可提现的
}
