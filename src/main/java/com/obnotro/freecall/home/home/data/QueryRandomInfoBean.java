/*
 * Serializable pair of int values: a card count and randomPrice.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class QueryRandomInfoBean implements Serializable {

    public int cardNum;//匹配卡数量
    public int randomPrice;//退出随机页面，是否需要扣费 =0：免费，>0扣费
}
