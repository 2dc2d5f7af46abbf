/*
 * Request body carrying only the user id for the goods release query.
 */
package whh.gift.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class GoodsAo  extends BaseAo {

    public String userId;

}
