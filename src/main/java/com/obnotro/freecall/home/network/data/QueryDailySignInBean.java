package com.obnotro.freecall.home.network.data;

import java.util.List;

/** The daily sign-in state: the awards of the cycle and the lucky wheel balance. */
public class QueryDailySignInBean {
    public List<AwardsBean> awards;
    public int luckyWheelBalance;

    public static class AwardsBean {
        public Object sort;
        public int goodsType;
        public int goodsValue;
        public int mixCardNum;
        public int panNum;
    }
}
