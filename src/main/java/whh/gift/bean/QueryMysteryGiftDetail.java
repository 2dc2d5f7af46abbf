/*
 * Adds the user and the gift to query to the fields BaseAo carries.
 */
package whh.gift.bean;

import com.obnotro.freecall.common.user.BaseAo;

/** Asks what a mystery gift gave. */
public class QueryMysteryGiftDetail extends BaseAo {
    public String userId;
    public String giftId;
}
