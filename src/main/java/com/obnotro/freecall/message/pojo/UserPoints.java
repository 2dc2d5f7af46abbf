/*
 * Formats a user's gift points as a short label: getGiftPoints turns the int giftPoints into a
 * string, while the identity fields and coinResult are plain public data.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户赠送礼物，显示所领取的点数
 */
public class UserPoints implements Serializable {

    public String userId;
    public String appId;
    public String headImg;
    public String nickname;
    public int giftPoints;//积分
    public int coinResult;//冻结积分和金币数量

    //百万、千 分别按 M、k 显示，保留一位小数并向下舍去
    public String getGiftPoints() {
        // Both tests are strict, so 1000000 falls to the k branch as 1000.0k and 1000 prints as
        // 1000. For example, 2345678 scales to 2.345678, truncates to 2.3 and gives 2.3M, and 1500
        // gives 1.5k.
        if (giftPoints > 1000000) {
            // The result goes through doubleValue before concatenation, so a whole value keeps one
            // decimal: 2000001 becomes 2.0M, not 2M.
            BigDecimal bigDecimal = BigDecimal.valueOf(giftPoints, 6).setScale(1, BigDecimal.ROUND_DOWN);
            return bigDecimal.doubleValue() + "M";
        } else if (giftPoints > 1000) {
            BigDecimal bigDecimal = BigDecimal.valueOf(giftPoints, 3).setScale(1, BigDecimal.ROUND_DOWN);
            return bigDecimal.doubleValue() + "k";
        } else {
            return String.valueOf(giftPoints);
        }
    }
}
