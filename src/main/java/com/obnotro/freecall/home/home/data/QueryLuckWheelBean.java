/*
 * awards is a public list whose entries each carry a sort value, type, count and image URL; the
 * balance and the award details are private with getters only, so this class never changes them.
 */
package com.obnotro.freecall.home.home.data;

import java.util.List;

/** The lucky wheel: its eight awards and the user's spins left. */
public class QueryLuckWheelBean {
    public List<AwardsBean> awards;
    private int luckyWheelBalance;

    public int getLuckyWheelBalance() {
        return luckyWheelBalance;
    }

    public static class AwardsBean {
        public int sort;
        private int type;
        private int count;
        private String imgUrl;

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
