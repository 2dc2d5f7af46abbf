/*
 * Serializable ranking result holding the entries, a selfInfo entry and two totals, whose getters
 * return compact strings through convertScore.
 */
package com.obnotro.app.room.room.rank;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RoomContributionBean implements Serializable {

    public List<ContributionBean> rankList;
    public ContributionBean selfInfo;
    public long scoreTotal;
    public long weekTotal;

    public String getScoreTotal() {
        return convertScore(scoreTotal);
    }

    /**
     * Floors to one decimal. Above 1,000,000 gives millions with M, above 1000 gives thousands
     * with k, and anything else is the plain number. 1234567 gives "1.2M", 2000 gives "2.0k", and
     * 1000 stays "1000".
     */
    private static String convertScore(long scoreTotal) {
        if (scoreTotal > 1000000) {
            BigDecimal bigDecimal = BigDecimal.valueOf(scoreTotal, 6).setScale(1, BigDecimal.ROUND_FLOOR);
            return bigDecimal.doubleValue() + "M";
        } else if (scoreTotal > 1000) {
            BigDecimal bigDecimal = BigDecimal.valueOf(scoreTotal, 3).setScale(1, BigDecimal.ROUND_FLOOR);
            return bigDecimal.doubleValue() + "k";
        } else {
            return String.valueOf(scoreTotal);
        }
    }

    public String getWeekTotal() {
        return convertScore(weekTotal);
    }

    public static class ContributionBean implements Serializable {
        public String userId;
        public long score;
        public int rank;
        public String nickName;
        public String avatar;
        public long uid;
        public String appId;
        public int fansLevel;
        public String fansTitle;
        public String role;
        public int listType;
        public boolean topSupporter;
        /**
         * Stays -1 unless a value is assigned.
         */
        public int userGrade = -1;

        public boolean isAnchor() {
            // True when role contains the character 3 anywhere, e.g. "3" or "13".
            return !TextUtils.isEmpty(role) && role.contains("3");
        }

        public String getScore() {
            return convertScore(score);
        }
    }
}
