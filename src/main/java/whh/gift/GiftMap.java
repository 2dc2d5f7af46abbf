/*
 * Serializable pair of a gift bean and a language string, held in public fields.
 */
package whh.gift;

import java.io.Serializable;

import whh.gift.bean.GiftBean;

public class GiftMap implements Serializable {

    public GiftBean goodsDto;
    public String lang;

}
