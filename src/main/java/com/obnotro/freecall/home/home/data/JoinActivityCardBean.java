/*
 * Serializable record of a countdown value, tomorrowRec and a list of received awards.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;
import java.util.List;

public class JoinActivityCardBean implements Serializable {

    public int countDown;
    public int tomorrowRec;
    public List<ReceivedAwardsBean> receivedAwards;

    /**
     * Static nested class, so its entries need no enclosing JoinActivityCardBean instance.
     */
    public static class ReceivedAwardsBean {
        public int goodsNum;
    }
}
