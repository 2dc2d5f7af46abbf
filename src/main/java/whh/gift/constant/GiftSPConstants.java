/*
 * Constant names for the gift cache file and its gift-list coin-count key.
 */
package whh.gift.constant;

public class GiftSPConstants {
    /**
     * 礼物使用的缓存文件名
     */
    public static final String SP_FILE_GIFT = "SP_FILE_GIFT";
    /**
     * 礼物列表欧币数
     */
    public static final String SP_FILE_GIFT_KEY_BEANNUM = "SP_FILE_GIFT_KEY_BEANNUM";
}
