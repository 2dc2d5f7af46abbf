/*
 * One entry of the goods release response, wrapping a gift description that is handed to
 * DownGiftHelper for downloading. GoodsDtoBean repeats most of GiftBean's fields, but here price
 * is an int rather than a String.
 */
package whh.gift.bean;

import java.io.Serializable;

public class GoodsReleaseResult implements Serializable {


    public GoodsDtoBean goodsDto;

    public GoodsDtoBean getGoodsDto() {
        return goodsDto;
    }

    public void setGoodsDto(GoodsDtoBean goodsDto) {
        this.goodsDto = goodsDto;
    }

    /**
     * Static nested type, so Gson can build it without an outer instance.
     */
    public static class GoodsDtoBean {

        public String appId;
        public int broadcast;
        public int charm;
        public String effect;
        public int effectDuration;
        public int effectSize;
        public String explain;
        public int extendType;
        public String gmtCreate;
        public String gmtModify;
        public String id;
        public String lang;
        public int minLevel;
        public int price;
        public int productId;
        public int serial;
        public int status;
        public int subCategory;
        public int superCategory;
        public String title;
        public String url;
        public int version;

        /**
         * Uses the same code 20 as GiftBean.isBossGift.
         */
        public boolean isBossGift() {
            return extendType == 20;
        }
    }
}
